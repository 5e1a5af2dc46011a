/*
 * Parses the response body as JSON into one TokenItem; callers subclass it to handle the result.
 */
package so.dipan.mingjubao.model;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class TokenCallback extends Callback<TokenItem> {
    @Override
    public TokenItem parseNetworkResponse(Response response, int id) throws Exception {
        return new Gson().fromJson(response.body().string(), TokenItem.class);
    }
}
