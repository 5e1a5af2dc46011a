// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk), which no registry serves: receives
// what IWXAPI.handleIntent reads from WeChat's answer.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
