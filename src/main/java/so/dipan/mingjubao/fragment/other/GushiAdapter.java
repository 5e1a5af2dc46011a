/*
 * Binds each GushiZuopin to adapter_gushi_item, with the title on the first line and the dynasty
 * and author on the second. LoadMoreModule lets the list load further pages.
 */
package so.dipan.mingjubao.fragment.other;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.GushiZuopin;

/**
 * Works of the poetry library, page by page: title, then dynasty and author.
 */
public class GushiAdapter extends BaseQuickAdapter<GushiZuopin, BaseViewHolder> implements LoadMoreModule {

    public GushiAdapter(List<GushiZuopin> data) {
        super(R.layout.adapter_gushi_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GushiZuopin item) {
        holder.setText(R.id.gushi_title, item.getTitle());
        // With a dynasty the line reads "[dynasty] author", and with a null dynasty only the
        // author. An empty dynasty still gets brackets: "[] author".
        holder.setText(R.id.gushi_sub, item.getDynasty() == null ? item.getAuthor() : "[" + item.getDynasty() + "] " + item.getAuthor());
    }
}
