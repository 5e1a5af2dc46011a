/*
 * Receives the result intent that the Douyin open SDK sends back after a share and turns it into
 * app events. onCreate builds the SDK API object and passes the launching intent to handleIntent,
 * with this activity as the handler, so the SDK then calls onResp or onErrorIntent. A share result
 * or an unreadable intent closes the activity; other response types leave it open.
 */
package so.dipan.mingjubao.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.model.DouyinOk;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        Intent intent = getIntent();
        douYinOpenApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        //类型 4 为分享返回结果
        if (baseResp.getType() == 4) {
            // The cast relies on type 4 always being a share response. errorCode 0 means success
            // and posts a DouyinOk on EventBus for whichever screen waits for it; any other code
            // shows a failure toast.
            Share.Response response = (Share.Response) baseResp;
            LogUtils.e("111111errorCode", response.errorCode+"subcode"+response.subErrorCode);
            if (response.errorCode==0){
                DouyinOk douyinOk = new DouyinOk();
                EventBus.getDefault().post(douyinOk);
            }else {
                ToastUtils.showShort("分享失败");
            }
            // finish sits outside the success branch, so the activity closes on both outcomes of a
            // share.
            finish();
        }

    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
        finish();
    }

}
