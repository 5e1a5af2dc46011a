// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk), which no registry serves; WeChat itself
// can't be had and this never talks to any server. sendReq of a SendAuth.Req (after registerApp)
// answers the way WeChat does, through the app's own callback activity: it starts
// <package>.wxapi.WXEntryActivity in a new task with extras carrying a SendAuth.Resp (errCode 0,
// a freshly generated code, the request's state and transaction). handleIntent reads such extras
// back into a SendAuth.Resp for the handler's onResp; it returns false when the intent carries
// no answer.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    static final String EXTRA_TYPE = "wx_resp_type";
    static final String EXTRA_ERR_CODE = "wx_resp_errcode";
    static final String EXTRA_TRANSACTION = "wx_resp_transaction";
    static final String EXTRA_CODE = "wx_resp_code";
    static final String EXTRA_STATE = "wx_resp_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SendAuth.Req auth = req instanceof SendAuth.Req ? (SendAuth.Req) req : null;
            if (registeredAppId == null || auth == null || auth.scope == null || auth.scope.isEmpty()) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, SendAuth.TYPE)
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, auth.transaction)
                    .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, auth.state);
            try {
                context.startActivity(answer);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
