// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a form-encoded POST request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A bad URL reaches onError later, where okhttputils throws IllegalArgumentException from
        // build() for a null URL.
        if (parsed == null) {
            return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // a null value is left out of the form
            if (e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(parsed).post(body.build()).build(), null);
    }
}
