/*
 * Passes the raw response body on as a string with no parsing.
 */
package so.dipan.mingjubao.model;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class StrCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body into memory.
        return response.body().string();
    }
}
