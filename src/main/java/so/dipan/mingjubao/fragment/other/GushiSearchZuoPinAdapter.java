/*
 * Binds each WorkO from a search answer to adapter_gushi_item, with the work's title above and its
 * author below.
 */
package so.dipan.mingjubao.fragment.other;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.SearchZuoZheAndWork;

/**
 * Works found by a search: title and author.
 */
public class GushiSearchZuoPinAdapter extends BaseQuickAdapter<SearchZuoZheAndWork.WorkO, BaseViewHolder> {

    public GushiSearchZuoPinAdapter(List<SearchZuoZheAndWork.WorkO> data) {
        super(R.layout.adapter_gushi_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchZuoZheAndWork.WorkO item) {
        // The subtitle is the author alone, set on every bind so that a recycled row keeps no old
        // text.
        holder.setText(R.id.gushi_title, item.getTitle());
        holder.setText(R.id.gushi_sub, item.getAuthor());
    }
}
