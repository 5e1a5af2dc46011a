// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the list popup's choice listener.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
