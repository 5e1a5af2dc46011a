// Stand-in for XUI (com.xuexiang.xui), which no registry serves: key helpers.
package com.xuexiang.xui.utils;

import android.view.KeyEvent;

public class KeyboardUtils {

    /**
     * @return false for the back key (so a caller can ignore it), true for every other key
     */
    public static boolean onDisableBackKeyDown(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
