// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the answer
// to a share (type 4).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Share {
    public static final int TYPE_SHARE = 4;

    private Share() {
    }

    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
