// Stand-in for the app's own backend (the server behind model.G.getDefaultHost()), which can't be
// had: a small HTTP server (JDK HttpServer + Gson) that answers the app's paths from data.json and
// serves the placeholder media in media/. Every answer is computed from the request, the data and
// the users kept in memory. Nothing over HTTP makes a user paid; only setVip (tests) does.
// On the next port it starts HttpsProxy, which serves the stand-ins of the HTTPS hosts (WeChat's
// sign-in server, Qiniu's storage server) to an app whose https.proxyHost/https.proxyPort point there.
// Start alone: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default 18765;
// data dir from -Dbackend.dir, default stubs/server relative to the working dir).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    static class Author { int id; String name, dynasty, age, desc; }
    static class Category { String id, group, title; }
    static class Work { int id, authorId; String title, genre, sound, content; List<String> cats; }
    static class Album { String id, title, img, set; List<String> subs; }
    static class Song { String _id, category, title, des, content, niandai; Integer work; }
    static class Music { String _id, title, sound, img; boolean vip; }
    static class Data {
        int chaJia;
        Map<String, String> plans;
        List<Author> authors;
        List<Category> categories;
        List<Work> works;
        Map<String, List<JsonElement>> sets;
        List<Album> albums;
        List<String> books;
        List<Map<String, String>> songCategories;
        List<Song> songs;
        List<Music> music;
        Map<String, String> weixin;
    }
    static class User { String uid, name, img, weiXin, unionid; boolean vip; List<String> books = new ArrayList<>(); }

    /** An answer with a status other than 200. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String QINIU_AK = "standin", QINIU_BUCKET = "standin", QINIU_SECRET = "standin-secret";

    private static BackendServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final HttpsProxy proxy;
    private final File dir;
    private final Data data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> songCursor = new HashMap<>();
    private final Map<String, Integer> firstDowns = new HashMap<>();
    private final List<Map<String, Object>> payments = new ArrayList<>();
    private int orderSeq;

    private BackendServer(int port) throws IOException {
        dir = new File(System.getProperty("backend.dir", "stubs/server"));
        try (Reader r = Files.newBufferedReader(new File(dir, "data.json").toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        String self = "http://127.0.0.1:" + getPort() + "/";
        try {
            QiniuServer qiniu = new QiniuServer();
            proxy = new HttpsProxy(port + 1, dir, Map.of("api.weixin.qq.com", new WeChatServer(data.weixin, self),
                    "uc.qbox.me", qiniu, QiniuServer.UP_HOST, qiniu));
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
    }

    /** Starts the server on port, or returns the one already running. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            running = new BackendServer(port);
        }
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            proxy.stop();
            if (running == this) {
                running = null;
            }
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** For tests only: makes a known user paid (or unpaid). */
    public synchronized void setVip(String uid, boolean vip) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        u.vip = vip;
    }

    /** For tests only: the next test starts with no users known, as after a restart. */
    public synchronized void forgetUsers() {
        users.clear();
    }

    /** For tests: how often qudao/firstDown came with this channel. */
    public synchronized int firstDownCount(String qudao) {
        return firstDowns.getOrDefault(qudao, 0);
    }

    /** For tests: the orders and payment reports received so far. */
    public synchronized List<Map<String, Object>> payments() {
        return new ArrayList<>(payments);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        BackendServer s = start(port);
        // the server's dispatcher thread keeps the JVM running
        System.out.println("backend stand-in listening on http://127.0.0.1:" + s.getPort() + "/ (data: " + s.dir.getAbsolutePath()
                + "), HTTPS stand-ins behind the proxy 127.0.0.1:" + (s.getPort() + 1));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("media/")) {
                File f = new File(new File(dir, "media"), path.substring(6));
                if (!path.substring(6).matches("[A-Za-z0-9._-]+") || !f.isFile()) {
                    throw new Fail(404, "no such media");
                }
                body = Files.readAllBytes(f.toPath());
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            } else {
                Object answer;
                synchronized (this) {
                    answer = route(path, p, "http://" + host(ex) + "/");
                }
                if (answer instanceof String) {
                    type = "text/plain; charset=utf-8";
                    body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            body = gson.toJson(m("status", "error", "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            body = gson.toJson(m("status", "error", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + p + " -> " + code + " (" + body.length + " bytes)");
        send(ex, code, type, body);
    }

    /** Answers the exchange (the HTTPS stand-ins answer the same way). */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "127.0.0.1:" + getPort();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "member/weiXinLogin": return weiXinLogin(p);
            case "member/getUserData": {
                User u = users.get(s(p, "uid"));
                return u == null ? m("isSet", false) : userData(u);
            }
            case "member/trueVip": {
                User u = users.get(s(p, "uid"));
                return m("vip", u != null && u.vip);
            }
            case "getAliPay": return aliPayOrder(p);
            case "member/getWeiXinPayNodeMingjubao": return weiXinPayParams(p);
            case "qudao/firstDown": {
                String q = s(p, "qudao");
                firstDowns.merge(q, 1, Integer::sum);
                return m("status", "ok", "qudao", q, "count", firstDowns.get(q));
            }
            case "qudao/qudaoPay":
                payments.add(m("qudao", s(p, "qudao"), "uid", s(p, "uid"), "money", s(p, "money"), "time", System.currentTimeMillis()));
                return m("status", "ok", "count", payments.size());
            case "koucaiBook/getQiNiuToken": return m("token", qiniuToken());
            case "koucaiBook/getMusicList": {
                List<Object> out = new ArrayList<>();
                for (Music mu : data.music) {
                    out.add(m("_id", mu._id, "title", mu.title, "soundUrl", base + mu.sound, "tagType", mu._id, "img", base + mu.img, "vip", mu.vip, "this", false));
                }
                return out;
            }
            case "koucaiBook/getSongCategory": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> c : data.songCategories) {
                    out.add(m("category", c.get("category"), "title", c.get("title"), "count", songsOf(c.get("category")).size()));
                }
                return out;
            }
            case "koucaiBook/getSongList": {
                List<Object> out = new ArrayList<>();
                for (Song so : page(songsOf(s(p, "category")), p)) {
                    out.add(songJson(so));
                }
                return out;
            }
            case "koucaiBook/getSongNext": return songNext(s(p, "category"), s(p, "_id"));
            case "koucaiBook/getListTingBookNew": {
                List<Object> out = new ArrayList<>();
                for (String id : data.books) {
                    out.add(vipInfo(album(id), base));
                }
                return out;
            }
            case "vip/getUserBeiListNew": return tingList(s(p, "markItemId"), num(p, "chongfuNum", 1, 1, 10), base);
            case "vip/getMyKeWaiBook": {
                User u = users.get(s(p, "uid"));
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (String id : u.books.subList(0, Math.min(u.books.size(), num(p, "limit", 20, 1, 100)))) {
                        out.add(vipInfo(album(id), base));
                    }
                }
                return out;
            }
            case "vip/addMyKeWaiBook": {
                User u = user(s(p, "uid"));
                String id = s(p, "zhuanJiId");
                if (album(id) == null) {
                    throw new Fail(404, "专辑不存在");
                }
                u.books.remove(id);
                u.books.add(0, id);
                return m("status", "ok", "count", u.books.size());
            }
            case "vip/getZhuanJiMoreList": return zhuanJiMoreList(p, base);
            case "gushi/getUserBeiListNew": {
                Work w = work(s(p, "markItemId"));
                if (w == null) {
                    throw new Fail(404, "作品不存在");
                }
                List<Object> out = new ArrayList<>();
                out.add(tingItem(w.title, authorName(w), "", w.content, "1/1", base + w.sound, String.valueOf(w.id), String.valueOf(w.id), 0, false));
                return out;
            }
            case "gushi/searchApi": {
                String c = s(p, "condition").trim();
                List<Object> zz = new ArrayList<>();
                for (Author a : page(filter(data.authors, a -> a.name.contains(c)), p)) {
                    zz.add(m("id", a.id, "name", a.name, "dynasty", a.dynasty));
                }
                List<Object> ww = new ArrayList<>();
                for (Work w : page(filter(data.works, w -> w.title.contains(c) || authorName(w).contains(c)), p)) {
                    ww.add(m("id", w.id, "title", w.title, "author", authorName(w)));
                }
                return m("zuozhe", zz, "work", ww);
            }
            case "gushi/getZuozheCol": {
                Author a = author(s(p, "zid"));
                if (a == null) {
                    throw new Fail(404, "作者不存在");
                }
                List<Work> all = filter(data.works, w -> w.authorId == a.id);
                List<Object> list = new ArrayList<>();
                for (Work w : page(all, p)) {
                    list.add(m("title", w.title, "workId", w.id));
                }
                return m("desc", m("name", a.name, "age", a.age, "desc", a.desc, "worksCount", all.size()), "list", list);
            }
            case "gushi/getZhuoPingList": return zuopinList(page(filter(data.works, condition(s(p, "condition"))), p));
            case "gushi/getCateZuopinList": {
                String cid = s(p, "cid");
                return zuopinList(page(filter(data.works, w -> w.cats.contains(cid)), p));
            }
            case "gushi/getDynastyZuozheList": {
                String dy = s(p, "dynasty").replace(" >", "").trim();
                Author by = author(s(p, "zid"));
                String d = dy.isEmpty() && by != null ? by.dynasty : dy;
                List<Object> out = new ArrayList<>();
                for (Author a : filter(data.authors, a -> a.dynasty.equals(d))) {
                    out.add(m("id", a.id, "name", a.name, "dynasty", a.dynasty, "worksCount", filter(data.works, w -> w.authorId == a.id).size()));
                }
                return out;
            }
            default:
                throw new Fail(404, "no such path: " + path);
        }
    }

    // ---------------------------------------------------------------- users and payment

    private Object weiXinLogin(Map<String, String> p) {
        String openid = s(p, "weiXin");
        String uid = s(p, "uid");
        User u = null;
        for (User x : users.values()) {
            if (!openid.isEmpty() && openid.equals(x.weiXin)) {
                u = x;
            }
        }
        if (u == null && !uid.isEmpty()) {
            u = users.get(uid);
        }
        if (u == null) {
            if (openid.isEmpty()) {
                throw new Fail(400, "缺少微信 openid");
            }
            u = new User();
            u.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            users.put(u.uid, u);
        }
        if (!openid.isEmpty()) u.weiXin = openid;
        if (!s(p, "name").isEmpty()) u.name = s(p, "name");
        if (!s(p, "weiXinHeaderImg").isEmpty()) u.img = s(p, "weiXinHeaderImg");
        if (!s(p, "unionid").isEmpty()) u.unionid = s(p, "unionid");
        return userData(u);
    }

    private Map<String, Object> userData(User u) {
        Map<String, Object> r = m("uid", u.uid, "name", u.name, "weiXinHeaderImg", u.img, "isSet", true,
                "isSubei", u.vip, "chaJia", u.vip ? 0 : data.chaJia);
        if (u.vip) {
            r.put("plusStr", "Plus 会员");
        }
        return r;
    }

    private User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Fail(404, "用户不存在");
        }
        return u;
    }

    /** Checks uid and the plan, records the order and returns its number. */
    private String newOrder(Map<String, String> p) {
        User u = user(s(p, "uid"));
        String price = data.plans.get(s(p, "upType"));
        if (price == null || !price.equals(s(p, "money"))) {
            throw new Fail(400, "金额与套餐不符");
        }
        String no = "MJB" + System.currentTimeMillis() + (++orderSeq);
        payments.add(m("order", no, "uid", u.uid, "money", price, "upType", s(p, "upType"), "paid", false));
        return no;
    }

    private String aliPayOrder(Map<String, String> p) {
        String no = newOrder(p);
        String biz = gson.toJson(m("out_trade_no", no, "total_amount", s(p, "money"), "subject", "Plus会员", "product_code", "QUICK_MSECURITY_PAY"));
        String q = "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + System.currentTimeMillis() / 1000
                + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&passback_params=" + URLEncoder.encode(s(p, "uid"), StandardCharsets.UTF_8);
        // The stub signs the order string with the hex SHA-256 of the query it has built. Alipay's
        // own app-pay order strings are signed differently: they carry a sign_type parameter and
        // an RSA or RSA2 signature in Base64, and their timestamp is a formatted date-time rather
        // than epoch seconds.
        return q + "&sign=" + sha256(q);
    }

    private String weiXinPayParams(Map<String, String> p) {
        String no = newOrder(p);
        Map<String, Object> r = m("appid", "standin", "partnerid", "standin", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The stub signs with the SHA-256 of the map's toString() form ("{appid=standin,
        // partnerid=...}"), upper-cased. WeChat Pay signs differently: it sorts the parameters by
        // key, joins them as key=value pairs with "&", appends the merchant key, and then takes
        // the upper-cased MD5 or HMAC-SHA256 of that string.
        r.put("sign", sha256(r.toString()).toUpperCase());
        return gson.toJson(r);
    }

    /** An upload token in Qiniu's form, AK:signature:policy, for the bucket for an hour. */
    private static String qiniuToken() {
        String policy = "{\"scope\":\"" + QINIU_BUCKET + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return QINIU_AK + ":" + qiniuSign(encoded) + ":" + encoded;
    }

    /** As Qiniu signs: HMAC-SHA1 of the encoded policy with the account's secret key, URL-safe Base64. */
    static String qiniuSign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- recite texts

    private List<Song> songsOf(String category) {
        return filter(data.songs, so -> so.category.equals(category));
    }

    /** The text with _id; with an empty _id the one after the last served of the category. */
    private Object songNext(String category, String id) {
        if (!id.isEmpty() && work(id) != null) { // a poetry work id (the listening twin and its card)
            Song so = new Song();
            so._id = id;
            so.category = category;
            so.work = work(id).id;
            return songJson(so);
        }
        // without a category (the share card) a text id is looked up in all of them
        List<Song> list = category.isEmpty() && !id.isEmpty() ? data.songs : songsOf(category);
        if (list.isEmpty()) {
            throw new Fail(404, "没有这个分类");
        }
        int i;
        if (id.isEmpty()) {
            Integer last = songCursor.get(category);
            i = last == null ? 0 : (last + 1) % list.size();
        } else {
            i = -1;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k)._id.equals(id)) {
                    i = k;
                }
            }
            if (i < 0) {
                throw new Fail(404, "没有这段文字");
            }
        }
        songCursor.put(category, i);
        return songJson(list.get(i));
    }

    private Map<String, Object> songJson(Song so) {
        Work w = so.work == null ? null : work(String.valueOf(so.work));
        if (w != null) {
            Author a = author(String.valueOf(w.authorId));
            return m("_id", so._id, "category", so.category, "title", w.title, "des", a.dynasty + "·" + a.name, "content", w.content, "niandai", a.dynasty);
        }
        return m("_id", so._id, "category", so.category, "title", so.title, "des", so.des, "content", so.content, "niandai", so.niandai);
    }

    // ---------------------------------------------------------------- albums and listening queues

    private Album album(String id) {
        for (Album a : data.albums) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> vipInfo(Album a, String base) {
        // the app reads addTime as the album id (TrendingFragment showMyCard2/showMyCard3)
        return m("_id", a.id, "title", a.title, "img", base + a.img, "addTime", a.id, "count", data.sets.get(a.set).size());
    }

    /** The album's (or the work's) entries, each repeated `repeat` times in listening order. */
    private List<Object> tingList(String markItemId, int repeat, String base) {
        Album al = album(markItemId);
        List<JsonElement> items = new ArrayList<>();
        if (al != null) {
            items.addAll(data.sets.get(al.set));
        } else if (work(markItemId) != null) {
            items.add(new JsonPrimitive(work(markItemId).id));
        }
        List<Object> out = new ArrayList<>();
        int n = items.size();
        for (int i = 0; i < n; i++) {
            JsonElement e = items.get(i);
            int next = ((i + 1) % n) * repeat;
            for (int k = 1; k <= repeat; k++) {
                String count = (i + 1) + "/" + n + (repeat > 1 ? " 第" + k + "遍" : "");
                String tag = al == null ? "" : al.title;
                if (e.isJsonPrimitive()) {
                    Work w = work(e.getAsString());
                    out.add(tingItem(w.title, authorName(w), tag, w.content, count, base + w.sound, String.valueOf(w.id), markItemId, next, false));
                } else {
                    JsonObject o = e.getAsJsonObject();
                    out.add(tingItem(o.get("title").getAsString(), o.get("author").getAsString(), tag, o.get("content").getAsString(), count,
                            base + o.get("sound").getAsString(), "", markItemId, next, o.has("en") && o.get("en").getAsBoolean()));
                }
            }
        }
        return out;
    }

    private Map<String, Object> tingItem(String title, String author, String tag, String content, String countStr, String soundUrl,
                                         String workId, String tingCardId, int next, boolean en) {
        return m("title", title, "author", author, "tag", tag, "content", content, "countStr", countStr, "soundUrl", soundUrl,
                "workId", workId, "tingCardId", tingCardId, "nexTingListPosition", next, "en", en);
    }

    private Object zhuanJiMoreList(Map<String, String> p, String base) {
        String type = s(p, "type");
        String sub = s(p, "sub1Id");
        List<Album> list;
        if (type.equals("my")) {
            list = new ArrayList<>();
            for (String id : user(s(p, "uid")).books) {
                list.add(album(id));
            }
        } else if (type.equals("ziZhi")) {
            user(s(p, "uid"));
            list = filter(data.albums, a -> a.subs.contains("ziZhi"));
        } else if (!type.isEmpty() || !sub.isEmpty()) {
            String key = type.isEmpty() ? sub : type;
            list = filter(data.albums, a -> a.subs.contains(key));
        } else {
            throw new Fail(400, "缺少 sub1Id 或 type");
        }
        List<Object> out = new ArrayList<>();
        for (Album a : page(list, p)) {
            out.add(vipInfo(a, base));
        }
        return out;
    }

    // ---------------------------------------------------------------- poems

    private Work work(String id) {
        for (Work w : data.works) {
            if (String.valueOf(w.id).equals(id)) {
                return w;
            }
        }
        return null;
    }

    private Author author(String id) {
        for (Author a : data.authors) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private String authorName(Work w) {
        Author a = author(String.valueOf(w.authorId));
        return a == null ? "" : a.name;
    }

    private List<Object> zuopinList(List<Work> works) {
        List<Object> out = new ArrayList<>();
        for (Work w : works) {
            Author a = author(String.valueOf(w.authorId));
            out.add(m("workId", w.id, "title", w.title, "author", a.name, "dynasty", a.dynasty, "content", w.content, "genre", w.genre));
        }
        return out;
    }

    /**
     * The works filter from ConditionZuoPin.getAllArr(): "朝代:唐;作者:李白,杜甫;题材:诗", any part
     * left out. Within a part any value matches; all given parts must match. "" matches all.
     */
    private Predicate<Work> condition(String c) {
        Map<String, List<String>> parts = new HashMap<>();
        for (String part : c.split(";")) {
            int i = part.indexOf(':');
            if (i > 0) {
                parts.put(part.substring(0, i).trim(), Arrays.asList(part.substring(i + 1).trim().split("\\s*,\\s*")));
            } else if (!part.trim().isEmpty()) {
                throw new Fail(400, "条件格式不对: " + part);
            }
        }
        return w -> {
            Author a = author(String.valueOf(w.authorId));
            return (!parts.containsKey("朝代") || parts.get("朝代").contains(a.dynasty))
                    && (!parts.containsKey("作者") || parts.get("作者").contains(a.name))
                    && (!parts.containsKey("题材") || parts.get("题材").contains(w.genre));
        };
    }

    // ---------------------------------------------------------------- helpers

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String k, int def, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(s(p, k).trim())));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page `page` (from 1) of `limit` (default 20) items. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int limit = num(p, "limit", 20, 1, 100);
        int from = (num(p, "page", 1, 1, 100000) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static <T> List<T> filter(List<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }
}
