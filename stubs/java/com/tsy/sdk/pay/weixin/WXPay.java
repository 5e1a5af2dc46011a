// Stand-in for tsy's pay wrapper (com.tsy.sdk.pay) around WeChat Pay, which no registry serves;
// the payment service can't be had, so it ANSWERS UNPAID: doPay() reports onCancel() (posted to
// the main thread), or onError(ERROR_PAY_PARAM) when the pay parameters are not a JSON object.
// Only test code may set answerPaidForTests, which makes doPay() report onSuccess() instead;
// nothing in the app sets it.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;

    public static boolean answerPaidForTests = false;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private static WXPay instance;

    private final String appId;

    private WXPay(Context context, String appId) {
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        if (instance == null || !String.valueOf(appId).equals(instance.appId)) {
            instance = new WXPay(context, appId);
        }
    }

    public static WXPay getInstance() {
        return instance;
    }

    public void doPay(String payParamJson, WXPayResultCallBack callback) {
        boolean parsed = payParamJson != null;
        try {
            if (parsed) {
                new JSONObject(payParamJson);
            }
        } catch (JSONException e) {
            parsed = false;
        }
        boolean valid = parsed;
        boolean paid = answerPaidForTests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!valid) {
                callback.onError(ERROR_PAY_PARAM);
            } else if (paid) {
                callback.onSuccess();
            } else {
                callback.onCancel();
            }
        });
    }
}
