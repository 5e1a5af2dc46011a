// Stand-in for XUI (com.xuexiang.xui), which no registry serves: resource lookups through the
// application context.
package com.xuexiang.xui.utils;

import com.xuexiang.xui.XUI;

public class ResUtils {

    public static String[] getStringArray(int id) {
        return XUI.getContext().getResources().getStringArray(id);
    }
}
