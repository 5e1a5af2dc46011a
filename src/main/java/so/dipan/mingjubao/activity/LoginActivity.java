/*
 * Signs the user in with WeChat and then with the app's own server. A tap on the login button
 * sends an authorization request through the WeChat SDK. The result comes back as a WeiXin event
 * on EventBus, and a type 1 event's code is exchanged in turn for an access token, the user's
 * profile, and a server login at member/weiXinLogin. On success, the returned uid is saved in
 * MMKV, the user data and the optional mark extra are posted on EventBus, and the screen closes.
 */
package so.dipan.mingjubao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.StopEvent;
import so.dipan.mingjubao.model.UserData;
import so.dipan.mingjubao.model.UserDataCallback;
import so.dipan.mingjubao.model.WeiXin;
import so.dipan.mingjubao.model.WeiXinCallback;
import so.dipan.mingjubao.model.WeiXinInfo;
import so.dipan.mingjubao.model.WeiXinInfoCallback;
import so.dipan.mingjubao.model.WeiXinToken;
import so.dipan.mingjubao.utils.MMKVUtils;

public class LoginActivity extends Activity implements View.OnClickListener {

    private IWXAPI wxAPI;
    /**
     * Optional mark extra from the intent. When it is absent it stays null, and onLoginSuccess
     * posts nothing for it.
     */
    String mark = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration lets onEventMainThread receive the WeiXin results; it lasts until
        // onDestroy.
        EventBus.getDefault().register(this);
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        SuperButton btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        mark = getIntent().getStringExtra("mark");
        // A StopEvent is posted as soon as the screen is created, before any login attempt.
        EventBus.getDefault().post(new StopEvent());
    }

    @Override
    public void onClick(View v) {
        login();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiXin w) {
        Log.i("ansen", "收到eventbus请求 type:" + w.getType());
        // Type 1 carries a login's authorization code. Types 2 and 3 only log share and payment
        // results, and any other type is ignored.
        if(w.getType()==1){
            getAccessToken(w.getCode());
        } else if(w.getType()==2){
            int errCode = w.getErrCode();
            // 0, -2 and -4 are the SDK's success, user-cancel and denied codes; other codes are
            // not logged.
            switch (errCode) {
                case 0:
                    Log.i("111111ansen", "微信分享成功.....");
                    break;
                case -2:
                    Log.i("111111ansen", "微信分享取消.....");
                    break;
                case -4:
                    Log.i("11111ansen", "微信分享被拒绝.....");
                    break;
            }


        } else if(w.getType()==3){
                if(w.getErrCode() == 0){
                    Log.i("11111ansen", "微信支付成功.....");
                }

        }
    }

    /**
     * 发送微信登陆请求
     */
    public void login() {
        // Scope snsapi_userinfo asks for profile access, which the later userinfo call needs.
        // state is the current time in milliseconds.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        wxAPI.sendReq(req);
    }

    /**
     * Exchanges the code for a token with a GET to WeChat's OAuth endpoint. A network error shows
     * a toast and closes the screen. A reply with a non-zero errcode only shows a toast and leaves
     * the screen open, and a null reply does nothing.
     */
    public void getAccessToken(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        sb.append("appid=");
        sb.append("YOUR_WECHAT_APP_ID");
        sb.append("&secret=");
        sb.append("YOUR_WECHAT_APP_SECRET");
        sb.append("&code=");
        sb.append(code);
        sb.append("&grant_type=");
        sb.append("authorization_code");
        final String path = sb.toString();
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new WeiXinCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("111111e",e.toString());
                        ToastUtils.showShort("登录失败2");
                        finish();
                    }

                    @Override
                    public void onResponse(WeiXinToken response, int id) {
                        if (response != null) {
                            if (response.getErrcode() == 0) {
                                getWeiXinUserInfo(response);
                            } else {
                                ToastUtils.showShort("登录失败3");
                                return;
                            }
                        }
                    }
                });

    }

    public void getWeiXinUserInfo(WeiXinToken token) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/userinfo?");
        sb.append("access_token=");
        sb.append(token.getAccess_token());
        sb.append("&openid=");
        sb.append(token.getOpenid());
        // Double quotes are stripped from the whole URL, so quotes around the token or openid do
        // not end up in the query.
        final String path = sb.toString().replaceAll("\"", "");
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new WeiXinInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("登录失败");
                    }

                    @Override
                    public void onResponse(WeiXinInfo response, int id) {
                        loginInDb(response);

                    }
                });

    }

    /**
     * Sends the WeChat profile to the server together with the uid MyApp currently holds. A null
     * profile ends the flow silently, and a server error only shows a toast, leaving the screen
     * open.
     */
    public void loginInDb(WeiXinInfo info) {
        LogUtils.e("111111_responseActi",info);
        if(info == null){
            return;
        }else{
            MyApp myApp = (MyApp) getApplicationContext();
            OkHttpUtils
                    .post()
                    .addParams("uid", myApp.getUid())
                    .addParams("name", info.getNickname())
                    .addParams("weiXinHeaderImg", info.getHeadimgurl())
                    .addParams("weiXin", info.getOpenid())
                    .addParams("unionid", info.getUnionid())
                    .url(new G().getDefaultHost()+"member/weiXinLogin")
                    .build()
                    .execute(new UserDataCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShort("登录失败");
                        }

                        @Override
                        public void onResponse(UserData response, int id) {
                            onLoginSuccess(response);

                        }
                    });
        }




    }
    /**
     * uid is stored before UserData is posted, so any subscriber that reads uid from MMKV on this
     * event finds the new value. The mark string follows as its own event, and then the screen
     * closes.
     */
    private void onLoginSuccess(UserData data) {
        LogUtils.e("userData",data.getUid());
        MMKVUtils.put("uid",data.getUid());
        EventBus.getDefault().post(data);
        if(mark != null){
            EventBus.getDefault().post(mark);
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
