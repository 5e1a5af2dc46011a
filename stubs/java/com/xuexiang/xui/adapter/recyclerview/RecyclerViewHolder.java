// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a ViewHolder with view lookup
// (cached by id) and small text/click helpers.
package com.xuexiang.xui.adapter.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (T) view;
    }

    public ImageView getImageView(int id) {
        return findViewById(id);
    }

    public RecyclerViewHolder text(int id, CharSequence text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public RecyclerViewHolder click(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
