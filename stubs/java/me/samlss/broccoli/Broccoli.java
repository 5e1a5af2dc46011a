// Stand-in for Broccoli (me.samlss.broccoli), which no registry serves: shows grey placeholders on views while their
// content loads, and restores the views when the placeholders are removed.
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Broccoli {
    private final List<View> views = new ArrayList<>();
    private final List<Runnable> restores = new ArrayList<>();
    private boolean shown;

    public Broccoli addPlaceholders(View... placeholders) {
        for (View view : placeholders) {
            if (view != null && !views.contains(view)) {
                views.add(view);
            }
        }
        return this;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        for (View view : views) {
            Drawable background = view.getBackground();
            restores.add(() -> view.setBackground(background));
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setColor(0xFFDDDDDD);
            placeholder.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
            view.setBackground(placeholder);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                ColorStateList colors = text.getTextColors();
                restores.add(() -> text.setTextColor(colors));
                text.setTextColor(0x00000000);
            } else if (view instanceof ImageView) {
                ImageView image = (ImageView) view;
                int alpha = image.getImageAlpha();
                restores.add(() -> image.setImageAlpha(alpha));
                image.setImageAlpha(0);
            }
        }
    }

    public void removeAllPlaceholders() {
        for (Runnable restore : restores) {
            restore.run();
        }
        restores.clear();
        views.clear();
        shown = false;
    }
}
