// Stand-in for the app's API server, which can't be had here: a small working server on 127.0.0.1.
// Its store is seeded from data.json and kept in memory while it runs; answers are computed from it.
// POST bodies are form fields; answers are {"status":1|0,"msg":…,"result":…}. A websocket beside it
// pushes {"status":1,"msg":…} to a connected user who is sent a message.
package host;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static ApiServer forApp;
    private final NanoHTTPD http;
    private final WebSocketServer push;
    private final String base;
    private JSONObject db;

    public ApiServer() throws Exception {
        http = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    return ApiServer.this.serve(session);
                } catch (Exception e) {
                    return newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", e.toString());
                }
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + http.getListeningPort();
        seed();
        final CountDownLatch started = new CountDownLatch(1);
        push = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String uid = loginUid(form(handshake.getResourceDescriptor().replaceFirst("^[^?]*\\?", "")));
                if (uid == null) {
                    conn.close();
                } else {
                    conn.setAttachment(uid);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        push.start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** Starts one server and points the app at it through the properties baoma.host and baoma.ws. */
    public static synchronized ApiServer forApp() throws Exception {
        if (forApp == null) {
            forApp = new ApiServer();
            System.setProperty("baoma.host", forApp.host());
            System.setProperty("baoma.ws", forApp.ws());
        }
        return forApp;
    }

    /** The address the app's {@code baoma.host} points at. */
    public String host() {
        return base;
    }

    /** The address the app's {@code baoma.ws} points at. */
    public String ws() {
        return "ws://127.0.0.1:" + push.getPort() + "/ws";
    }

    /** Fills the store afresh from data.json. */
    public synchronized void seed() throws IOException, JSONException {
        db = new JSONObject(new String(read(ApiServer.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8)
                .replace("{base}", base));
    }

    private Response serve(NanoHTTPD.IHTTPSession session) throws Exception {
        String path = session.getUri();
        if (path.startsWith("/v1/")) {
            session.parseBody(new HashMap<String, String>());
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json; charset=utf-8", answer(path, session.getParms()));
        }
        if (path.startsWith("/img/") && ApiServer.class.getResource(path.substring(1)) != null) {
            byte[] png = read(ApiServer.class.getResourceAsStream(path.substring(1)));
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
        }
        // The app writes its pages as HOST + "//about.html": the page is looked up with one slash.
        String page = db.getJSONObject("pages").optString(path.replaceFirst("^/+", "/"), null);
        return page == null ? NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "")
                : NanoHTTPD.newFixedLengthResponse(Status.OK, "text/html; charset=utf-8", page);
    }

    /** Answers one API call: the path as the app writes it and its form fields. */
    public synchronized String answer(String path, Map<String, String> p) throws JSONException {
        String uid = loginUid(p);
        boolean needsLogin = path.matches(".*/(forum/(reply|add|report)|check/chat|follow/(add|my)|quan/(my|follow)"
                + "|user/(edit|view_user_info)|ask/(add|my)|cart/(add|my)|jifen/log|msg/.*)");
        if (needsLogin && uid == null) {
            return fail("请先登录");
        }
        JSONArray list = new JSONArray();
        switch (path) {
            case "/v1//index/home": {
                List<JSONObject> posts = posts(null, null);
                for (JSONObject post : posts.subList(0, Math.min(6, posts.size()))) {
                    list.put(post);
                }
                JSONArray articles = new JSONArray();
                for (JSONObject article : rows("articles", null, null)) {
                    articles.put(pick(article, "id", "title", "cover", "shijian"));
                }
                return new JSONObject().put("status", 1).put("side", db.get("side")).put("announcement", db.get("announcement"))
                        .put("menu", db.get("menu")).put("forum", list).put("article", articles).toString();
            }
            case "/v1//forum/home":
                return ok("", page(posts("quan_id", p.get("quan_id")), p.get("page")));
            case "/v1//forum/member":
                return ok("", new JSONArray(posts("uid", p.get("userid"))));
            case "/v1//follow/my": {
                List<JSONObject> posts = new ArrayList<>();
                for (JSONObject follow : rows("follows", "uid", uid)) {
                    posts.addAll(posts("uid", follow.getString("userid")));
                }
                Collections.sort(posts, (a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
                return posts.isEmpty() ? fail("没有数据") : ok("", new JSONArray(posts));
            }
            case "/v1//forum/view": {
                JSONObject forum = row("forums", "id", p.get("id"));
                if (forum == null) {
                    return fail("帖子不存在");
                }
                forum.put("hits", String.valueOf(Integer.parseInt(forum.getString("hits")) + 1));
                JSONObject post = post(forum);
                JSONArray photos = forum.getJSONArray("photo");
                for (int i = 0; i < photos.length(); i++) {
                    list.put(new JSONObject().put("photo", photos.getString(i)).put("thumb", photos.getString(i)));
                }
                return ok("", post.put("uid", forum.getString("uid")).put("content", forum.getString("content"))
                        .put("quan_id", forum.getString("quan_id")).put("phone", forum.getString("phone"))
                        .put("weixin", forum.getString("weixin")).put("photo", list));
            }
            case "/v1//forum/getReply": {
                List<JSONObject> replies = rows("replies", "forum_id", p.get("id"));
                Collections.reverse(replies);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject reply : replies) {
                    JSONObject quoted = row("replies", "id", reply.getString("pid"));
                    rows.add(withUser(pick(reply, "id", "uid", "forum_id", "content", "shijian"), reply.getString("uid"))
                            .put("reply_user", quoted == null ? "" : user(quoted.getString("uid")).getString("nickname"))
                            .put("reply_info", quoted == null ? "" : quoted.getString("content")));
                }
                return ok("", page(rows, p.get("page")));
            }
            case "/v1//forum/reply":
                if (row("forums", "id", p.get("forum_id")) == null || empty(p.get("content"))) {
                    return fail("评论内容不能为空");
                }
                add("replies", new JSONObject().put("forum_id", p.get("forum_id")).put("uid", uid)
                        .put("pid", empty(p.get("pid")) ? "0" : p.get("pid")).put("content", p.get("content")).put("shijian", now()));
                return ok("评论成功", "");
            case "/v1//forum/add":
                if (empty(p.get("title")) || empty(p.get("content"))) {
                    return fail("请输入标题和内容");
                }
                add("forums", new JSONObject().put("uid", uid).put("quan_id", db.getJSONArray("quans").getJSONObject(0).getString("id"))
                        .put("title", p.get("title")).put("content", p.get("content")).put("phone", "").put("weixin", "")
                        .put("city", "").put("top", "0").put("hits", "0").put("shijian", now()).put("photo", new JSONArray()));
                return ok("发布成功", "");
            case "/v1//forum/report":
                if (empty(p.get("content"))) {
                    return fail("请输入举报原因");
                }
                add("reports", new JSONObject().put("uid", uid).put("content", p.get("content")));
                return ok("举报成功，我们会尽快处理", "");
            case "/v1//check/chat":
                return ok("", "");
            case "/v1//user/show": {
                JSONObject user = user(p.get("userid"));
                return user == null ? fail("用户不存在") : ok("", pick(user, "uid", "nickname", "avatar", "remark"));
            }
            case "/v1//user/login": {
                JSONObject user = row("users", "username", p.get("username"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return session(user, p.get("token"), "登录成功");
            }
            case "/v1//user/reg": {
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return fail("请输入用户名和密码");
                }
                if (row("users", "username", p.get("username")) != null) {
                    return fail("用户名已存在");
                }
                JSONObject user = new JSONObject().put("uid", String.valueOf(db.getJSONArray("users").length() + 1))
                        .put("username", p.get("username")).put("password", p.get("password")).put("nickname", p.get("username"))
                        .put("avatar", base + "/img/gray.png").put("remark", "").put("dengji", "1").put("jifen", "0").put("phone", "");
                db.getJSONArray("users").put(user);
                return session(user, p.get("token"), "注册成功");
            }
            case "/v1//user/findpass": {
                JSONObject user = row("users", "username", p.get("username"));
                if (user == null || empty(p.get("phone")) || !user.getString("phone").equals(p.get("phone"))) {
                    return fail("用户名和手机号不匹配");
                }
                user.put("password", p.get("password"));
                return ok("密码已重置，请重新登录", "");
            }
            case "/v1//user/edit":
                if (empty(p.get("nickname"))) {
                    return fail("昵称不能为空");
                }
                user(uid).put("nickname", p.get("nickname")).put("remark", p.get("remark"));
                return ok("修改成功", "");
            case "/v1//user/view_user_info":
                return ok("", pick(user(uid), "uid", "nickname", "avatar", "dengji", "jifen")
                        .put("fensi", String.valueOf(rows("follows", "userid", uid).size()))
                        .put("guanzhu", String.valueOf(rows("follows", "uid", uid).size())));
            case "/v1//follow/add": {
                String userid = p.get("userid");
                if (user(userid) == null) {
                    return fail("用户不存在");
                }
                if (userid.equals(uid)) {
                    return fail("不能关注自己");
                }
                for (JSONObject follow : rows("follows", "uid", uid)) {
                    if (follow.getString("userid").equals(userid)) {
                        return fail("已经关注过了");
                    }
                }
                add("follows", new JSONObject().put("uid", uid).put("userid", userid));
                return ok("关注成功", "");
            }
            case "/v1//follow/fans":
                for (JSONObject follow : rows("follows", "userid", p.get("userid"))) {
                    list.put(pick(user(follow.getString("uid")), "uid", "nickname", "avatar", "remark"));
                }
                return ok("", list);
            case "/v1//quan/my":
                for (JSONObject follow : rows("quan_follows", "uid", uid)) {
                    JSONObject quan = row("quans", "id", follow.getString("quan_id"));
                    list.put(pick(quan, "name", "cover", "info").put("quan_id", quan.getString("id")));
                }
                return list.length() == 0 ? fail("您还没有关注过圈子") : ok("", list);
            case "/v1//quan/view": {
                JSONObject quan = row("quans", "id", p.get("id"));
                return quan == null ? fail("圈子不存在") : ok("", quan);
            }
            case "/v1//quan/follow":
                if (row("quans", "id", p.get("id")) == null) {
                    return fail("圈子不存在");
                }
                for (JSONObject follow : rows("quan_follows", "uid", uid)) {
                    if (follow.getString("quan_id").equals(p.get("id"))) {
                        return fail("已经关注过了");
                    }
                }
                add("quan_follows", new JSONObject().put("uid", uid).put("quan_id", p.get("id")));
                return ok("关注成功", "");
            case "/v1//article/list":
                for (JSONObject article : rows("articles", null, null)) {
                    list.put(pick(article, "id", "title", "cover", "shijian"));
                }
                return ok("", list);
            case "/v1//article/view": {
                JSONObject article = row("articles", "id", p.get("id"));
                return article == null ? fail("文章不存在") : ok("", article);
            }
            case "/v1//ask/list":
            case "/v1//ask/my": {
                List<JSONObject> asks = rows("asks", path.endsWith("my") ? "uid" : null, uid);
                Collections.reverse(asks);
                for (JSONObject ask : asks) {
                    list.put(withUser(pick(ask, "id", "info", "reply"), ask.getString("uid")));
                }
                return ok("", list);
            }
            case "/v1//ask/add":
                if (empty(p.get("info"))) {
                    return fail("请输入您的问题");
                }
                add("asks", new JSONObject().put("uid", uid).put("info", p.get("info")).put("reply", ""));
                return ok("提问成功，请等待专家答复", "");
            case "/v1//shop/index":
                return ok("", db.getJSONArray("products"));
            case "/v1//cart/add":
                if (row("products", "id", p.get("id")) == null) {
                    return fail("商品不存在");
                }
                add("carts", new JSONObject().put("uid", uid).put("product_id", p.get("id")));
                return ok("已加入购物车", "");
            case "/v1//cart/my": {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JSONObject cart : rows("carts", "uid", uid)) {
                    Integer count = counts.get(cart.getString("product_id"));
                    counts.put(cart.getString("product_id"), count == null ? 1 : count + 1);
                }
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    list.put(pick(row("products", "id", entry.getKey()), "title", "cover", "price")
                            .put("number", String.valueOf(entry.getValue())));
                }
                return ok("", list);
            }
            case "/v1//jifen/log":
                return ok("", new JSONArray(rows("jifen", "uid", uid)));
            case "/v1//msg/index": {
                Map<String, JSONObject> partners = new LinkedHashMap<>();
                List<JSONObject> messages = rows("messages", null, null);
                Collections.reverse(messages);
                for (JSONObject msg : messages) {
                    String partner = msg.getString("from").equals(uid) ? msg.getString("to") : msg.getString("from");
                    if (!msg.getString("to").equals(uid) && !msg.getString("from").equals(uid) || partners.containsKey(partner)) {
                        continue;
                    }
                    int noread = 0;
                    for (JSONObject other : messages) {
                        if (other.getString("from").equals(partner) && other.getString("to").equals(uid) && other.getString("read").equals("0")) {
                            noread++;
                        }
                    }
                    JSONObject user = user(partner);
                    partners.put(partner, new JSONObject().put("id", Integer.parseInt(msg.getString("id")))
                            .put("userid", Integer.parseInt(partner)).put("cover", user.getString("avatar"))
                            .put("title", user.getString("nickname")).put("msg", msg.getString("msg"))
                            .put("time", msg.getString("time")).put("noread", noread));
                }
                return partners.isEmpty() ? fail("没有新的消息") : ok("", new JSONArray(partners.values()));
            }
            case "/v1//msg/chat":
                for (JSONObject msg : rows("messages", null, null)) {
                    boolean fromPartner = msg.getString("from").equals(p.get("userid")) && msg.getString("to").equals(uid);
                    if (fromPartner || msg.getString("from").equals(uid) && msg.getString("to").equals(p.get("userid"))) {
                        if (fromPartner) {
                            msg.put("read", "1");
                        }
                        list.put(withUser(pick(msg, "msg", "time").put("uid", msg.getString("from")), msg.getString("from")));
                    }
                }
                return ok("", list);
            case "/v1//msg/send": {
                String to = p.get("userid");
                if (user(to) == null || empty(p.get("msg"))) {
                    return fail("消息不能为空");
                }
                add("messages", new JSONObject().put("from", uid).put("to", to).put("msg", p.get("msg")).put("time", now()).put("read", "0"));
                String pushed = new JSONObject().put("status", 1).put("msg", p.get("msg")).toString();
                for (WebSocket conn : push.getConnections()) {
                    if (to.equals(conn.getAttachment())) {
                        conn.send(pushed);
                    }
                }
                return ok("发送成功", "");
            }
            default:
                return fail("接口不存在");
        }
    }

    /** The uid whose auth the fields carry, or null. */
    private synchronized String loginUid(Map<String, String> p) {
        JSONObject user = user(p.get("uid"));
        return user != null && !user.optString("auth").isEmpty() && user.optString("auth").equals(p.get("auth"))
                ? user.optString("uid") : null;
    }

    private String session(JSONObject user, String token, String msg) throws JSONException {
        if (user.optString("auth").isEmpty()) {
            user.put("auth", UUID.randomUUID().toString().replace("-", ""));
        }
        return new JSONObject().put("status", 1).put("msg", msg).put("uid", user.getString("uid"))
                .put("auth", user.getString("auth")).put("token", empty(token) ? UUID.randomUUID().toString() : token).toString();
    }

    /** Posts as the lists show them, newest first; key null means all. */
    private List<JSONObject> posts(String key, String value) throws JSONException {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject forum : rows("forums", empty(value) ? null : key, value)) {
            posts.add(0, post(forum));
        }
        return posts;
    }

    private JSONObject post(JSONObject forum) throws JSONException {
        JSONArray photo = forum.getJSONArray("photo");
        return withUser(pick(forum, "id", "title", "top", "hits", "shijian", "city", "photo"), forum.getString("uid"))
                .put("info", forum.getString("content"))
                .put("comments", String.valueOf(rows("replies", "forum_id", forum.getString("id")).size()))
                .put("quan", row("quans", "id", forum.getString("quan_id")).getString("name"))
                .put("type", photo.length() == 1 ? "1" : "0").put("cover", photo.optString(0));
    }

    private JSONObject withUser(JSONObject row, String uid) throws JSONException {
        JSONObject user = user(uid);
        return row.put("nickname", user.getString("nickname")).put("avatar", user.getString("avatar")).put("dengji", user.getString("dengji"));
    }

    private static JSONArray page(List<JSONObject> rows, String page) {
        int start = (Integer.parseInt(empty(page) ? "1" : page) - 1) * PAGE_SIZE;
        return new JSONArray(rows.subList(Math.min(start, rows.size()), Math.min(start + PAGE_SIZE, rows.size())));
    }

    private JSONObject user(String uid) {
        return row("users", "uid", uid);
    }

    private JSONObject row(String table, String key, String value) {
        List<JSONObject> rows = rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of a table whose key holds value; key null means all rows. */
    private List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = db.optJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (key == null || row.optString(key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void add(String table, JSONObject row) throws JSONException {
        JSONArray array = db.getJSONArray(table);
        array.put(row.put("id", String.valueOf(array.length() + 1)));
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        return new JSONObject(from, keys);
    }

    private static String ok(String msg, Object result) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg).put("result", result).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg).toString();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Form fields, as Volley sends them (a trailing '&' included). */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
