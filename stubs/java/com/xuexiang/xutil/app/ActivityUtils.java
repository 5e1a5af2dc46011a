// Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: starts an activity from the
// top activity (or from the application context in a new task), with one optional extra.
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.blankj.utilcode.util.LogUtils;
import com.xuexiang.xutil.XUtil;

import java.io.Serializable;

public class ActivityUtils {

    public static boolean startActivity(Class<? extends Activity> cls) {
        return startActivity(cls, null, null);
    }

    /**
     * Puts param under key with the putExtra overload that matches its runtime type.
     */
    public static boolean startActivity(Class<? extends Activity> cls, String key, Object param) {
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        Context context = top != null ? top : XUtil.getContext();
        Intent intent = new Intent(context, cls);
        if (key != null && param != null) {
            putExtra(intent, key, param);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e);
            return false;
        }
    }

    private static void putExtra(Intent intent, String key, Object param) {
        if (param instanceof String) {
            intent.putExtra(key, (String) param);
        } else if (param instanceof Integer) {
            intent.putExtra(key, (int) (Integer) param);
        } else if (param instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) param);
        } else if (param instanceof Long) {
            intent.putExtra(key, (long) (Long) param);
        } else if (param instanceof Float) {
            intent.putExtra(key, (float) (Float) param);
        } else if (param instanceof Double) {
            intent.putExtra(key, (double) (Double) param);
        } else if (param instanceof Short) {
            intent.putExtra(key, (short) (Short) param);
        } else if (param instanceof Byte) {
            intent.putExtra(key, (byte) (Byte) param);
        } else if (param instanceof Character) {
            intent.putExtra(key, (char) (Character) param);
        } else if (param instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) param);
        } else if (param instanceof Bundle) {
            intent.putExtra(key, (Bundle) param);
        } else if (param instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) param);
        } else if (param instanceof Serializable) {
            intent.putExtra(key, (Serializable) param);
        } else {
            throw new IllegalArgumentException("Unsupported extra type: " + param.getClass());
        }
    }
}
