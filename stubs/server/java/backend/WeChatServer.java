// Stand-in for WeChat's sign-in server (api.weixin.qq.com), a sign-in service that can't be had;
// the app reaches it through HttpsProxy. It answers the two OAuth2 calls that LoginActivity makes:
// a code (the WeChat SDK stand-in makes a new one for each sign-in) is taken once for a token, and
// the token with its openid gives the WeChat account signed in on this device, the "weixin" entry
// of data.json. Errors come in WeChat's form, {"errcode": non-zero, "errmsg": ...}.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class WeChatServer implements HttpHandler {
    private final Map<String, String> account;
    private final String backend;
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();

    /** backend: the backend stand-in's address, which serves the account's picture. */
    WeChatServer(Map<String, String> account, String backend) {
        this.account = account;
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        BackendServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = new Gson().toJson(answer(ex.getRequestURI().getPath(), p)).getBytes(StandardCharsets.UTF_8);
        BackendServer.send(ex, 200, "application/json; charset=utf-8", body);
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        String openid = account.get("openid");
        switch (path) {
            case "/sns/oauth2/access_token": {
                String code = BackendServer.s(p, "code");
                if (code.isEmpty()) {
                    return BackendServer.m("errcode", 41008, "errmsg", "missing code");
                }
                if (!usedCodes.add(code)) {
                    return BackendServer.m("errcode", 40163, "errmsg", "code been used");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, openid);
                return BackendServer.m("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                        "openid", openid, "scope", "snsapi_userinfo", "unionid", account.get("unionid"));
            }
            case "/sns/userinfo": {
                if (!openid.equals(tokens.get(BackendServer.s(p, "access_token"))) || !openid.equals(BackendServer.s(p, "openid"))) {
                    return BackendServer.m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
                }
                Map<String, Object> user = new LinkedHashMap<>(account);
                user.put("headimgurl", backend + account.get("headimgurl"));
                user.put("privilege", new ArrayList<>());
                return user;
            }
            default:
                return BackendServer.m("errcode", 40066, "errmsg", "invalid url");
        }
    }
}
