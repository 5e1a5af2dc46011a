// Stand-in for Linkage-RecyclerView (com.kunminx.linkage), which no registry serves: holder of a row of the secondary list
// (an item; the header and footer holders extend it).
package com.kunminx.linkage.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinkageSecondaryViewHolder extends RecyclerView.ViewHolder {

    public LinkageSecondaryViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
