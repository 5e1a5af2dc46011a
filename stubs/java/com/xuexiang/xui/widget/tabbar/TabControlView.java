// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a segmented control; each tab
// has a title and a value, and a tap selects it and reports the change.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabControlView extends LinearLayout {

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }

    private static final int COLOR_ACCENT = 0xFF299EE3;

    private String[] mTitles = new String[0];
    private String[] mValues = new String[0];
    private int mSelected = -1;
    private boolean mStretch;
    private OnTabSelectionChangedListener mListener;

    public TabControlView(Context context) {
        this(context, null);
    }

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) getResources().getDisplayMetrics().density, COLOR_ACCENT);
        setBackground(border);
    }

    /**
     * Builds one tab per title and selects the first one (without calling the listener).
     *
     * @throws Exception when titles and values differ in length
     */
    public TabControlView setItems(String[] titles, String[] values) throws Exception {
        if (titles.length != values.length) {
            throw new Exception("Titles and values must have the same length");
        }
        mTitles = titles;
        mValues = values;
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad * 2, pad, pad * 2, pad);
            tab.setOnClickListener(v -> {
                if (index != mSelected) {
                    select(index);
                    if (mListener != null) {
                        mListener.newSelection(mTitles[index], mValues[index]);
                    }
                }
            });
            addView(tab, tabParams());
        }
        select(titles.length > 0 ? 0 : -1);
        return this;
    }

    public TabControlView setStretch(boolean stretch) {
        mStretch = stretch;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabParams());
        }
        return this;
    }

    public TabControlView setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        mListener = listener;
        return this;
    }

    private LayoutParams tabParams() {
        return mStretch
                ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? COLOR_ACCENT : Color.TRANSPARENT);
            tab.setTextColor(selected ? Color.WHITE : COLOR_ACCENT);
        }
    }
}
