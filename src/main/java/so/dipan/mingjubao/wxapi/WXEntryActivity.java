package so.dipan.mingjubao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.model.WeiXin;

/**
 * WeChat's callback: its answer goes to LoginActivity as a WeiXin event (1 login with the code,
 * 2 share, 3 pay), then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat's command types: 1 sign-in, 2 message (share), 5 pay.
        int type = resp.getType() == 5 ? 3 : resp.getType();
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        EventBus.getDefault().post(new WeiXin(type, resp.errCode, code));
    }
}
