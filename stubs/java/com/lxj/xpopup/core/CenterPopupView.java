// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup whose content sits centered over a dimmed screen.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x80000000);
    }

    @Override
    protected int getMaxContentWidth(int available) {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth : (int) (available * 0.85f);
    }
}
