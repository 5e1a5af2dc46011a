/*
 * Binds each ZuozheO from a search answer to adapter_gushi_item, with the author's name in the
 * title slot and the dynasty below.
 */
package so.dipan.mingjubao.fragment.other;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.SearchZuoZheAndWork;

/**
 * Authors found by a search: name and dynasty.
 */
public class GushiSearchZuozheAdapter extends BaseQuickAdapter<SearchZuoZheAndWork.ZuozheO, BaseViewHolder> {

    public GushiSearchZuozheAdapter(List<SearchZuoZheAndWork.ZuozheO> data) {
        super(R.layout.adapter_gushi_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchZuoZheAndWork.ZuozheO item) {
        // The name goes in the title view and the dynasty in the subtitle, the reverse of what the
        // view ids suggest for authors.
        holder.setText(R.id.gushi_title, item.getName());
        holder.setText(R.id.gushi_sub, item.getDynasty());
    }
}
