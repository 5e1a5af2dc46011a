// Stand-in for UMeng's common SDK (com.umeng.commonsdk), which no registry serves; the analytics
// service can't be had. It only remembers that it was (pre-)initialised and logs it.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean init;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init = true;
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return init;
    }
}
