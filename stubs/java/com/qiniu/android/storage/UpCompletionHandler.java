// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: upload result.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
