// Stand-in for Linkage-RecyclerView (com.kunminx.linkage), which no registry serves: a list of group titles (left,
// a quarter of the width) linked to a list of grouped items (right). A tap on a title scrolls the items to that
// group; scrolling the items selects the group at the top.
package com.kunminx.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.kunminx.linkage.adapter.LinkageSecondaryAdapter;
import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Linkage-RecyclerView, which pins a floating copy of the current group header above the
 * item list, this stub draws no sticky header; the headers only scroll by as ordinary rows.
 */
public class LinkageRecyclerView<T extends BaseGroupedItem.ItemInfo> extends LinearLayout {
    private final RecyclerView primaryRecyclerView;
    private final RecyclerView secondaryRecyclerView;
    private final LinearLayoutManager primaryLayoutManager;
    private final LinearLayoutManager secondaryLayoutManager;
    private final List<String> groupNames = new ArrayList<>();
    private final List<Integer> headerPositions = new ArrayList<>();
    private PrimaryAdapter primaryAdapter;
    private LinkageSecondaryAdapter<T> secondaryAdapter;
    private int selected;
    private boolean scrollSmoothly = true;
    private boolean scrollingToGroup;

    public LinkageRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        primaryRecyclerView = new RecyclerView(context);
        primaryLayoutManager = new LinearLayoutManager(context);
        primaryRecyclerView.setLayoutManager(primaryLayoutManager);
        addView(primaryRecyclerView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        secondaryRecyclerView = new RecyclerView(context);
        secondaryLayoutManager = new LinearLayoutManager(context);
        secondaryRecyclerView.setLayoutManager(secondaryLayoutManager);
        addView(secondaryRecyclerView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        secondaryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollingToGroup = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int first = secondaryLayoutManager.findFirstVisibleItemPosition();
                if (scrollingToGroup || first == RecyclerView.NO_POSITION || headerPositions.isEmpty()) {
                    return;
                }
                int group = groupOf(first);
                if (group != selected) {
                    select(group);
                    primaryRecyclerView.scrollToPosition(group);
                }
            }
        });
    }

    public void init(List<BaseGroupedItem<T>> items, ILinkagePrimaryAdapterConfig primaryConfig,
                     ILinkageSecondaryAdapterConfig<T> secondaryConfig) {
        primaryConfig.setContext(getContext());
        secondaryConfig.setContext(getContext());
        groupNames.clear();
        headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isHeader) {
                groupNames.add(items.get(i).header);
                headerPositions.add(i);
            }
        }
        Footer<T> footer = new Footer<>();
        items.add(footer);
        selected = 0;
        scrollingToGroup = false;
        primaryAdapter = new PrimaryAdapter(primaryConfig);
        primaryRecyclerView.setAdapter(primaryAdapter);
        secondaryAdapter = new LinkageSecondaryAdapter<>(items, secondaryConfig, footer);
        secondaryRecyclerView.setAdapter(secondaryAdapter);
    }

    public void setScrollSmoothly(boolean smoothly) {
        scrollSmoothly = smoothly;
    }

    public LinkageSecondaryAdapter<T> getSecondaryAdapter() {
        return secondaryAdapter;
    }

    private int groupOf(int position) {
        int group = 0;
        for (int i = 0; i < headerPositions.size() && headerPositions.get(i) <= position; i++) {
            group = i;
        }
        return group;
    }

    private void select(int group) {
        int old = selected;
        selected = group;
        primaryAdapter.notifyItemChanged(old);
        primaryAdapter.notifyItemChanged(group);
    }

    private void scrollToGroup(int group) {
        int position = headerPositions.get(group);
        // Until the user drags the items again, their scrolling leaves the chosen group selected.
        scrollingToGroup = true;
        if (scrollSmoothly) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(position);
            secondaryLayoutManager.startSmoothScroll(scroller);
        } else {
            secondaryLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private static class Footer<T extends BaseGroupedItem.ItemInfo> extends BaseGroupedItem<T> {
        Footer() {
            super(false, null);
        }
    }

    private class PrimaryAdapter extends RecyclerView.Adapter<LinkagePrimaryViewHolder> {
        private final ILinkagePrimaryAdapterConfig config;

        PrimaryAdapter(ILinkagePrimaryAdapterConfig config) {
            this.config = config;
        }

        @NonNull
        @Override
        public LinkagePrimaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(config.getLayoutId(), parent, false);
            return new LinkagePrimaryViewHolder(view, config);
        }

        @Override
        public void onBindViewHolder(@NonNull LinkagePrimaryViewHolder holder, int position) {
            holder.mLayout.setSelected(position == selected);
            config.onBindViewHolder(holder, position == selected, groupNames.get(position));
            holder.mLayout.setOnClickListener(v -> {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                config.onItemClick(holder, v, groupNames.get(clicked));
                if (clicked != selected) {
                    select(clicked);
                }
                scrollToGroup(clicked);
            });
        }

        @Override
        public int getItemCount() {
            return groupNames.size();
        }
    }
}
