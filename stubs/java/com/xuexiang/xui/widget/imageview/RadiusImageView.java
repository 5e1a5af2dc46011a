// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a plain image view.
package com.xuexiang.xui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadiusImageView extends AppCompatImageView {

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
