// Stand-in for tsy's pay wrapper (com.tsy.sdk.pay) around Alipay, which no registry serves; the
// payment service can't be had, so it ANSWERS UNPAID: doPay() reports onCancel() (posted to the
// main thread), or onError(ERROR_PAY) when there is no order string. Only test code may set
// answerPaidForTests, which makes doPay() report onSuccess() instead; nothing in the app sets it.
package com.tsy.sdk.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alipay {
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    public static boolean answerPaidForTests = false;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    private final String payParams;
    private final AlipayResultCallBack callback;

    public Alipay(Context context, String payParams, AlipayResultCallBack callback) {
        this.payParams = payParams;
        this.callback = callback;
    }

    public void doPay() {
        boolean noOrder = payParams == null || payParams.trim().isEmpty();
        boolean paid = answerPaidForTests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (noOrder) {
                callback.onError(ERROR_PAY);
            } else if (paid) {
                callback.onSuccess();
            } else {
                callback.onCancel();
            }
        });
    }
}
