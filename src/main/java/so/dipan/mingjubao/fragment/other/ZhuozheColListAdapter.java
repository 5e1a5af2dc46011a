/*
 * Binds each ZuoZheColList.ListO to adapter_gushi_item, showing only its title. LoadMoreModule
 * lets the list load further pages.
 */
package so.dipan.mingjubao.fragment.other;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.ZuoZheColList;

/**
 * An author's works, page by page.
 */
public class ZhuozheColListAdapter extends BaseQuickAdapter<ZuoZheColList.ListO, BaseViewHolder> implements LoadMoreModule {

    public ZhuozheColListAdapter(List<ZuoZheColList.ListO> data) {
        super(R.layout.adapter_gushi_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZuoZheColList.ListO item) {
        holder.setText(R.id.gushi_title, item.getTitle());
        // The subtitle is set to "" on every bind so that a recycled row drops text from another
        // adapter's item.
        holder.setText(R.id.gushi_sub, "");
    }
}
