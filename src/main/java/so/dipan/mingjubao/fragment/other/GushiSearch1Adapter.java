/*
 * Binds each GushiZuopin to adapter_gushi_item, with the title on the first line and the author on
 * the second.
 */
package so.dipan.mingjubao.fragment.other;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.GushiZuopin;

/**
 * Search history lines.
 */
public class GushiSearch1Adapter extends BaseQuickAdapter<GushiZuopin, BaseViewHolder> {

    public GushiSearch1Adapter(List<GushiZuopin> data) {
        super(R.layout.adapter_gushi_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GushiZuopin item) {
        holder.setText(R.id.gushi_title, item.getTitle());
        // Unlike GushiAdapter, no dynasty is added here, only the author.
        holder.setText(R.id.gushi_sub, item.getAuthor());
    }
}
