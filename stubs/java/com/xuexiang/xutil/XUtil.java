// Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: keeps the application
// context and ends the app by finishing its activities (blankj tracks them).
package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public class XUtil {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application.getApplicationContext();
        // blankj keeps the activity stack that exitApp() and xutil's ActivityUtils use.
        Utils.init(application);
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sContext;
    }

    /**
     * Finishes every activity of the app. The process is left running.
     */
    public static void exitApp() {
        ActivityUtils.finishAllActivities();
    }
}
