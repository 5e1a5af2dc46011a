/*
 * Parses the response body as a bare JSON array of authors.
 */
package so.dipan.mingjubao.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ZuozheListCallback extends Callback<List<SearchZuoZheAndWork.ZuozheO>> {
    @Override
    public List<SearchZuoZheAndWork.ZuozheO> parseNetworkResponse(Response response, int id) throws Exception {
        // The element type is the nested ZuozheO, the same author shape that appears inside
        // SearchZuoZheAndWork.
        return new Gson().fromJson(response.body().string(), new TypeToken<List<SearchZuoZheAndWork.ZuozheO>>() {}.getType());
    }
}
