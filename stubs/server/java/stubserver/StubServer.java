/* Backend replacement (stubs/server): a stand-in for the app's server, which can't be had here.
 * It serves every path the app calls at Config.REQ_MAIN / Config.OLD_REQ (http://127.0.0.1:18080) and the
 * score websocket (ws://127.0.0.1:18081), computing each answer from the request and its state (Store),
 * which is seeded from seed.json at each start.
 *
 * Start: StubServer.start(httpPort, wsPort) (returns it running), stop(); or main(): 18080 / 18081, blocking:
 *     java -cp <classes>:stubs/server/data:<fastjson, Java-WebSocket, slf4j-api> stubserver.StubServer
 *
 * API answers are {code, msg, data, other}: 200 done, 400/404 refused (msg says why), 202 a token that is
 * unknown or expired on a path that needs a signed-in user (the app then logs out).
 *
 * Admin paths (GET or POST, params in the query or the form), for tests and demos:
 *     /admin/goal?mid=&side=a|b[&player=]          a goal in a live match: score up, websocket code 1
 *     /admin/card?mid=&side=a|b&color=red|yellow[&player=]   a card in a live match: websocket code 2 / 3
 *     /admin/status?mid=&status=0|1|2              not started / kick-off now / finished
 *     /admin/version?code=[&name=][&force=0|1]     the version /appazv/v answers (seed: 1, no update)
 *     /admin/expire?token=                         expires a token (its next use answers 202)
 *     /admin/smscode?phone=                        the pending SMS code of a phone (also printed to the log)
 *     /admin/script?name=[&version=][&enable=0|1]  changes an internal script's manifest entry (its file then
 *                                                  says that @version too)
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private HttpServer http;
    private ExecutorService executor;
    private ScoreSocket socket;
    private ApkServer apk;
    Store store;
    private MemberApi memberApi;
    private MatchApi matchApi;
    private Pages pages;

    public static StubServer start(int httpPort, int wsPort) {
        StubServer s = new StubServer();
        try {
            s.socket = new ScoreSocket(wsPort);
            s.socket.startAndWait();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.executor);
            s.http.createContext("/", s::handle);
            String base = "http://127.0.0.1:" + s.http.getAddress().getPort();
            s.store = new Store(base, "ws://127.0.0.1:" + s.socket.getPort());
            s.apk = new ApkServer();
            s.store.apkBase = s.apk.base();
            s.memberApi = new MemberApi(s.store);
            s.matchApi = new MatchApi(s.store);
            s.pages = new Pages(s.store);
            s.http.start();
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
        System.out.println("[stubserver] http on " + s.store.base + ", websocket on " + s.store.wsUrl);
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        if (socket != null) socket.shutdown();
        if (apk != null) apk.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        start(18080, 18081);
        Thread.currentThread().join();
    }

    /** One request: its path and its params (query and urlencoded form, form winning). */
    static class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
        }

        private void parse(String raw) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JSONObject ok(String msg, Object data) {
        return result(200, msg, data, null);
    }

    static JSONObject fail(int code, String msg) {
        return result(code, msg, null, null);
    }

    static JSONObject result(int code, String msg, Object data, Object other) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        o.put("other", other == null ? "" : other);
        return o;
    }

    static final JSONObject NEED_LOGIN = fail(202, "登录已过期，请重新登录");

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", "" + body.length);
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            JSONObject answer = r.path.startsWith("/admin/") ? admin(r) : memberApi.handle(r);
            if (answer == null) answer = matchApi.handle(r);
            if (answer == null && !pages.handle(r)) answer = fail(404, "接口不存在: " + r.path);
            if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject admin(Req r) {
        Store s = store;
        switch (r.path) {
            case "/admin/goal":
            case "/admin/card": {
                Store.Match m = s.matches.get(r.getInt("mid", 0));
                if (m == null) return fail(404, "比赛不存在");
                if (m.status != 1) return fail(400, "比赛不在进行中");
                boolean sideA = !"b".equalsIgnoreCase(r.get("side"));
                String kind = "/admin/goal".equals(r.path) ? "goal" : "red".equalsIgnoreCase(r.get("color")) ? "red" : "yellow";
                String player = r.get("player").isEmpty() ? s.squadPlayer(sideA ? m.a : m.b) : r.get("player");
                JSONObject event = s.addEvent(m, kind, sideA, player);
                int code = "goal".equals(kind) ? 1 : "red".equals(kind) ? 2 : 3;
                socket.push(result(code, "goal".equals(kind) ? "进球" : "red".equals(kind) ? "红牌" : "黄牌", event, null));
                return ok("已推送", s.scoreItem(m, null));
            }
            case "/admin/status": {
                Store.Match m = s.matches.get(r.getInt("mid", 0));
                int status = r.getInt("status", -1);
                if (m == null) return fail(404, "比赛不存在");
                if (status < 0 || status > 2) return fail(400, "status 为 0、1 或 2");
                synchronized (s) {
                    if (status == 1 && m.status == 0) m.start = System.currentTimeMillis();
                    m.status = status;
                }
                return ok("已更新", s.scoreItem(m, null));
            }
            case "/admin/version": {
                int code = r.getInt("code", 0);
                if (code <= 0) return fail(400, "缺少 code");
                synchronized (s) {
                    s.version.put("version_code", code);
                    s.version.put("version_name", r.get("name").isEmpty() ? "1." + (code - 1) : r.get("name"));
                    s.version.put("force", r.getInt("force", 0));
                }
                return ok("已更新", s.version);
            }
            case "/admin/expire": {
                Store.User u = s.byToken(r.get("token"));
                if (u == null) return fail(404, "token 不存在");
                synchronized (s) {
                    u.tokenExpires = 0;
                }
                return ok("已过期", null);
            }
            case "/admin/script": {
                String name = r.get("name");
                if (name.isEmpty()) return fail(400, "缺少 name");
                JSONObject change = new JSONObject();
                if (s.scriptChanges.containsKey(name)) change.putAll(s.scriptChanges.get(name));
                if (!r.get("version").isEmpty()) change.put("version", r.get("version"));
                if (!r.get("enable").isEmpty()) change.put("enable", r.getInt("enable", 1) == 1);
                s.scriptChanges.put(name, change);
                return ok("已更新", change);
            }
            case "/admin/smscode": {
                synchronized (s) {
                    String code = s.smsCodes.get(r.get("phone"));
                    if (code == null) return fail(404, "没有待用的验证码");
                    JSONObject o = new JSONObject();
                    o.put("code", code);
                    return ok("ok", o);
                }
            }
            default:
                return fail(404, "接口不存在: " + r.path);
        }
    }
}
