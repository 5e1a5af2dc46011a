/*
 * Shows a message as a short toast through blankj's ToastUtils.
 */
package so.dipan.mingjubao.utils;

import com.blankj.utilcode.util.ToastUtils;

public final class XToastUtils {

    private XToastUtils() {
    }

    public static void toast(CharSequence message) {
        ToastUtils.showShort(message);
    }
}
