/*
 * One vlayout section backed by a single item layout and its own list of items. Each bound row
 * first shows the placeholders that onBindBroccoli sets up. From the first refresh() on, the
 * placeholders are removed and onBindData fills the row instead. getItemCount is the data size, so
 * placeholders appear only for items that are already in the list.
 */
package so.dipan.mingjubao.adapter.base.broccoli;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

/**
 * A vlayout section of one item layout. Until refresh() brings the real data, each item shows
 * its placeholders (onBindBroccoli); after that, onBindData.
 */
public abstract class BroccoliSimpleDelegateAdapter<T> extends DelegateAdapter.Adapter<RecyclerViewHolder> {

    private final int mLayoutId;
    private final LayoutHelper mLayoutHelper;
    private final List<T> mData = new ArrayList<>();
    /**
     * One Broccoli per item view, kept across rebinds so that a recycled view clears the same
     * placeholders it showed.
     */
    private final Map<View, Broccoli> mBroccoliMap = new HashMap<>();
    /**
     * Becomes true on the first refresh() and is never set back to false.
     */
    private boolean mHasLoad = false;

    public BroccoliSimpleDelegateAdapter(int layoutId, LayoutHelper layoutHelper, Collection<T> data) {
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
        if (data != null) {
            // The items are copied into mData, so adding to or removing from the caller's
            // collection later doesn't change the section. A null collection gives an empty
            // section.
            mData.addAll(data);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Broccoli broccoli = mBroccoliMap.get(holder.itemView);
        if (broccoli == null) {
            broccoli = new Broccoli();
            mBroccoliMap.put(holder.itemView, broccoli);
        }
        if (mHasLoad) {
            // Clearing first removes any placeholders that a recycled view still shows from the
            // loading phase.
            broccoli.removeAllPlaceholders();
            onBindData(holder, mData.get(position), position);
        } else {
            onBindBroccoli(holder, broccoli);
            broccoli.show();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces all items. collection must not be null, because addAll would throw.
     */
    public void refresh(Collection<T> collection) {
        mData.clear();
        mData.addAll(collection);
        mHasLoad = true;
        notifyDataSetChanged();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T model, int position);

    protected abstract void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli);
}
