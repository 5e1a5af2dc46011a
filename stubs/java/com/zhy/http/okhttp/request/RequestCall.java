// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: runs one request on OkHttp and reports to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    /**
     * Unlike okhttputils, this stub calls neither onBefore nor onAfter, skips validateReponse and
     * the cancel check, and sends every non-2xx response to onError.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final int id = 0;
        if (request == null) {
            OkHttpUtils.runOnMain(() -> callback.onError(null, buildError, id));
            return;
        }
        Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response's code is : " + response.code());
                        OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    OkHttpUtils.runOnMain(() -> callback.onError(c, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
