/*
 * Lets a user pick one of three Plus plans and pay with Alipay or WeChat Pay. Tapping a card sets
 * the amount and type sent with the order request. A pay button asks the server for an order
 * string for the logged-in uid and passes it to the matching payment SDK, or opens LoginActivity
 * with a mark when no uid is set. The activity subscribes to String events on EventBus. A
 * successful payment posts "mark", which shows a loading dialog for four seconds, reloads user
 * data, reports the channel payment and finishes. Any other string reloads user data, and
 * "payByWx" or "payByAl" starts that payment once the data arrives.
 */
package so.dipan.mingjubao.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.PayResult;
import so.dipan.mingjubao.model.StrCallback;
import so.dipan.mingjubao.model.UserData;
import so.dipan.mingjubao.model.UserDataCallback;
import so.dipan.mingjubao.utils.MMKVUtils;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    XUILinearLayout card3;
    XUILinearLayout card1;
    XUILinearLayout card2;

    TextView t1;
    TextView t2;
    TextView t3;

    /**
     * Loading dialog shown during the four-second wait after a successful payment.
     */
    MiniLoadingDialog mMiniLoadingDialog;
    /**
     * Created with the activity on the main thread, so the delayed success task posted through it
     * runs on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Starts on the third plan, the same values clickCard sets for card 3, so paying without
     * tapping a card orders the 299 plan with type 3.
     */
    String upPlusMoney="299";
    String upType="3";


    /**
     * Acts only on SDK_PAY_FLAG messages, whose obj must be the map of result fields. It logs the
     * status and result and changes no state; messages with any other what are ignored.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.e("111112", payResult.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("11111", resultInfo);
                    Log.e("111112", resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.e("111119999", "9000");
                    } else {
                        Log.e("11111999911", "9001");
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        //订阅事件
        EventBus.getDefault().register(this);

        Button wxpay = (Button) findViewById(R.id.payButton);
        Button alipay = (Button) findViewById(R.id.payButton2);
        View toolbar = (View) findViewById(R.id.toolbar);
        wxpay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        card1 = (XUILinearLayout) findViewById(R.id.centercard1);
        card2 = (XUILinearLayout) findViewById(R.id.centercard2);
        card3 = (XUILinearLayout) findViewById(R.id.centercard3);
        // Each card passes its own index and view, so clickCard can set the plan and highlight
        // that card.
        card1.setOnClickListener(v -> clickCard(1, v));
        card2.setOnClickListener(v -> clickCard(2, v));
        card3.setOnClickListener(v -> clickCard(3, v));

        t1 = (TextView) findViewById(R.id.radius_tv_1);
        t2 = (TextView) findViewById(R.id.radius_tv_2);
        t3 = (TextView) findViewById(R.id.radius_tv_3);

        mMiniLoadingDialog = WidgetUtils.getMiniLoadingDialog(this);

        //获取用户信息
        getData("");


    }

    /**
     * Fills the header with the guest placeholder, or fetches the user from the server. On success
     * it stores the price difference in MMKV, shows the avatar, name and Plus status, and then
     * starts the payment named by mark, if any.
     */
    private void getData(String mark){
        MyApp app = ((MyApp) getApplicationContext());

        RadiusImageView riv_head_pic = (RadiusImageView) findViewById(R.id.riv_head_pic);
        TextView nametext = (TextView) findViewById(R.id.nametext);
        TextView nametextcontent = (TextView) findViewById(R.id.nametextcontent);
        // An empty uid means no one is logged in, so no request is made.
        if (app.getUid() == "") {
            riv_head_pic.setImageDrawable(getResources().getDrawable(R.drawable.header));
            nametext.setText("游  客");
            nametextcontent.setText("");

        } else {
            // Final copies so the anonymous callback can use the views.
            final RadiusImageView riv = riv_head_pic;
            final TextView textView = nametext;
            OkHttpUtils
                    .post()
                    .addParams("uid", app.getUid())
                    .url(new G().getDefaultHost() + "member/getUserData")
                    .build()
                    .execute(new UserDataCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(UserData userData, int id) {

                            // When getIsSet is false the server has no such user, so only a toast
                            // is shown and no payment starts.
                            if (userData.getIsSet()) {
                                // Users for whom isSubei is true get a chaJia of 0; all others get
                                // the server's value.
                                if(userData.isSubei()){
                                    MMKVUtils.put("chaJia", 0);
                                }else{
                                    MMKVUtils.put("chaJia", userData.getChaJia());
                                }

                                // Posted as a UserData event, so it reaches subscribers of that
                                // type, not this activity's String subscriber.
                                EventBus.getDefault().post(userData);
                                ImageLoader.get().loadImage(riv, userData.getWeiXinHeaderImg());
                                textView.setText(userData.getName());
                                if(userData.getPlusStr()==null){
                                    nametextcontent.setText("未开通 Plus");
                                }else{
                                    nametextcontent.setText(userData.getPlusStr());
                                }
                                // The payment starts only after the user data has loaded. The
                                // "mark" string from the success path matches neither branch, so
                                // that refresh never starts a new payment.
                                if (mark.equals("payByWx")) {
                                    getWinXinPay();
                                }
                                if (mark.equals("payByAl")) {
                                    getAliPay();
                                }
                            } else {
                                ToastUtils.showShort("用户不存在");
                            }

                        }
                    });
        }


    }

    /**
     * Hands the server's order string to the Alipay wrapper and shows a toast for each outcome.
     * Only onSuccess posts "mark", which drives the post-payment flow in onEventMainThread.
     */
    private void doAlipay(String doAlipay) {
        Alipay alipay = new Alipay(PayActivity.this, doAlipay, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post("mark");

                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 get specific messages; any other code gets a generic error toast.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        alipay.doPay();

    }

    /**
     * Logged in means the app holds a non-empty uid.
     */
    private Boolean trueIsLogin() {
        if (((MyApp) this.getApplicationContext()).getUid() == "") {
            return false;
        } else {
            return true;
        }

    }

    private void goLogin(String mark) {
        // The mark names the payment to resume. If the same string is later posted as an event,
        // onEventMainThread reloads the user and getData starts that payment.
        ActivityUtils.startActivity(LoginActivity.class,"mark",mark);
    }

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) findViewById(R.id.yue_money);


        // The three ids differ, so at most one of these independent checks runs for a click.
        if (view.getId() == R.id.payButton2) {
            LogUtils.e("111111_trueIsLogin()",trueIsLogin());
            if (trueIsLogin()) {
                getAliPay();
            } else {
                goLogin("payByAl");
            }

        }
        if (view.getId() == R.id.payButton) {
            if (trueIsLogin()) {
                getWinXinPay();
            } else {
                goLogin("payByWx");
            }

        }
        if (view.getId() == R.id.toolbar) {
            finish();
        }
    }

    /**
     * Every call resets all three labels and cards to the unselected style, then styles the chosen
     * one and sets the plan. For example, num 2 makes t2 black and bold and sets the amount to 98
     * with type 2. A num outside 1 to 3 keeps the previous plan but still highlights view2.
     */
    private void clickCard(int num,View view2){
        t1.setTextColor(getResources().getColor(R.color.white));
        t2.setTextColor(getResources().getColor(R.color.white));
        t3.setTextColor(getResources().getColor(R.color.white));
        t1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        t2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        t3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (num == 1) {
            t1.setTextColor(getResources().getColor(R.color.black));
            t1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            upPlusMoney="49";
            upType="1";
        }
        if (num == 2) {
            t2.setTextColor(getResources().getColor(R.color.black));
            t2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            upPlusMoney="98";
            upType="2";
        }
        if (num == 3) {
            t3.setTextColor(getResources().getColor(R.color.black));
            t3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            upPlusMoney="299";
            upType="3";

        }

        card1.setBackgroundResource(R.color.plusbg1);
        card1.setBorderWidth(0);
        card2.setBackgroundResource(R.color.plusbg1);
        card2.setBorderWidth(0);
        card3.setBackgroundResource(R.color.plusbg1);
        card3.setBorderWidth(0);
        // The tapped card gets the highlight background and a width-20 border; the other two keep
        // width 0.
        view2.setBackgroundResource(R.color.plusbg2);
        ((XUILinearLayout)view2).setBorderWidth(20);
    }

    private void getAliPay() {
        MyApp app = ((MyApp) getApplicationContext());
        String uid = app.getUid();
        if (uid == "") {
            return;
        }
        // Saved so qudaoPay can later report the amount from MMKV rather than from this field.
        MMKVUtils.put("upPlusMoney",upPlusMoney);
        OkHttpUtils
                .post()
                .addParams("uid", uid)
                .addParams("money", upPlusMoney)
                .addParams("upType", upType)

                .url(new G().getDefaultHost() + "getAliPay")
                .build()
                .execute(new StrCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplication(), "获取订单失败2", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-null order string goes straight to the SDK; on a request failure
                        // only the toast above is shown.
                        if (response != null) {
                            doAlipay(response);
                        }
                    }
                });


    }

    private void getWinXinPay() {
        MyApp app = ((MyApp) getApplicationContext());
        String uid = app.getUid();
        if (uid == "") {
            return;
        }
        // Same flow as getAliPay, but the order string is meant for the WeChat Pay SDK.
        MMKVUtils.put("upPlusMoney",upPlusMoney);

        OkHttpUtils
                .post()
                .addParams("uid", uid)
                .addParams("money", upPlusMoney)
                .addParams("upType", upType)

                .url(new G().getDefaultHost() + "member/getWeiXinPayNodeMingjubao")
                .build()
                .execute(new StrCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplication(), "获取订单失败3", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A JSONException from parsing the order string is only printed, so the
                        // user sees no message.
                        if (response != null) {
                            try {
                                doWXPay(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void doWXPay(String pay_param) throws JSONException {
        LogUtils.e("111111_微信支付dopay");
        WXPay.init(getApplicationContext(), "WECHAT_APP_ID_PLACEHOLDER");  //要在支付前调用
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.e("111111_微信支付成功回调", pay_param);
                EventBus.getDefault().post("mark");
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Only codes 1 to 3 show a message; any other code is silently ignored.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        LogUtils.e("111111_微信支付shibai1");
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        LogUtils.e("111111_微信支付shibai2");
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        LogUtils.e("111111_微信支付shibai3");
                        break;
                }
            }

            @Override
            public void onCancel() {
                //支付取消
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
                LogUtils.e("111111_微信支付shibai4");

            }
        });
    }

    @Subscribe
    public void onEventMainThread(String mark) {
        // Success path: after 4000 ms the dialog closes, the user data reload is started, the
        // channel payment is reported, and the activity finishes. The reload's response can arrive
        // after finish.
        if (mark == "mark") {
            mMiniLoadingDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMiniLoadingDialog.dismiss();
                    getData(mark);
                    ToastUtils.showShort("升级Plus成功");
                    qudaoPay();
                    finish();

                }
            }, 4000);
        } else {
            // Any other string, such as "payByAl", reloads the user data and lets getData start
            // the matching payment.
            getData(mark);
        }

    }
    /**
     * Reports the payment to the server with the channel stored under "qudao" (empty when unset),
     * the uid, and the last amount saved by a pay request ("0" if none). Errors and the response
     * are ignored.
     */
    public void qudaoPay(){
        MyApp myApp = ((MyApp) getApplicationContext());
        String qudao=  MMKVUtils.getString("qudao","");
        OkHttpUtils
                .post()
                .url(new G().getDefaultHost() +"qudao/qudaoPay")
                .addParams("qudao",qudao)
                .addParams("uid", myApp.getUid())
                .addParams("money", MMKVUtils.getString("upPlusMoney","0"))
                .build()
                .execute(new Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Returning null means the response body is never read and onResponse
                        // receives null.
                        return null;
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消事件订阅
        EventBus.getDefault().unregister(this);
    }
}
