// Stand-in for Qiniu's storage server, which can't be had; the app's Qiniu SDK reaches it through
// HttpsProxy. uc.qbox.me's /v2/query names the up host of the bucket it knows; the up host takes
// the SDK's form upload (multipart: token, key, file) with a token that the backend stand-in
// issued (its signature checks out) and that has not expired, else 401. It stores the file under
// its key in the folder given by -Dqiniu.dir (default target/qiniu-store) and answers with
// X-Reqid, the key and Qiniu's hash of the content (0x16 and its SHA-1, URL-safe Base64).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the Qiniu SDK's bucket query and its form upload, picking the call by path, storing the
 * file on disk under its key and turning a Fail into a JSON error with its code; unlike Qiniu, it
 * never checks the token policy's scope against the bucket or key.
 */
public class QiniuServer implements HttpHandler {
    static final String UP_HOST = "upload.qiniup.com";
    public static final File STORE = new File(System.getProperty("qiniu.dir", "target/qiniu-store"));
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            answer = ex.getRequestURI().getPath().equals("/v2/query") ? query(ex) : upload(ex);
        } catch (BackendServer.Fail f) {
            code = f.code;
            answer = BackendServer.m("error", f.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        BackendServer.send(ex, code, "application/json", body);
    }

    private Object query(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        BackendServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        if (!BackendServer.QINIU_AK.equals(BackendServer.s(p, "ak")) || !BackendServer.QINIU_BUCKET.equals(BackendServer.s(p, "bucket"))) {
            throw new BackendServer.Fail(404, "no such bucket");
        }
        Map<String, Object> hosts = BackendServer.m("main", List.of(UP_HOST));
        return BackendServer.m("ttl", 86400, "up", BackendServer.m("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
    }

    private Object upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ex.getRequestMethod().equals("POST") || !type.startsWith("multipart/form-data")) {
            throw new BackendServer.Fail(400, "a form upload is needed");
        }
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, String> fields = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("\r\n--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                fields.put(name.group(1), part.substring(head + 4));
            }
        }
        String[] token = fields.getOrDefault("token", "").split(":");
        if (token.length != 3 || !token[1].equals(BackendServer.qiniuSign(token[2]))) {
            throw new BackendServer.Fail(401, "bad token");
        }
        String policy = new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8);
        if (JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new BackendServer.Fail(401, "token out of date");
        }
        String key = fields.get("key");
        if (key == null || key.isEmpty() || key.contains("..") || !fields.containsKey("file")) {
            throw new BackendServer.Fail(400, "a key and a file are needed");
        }
        byte[] data = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        File stored = new File(STORE, key);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), data);
        System.out.println("[qiniu] stored " + key + " (" + data.length + " bytes) in " + STORE);
        return BackendServer.m("key", key, "hash", hash(data));
    }

    private static String hash(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] etag = new byte[sha1.length + 1];
            // This hash is always 0x16 followed by the SHA-1 of the whole file, but Qiniu uses
            // that form only for files up to 4 MB; for larger files it uses 0x96 and a SHA-1 over
            // each 4 MB block's SHA-1.
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, sha1.length);
            return Base64.getUrlEncoder().encodeToString(etag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
