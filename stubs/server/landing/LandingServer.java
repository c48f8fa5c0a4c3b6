// Stand-in for the platform's server (landing.php and any other page), in memory on 127.0.0.1 at a free port.
package landing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingServer {
    static class Account {
        String uid, name, password, token;
        boolean guest;
    }

    public final List<Map<String, String>> seen = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public JSONObject settings;
    /** How many of the next requests to answer 503, as a server that is down for a moment. */
    public volatile int failing;

    private final HttpServer server;
    private final Map<String, Account> byName = new HashMap<>(), byUid = new HashMap<>(), byFb = new HashMap<>(),
            byGoogle = new HashMap<>(), byDevice = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private int counter = 0;

    public LandingServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            String b = base();
            settings = new JSONObject()
                    .put("appInstallUrl", new JSONObject().put("android", b + "/install").toString())
                    .put("items", new JSONArray()
                            .put(new JSONObject().put("id", "1").put("name", "更改密碼").put("url", ""))
                            .put(new JSONObject().put("id", "2").put("name", "客服中心").put("url", b + "/service")))
                    .put("share", new JSONObject()
                            .put("fb", new JSONObject().put("forceServer", true).put("url", b + "/share"))
                            .put("line", new JSONObject().put("forceServer", false).put("content", "一起來玩")
                                    .put("hiddenExtra", false).put("extra", " " + b + "/share")))
                    .put("agreementUrl", b + "/agreement")
                    .put("agreementTopic", "服務條款");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public String url() { return base() + "/service/game/V2/landing.php"; }

    public synchronized void addAccount(String account, String password) { newAccount(account, password, false); }

    private Account newAccount(String name, String password, boolean guest) {
        Account a = new Account();
        a.uid = "u" + (++counter);
        a.name = name;
        a.password = password;
        a.guest = guest;
        byUid.put(a.uid, a);
        if (name != null) byName.put(name, a);
        return a;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), fields);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        Map<String, String> record = new LinkedHashMap<>(fields);
        record.put("path", path);
        record.put("method", method);
        seen.add(record);
        if (failing > 0) {
            failing--;
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String body, type = "application/json; charset=utf-8";
        try {
            if (path.endsWith("landing.php")) {
                body = landing(fields).toString();
            } else {
                StringBuilder sb = new StringBuilder(method + " " + path + " ");
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (sb.charAt(sb.length() - 1) != ' ') sb.append('&');
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                body = sb.toString();
                type = "text/plain; charset=utf-8";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject reply(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject login(Account a) throws JSONException {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return reply("1", "登入成功").put("uid", a.uid).put("token", a.token);
    }

    private JSONObject landing(Map<String, String> f) throws JSONException {
        String what = f.containsKey("interface") ? f.get("interface") : f.get("action");
        if (what == null) what = "";
        Account a;
        switch (what) {
            case "1":
                a = byName.get(f.get("account"));
                if (a == null || !a.password.equals(f.get("password"))) return reply("-1", "帳號或密碼錯誤");
                return login(a);
            case "2":
                String id;
                do { id = "mgo" + (++counter); } while (byName.containsKey(id));
                return reply("1", "成功").put("id", id);
            case "3":
                if (byName.containsKey(f.get("account"))) return reply("-2", "帳號已存在");
                return login(newAccount(f.get("account"), f.get("password"), false));
            case "4":
                return login(bound(byFb, f.get("fbId")));
            case "5":
                return login(bound(byGoogle, f.get("googleId")));
            case "6":
                a = byUid.get(f.get("uid"));
                if (a == null || a.token == null || !a.token.equals(f.get("token"))) return reply("-6", "登入已過期");
                return reply("1", "登入有效");
            case "7":
                return reply("1", "成功").put("settings", settings.toString());
            case "8":
                a = byName.get(f.get("account"));
                if (a == null || !a.password.equals(f.get("oldPassword"))) return reply("-8", "舊密碼錯誤");
                if (!String.valueOf(f.get("newPassword")).equals(f.get("repeatPassword"))) return reply("-9", "新密碼不一致");
                a.password = f.get("newPassword");
                return reply("1", "密碼已更改");
            case "9":
                records.add(new LinkedHashMap<>(f));
                return reply("1", "儲值成功");
            case "14":
                a = byDevice.get(f.get("deviceId"));
                if (a == null) {
                    a = newAccount(null, null, true);
                    byDevice.put(f.get("deviceId"), a);
                }
                return login(a);
            case "15":
                a = byUid.get(f.get("uid"));
                if (a == null || !a.guest || a.token == null || !a.token.equals(f.get("token"))) return reply("-15", "訪客帳號不存在");
                if (f.get("account") == null || byName.containsKey(f.get("account"))) return reply("-15", "帳號已存在");
                a.guest = false;
                a.name = f.get("account");
                a.password = f.get("password");
                byName.put(a.name, a);
                return login(a);
            case "getTransNo":
                String order = "P" + (++counter);
                orders.put(order, f.get("transactionNumber"));
                return reply("1", "成功").put("transNo", order);
            case "finish":
                if (!orders.containsKey(f.get("platformOrderId"))) return reply("-20", "訂單不存在");
                return reply("1", "訂單完成");
            default:
                return reply("-99", "未知的接口");
        }
    }

    private Account bound(Map<String, Account> map, String key) {
        Account a = map.get(key);
        if (a == null) {
            a = newAccount(null, null, false);
            map.put(key, a);
        }
        return a;
    }
}
