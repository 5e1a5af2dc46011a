// Stand-in for Linkage-RecyclerView (com.kunminx.linkage), which no registry serves: the adapter of the grouped item
// list (group headers, items and a footer), laid out and bound by an ILinkageSecondaryAdapterConfig.
package com.kunminx.linkage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;

import java.util.List;

public class LinkageSecondaryAdapter<T extends BaseGroupedItem.ItemInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final List<BaseGroupedItem<T>> items;
    private final ILinkageSecondaryAdapterConfig<T> config;
    private final BaseGroupedItem<T> footer;

    public LinkageSecondaryAdapter(List<BaseGroupedItem<T>> items, ILinkageSecondaryAdapterConfig<T> config, BaseGroupedItem<T> footer) {
        this.items = items;
        this.config = config;
        this.footer = footer;
    }

    @Override
    public int getItemViewType(int position) {
        BaseGroupedItem<T> item = items.get(position);
        return item == footer ? TYPE_FOOTER : item.isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new LinkageSecondaryHeaderViewHolder(inflater.inflate(config.getHeaderLayoutId(), parent, false));
        }
        if (viewType == TYPE_FOOTER) {
            View view;
            if (config.getFooterLayoutId() != 0) {
                view = inflater.inflate(config.getFooterLayoutId(), parent, false);
            } else {
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (48 * parent.getResources().getDisplayMetrics().density)));
            }
            return new LinkageSecondaryFooterViewHolder(view);
        }
        return new LinkageSecondaryViewHolder(inflater.inflate(config.getLinearLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseGroupedItem<T> item = items.get(position);
        if (holder instanceof LinkageSecondaryHeaderViewHolder) {
            View title = holder.itemView.findViewById(config.getHeaderTextViewId());
            if (title instanceof TextView) {
                ((TextView) title).setText(item.header);
            }
            config.onBindHeaderViewHolder((LinkageSecondaryHeaderViewHolder) holder, item);
        } else if (holder instanceof LinkageSecondaryFooterViewHolder) {
            config.onBindFooterViewHolder((LinkageSecondaryFooterViewHolder) holder, item);
        } else {
            config.onBindViewHolder((LinkageSecondaryViewHolder) holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
