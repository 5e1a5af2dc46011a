// Stand-in for Linkage-RecyclerView (com.kunminx.linkage), which no registry serves: holder of the footer row of the secondary list.
package com.kunminx.linkage.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

public class LinkageSecondaryFooterViewHolder extends LinkageSecondaryViewHolder {

    public LinkageSecondaryFooterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
