// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the settings an XPopup.Builder hands to the popup it builds.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public boolean moveUpToKeyboard = true;
    /** Largest width of the popup's content in px; 0 means the popup's own default. */
    public int maxWidth = 0;
}
