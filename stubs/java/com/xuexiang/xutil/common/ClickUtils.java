// Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: "press twice to exit".
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public class ClickUtils {

    public interface OnClick2ExitListener {
        void onRetry();

        void onExit();
    }

    private static boolean sWaiting;
    private static long sFirstClickTime;

    /**
     * The first call calls onRetry(); a second call within intervalMillis of it calls onExit().
     * After the interval has passed, the next call counts as a first call again.
     */
    public static void exitBy2Click(long intervalMillis, OnClick2ExitListener listener) {
        long now = SystemClock.uptimeMillis();
        if (sWaiting && now - sFirstClickTime <= intervalMillis) {
            sWaiting = false;
            listener.onExit();
        } else {
            sWaiting = true;
            sFirstClickTime = now;
            listener.onRetry();
        }
    }
}
