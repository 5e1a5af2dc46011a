// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves; Douyin
// itself can't be had. handleIntent reads the share result that Douyin puts into the intent it
// starts the app's callback activity with (the EXTRA_* names below) and hands a Share.Response
// to onResp; an intent without a share result goes to onErrorIntent and gives false.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public static final String EXTRA_TYPE = "_aweme_open_sdk_params_type";
    public static final String EXTRA_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    public static final String EXTRA_SUB_ERROR_CODE = "_aweme_open_sdk_params_sub_error_code";
    public static final String EXTRA_ERROR_MSG = "_aweme_open_sdk_params_error_msg";

    public DouYinOpenApi(Activity activity) {
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler == null) {
            return false;
        }
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Share.TYPE_SHARE
                || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response resp = new Share.Response();
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        resp.subErrorCode = intent.getIntExtra(EXTRA_SUB_ERROR_CODE, 0);
        resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        handler.onResp(resp);
        return true;
    }
}
