// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: the outcome of
// an upload. statusCode 200 is success; negative codes are local failures (-2 cancelled,
// -4 invalid argument such as a missing file, -5 invalid token, -7 local I/O error).
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;
    public final long duration;

    public ResponseInfo(int statusCode, String error, long duration) {
        this.statusCode = statusCode;
        this.error = error;
        this.duration = duration;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", duration:" + duration + " ms}";
    }
}
