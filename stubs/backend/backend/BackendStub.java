// Stand-in for the app's backend server: config, users, pay status and WeChat Pay orders, kept in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {
    private static HttpServer server;
    private static volatile int ad = Integer.getInteger("backend.ad", 1);
    private static volatile String menu = System.getProperty("backend.menu", "开通会员");
    // uid -> nickname, userName, phone
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    public static final Set<String> paid = ConcurrentHashMap.newKeySet();
    // prepayId -> uid, status ("0" unpaid)
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    // set by a test: every request is answered with 503 and no body
    public static volatile boolean failing;

    public static void main(String[] args) {
        start();
    }

    public static void setConfig(int newAd, String newMenu) {
        ad = newAd;
        menu = newMenu;
    }

    public static void setPaid(String uid) {
        paid.add(uid);
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            String base = System.getProperty("streetview.backend", "http://127.0.0.1:18080/");
            int port = URI.create(base).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 18080 : port), 0);
            server.createContext("/", BackendStub::handle);
            server.start();
            System.out.println("backend stub on " + base);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (failing) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String uid = p.getOrDefault("uid", "");
        String body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        switch (path) {
            case "/config":
                body = "{\"msg\":\"ok\",\"config\":{\"ad\":" + ad + ",\"menu\":" + q(menu) + "}}";
                break;
            case "/payStatus":
                body = "{\"msg\":\"ok\",\"status\":" + (paid.contains(uid) ? 1 : 0) + "}";
                break;
            case "/addUser":
            case "/updateUser":
                Map<String, String> u = users.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
                for (String k : new String[]{"nickname", "userName", "phone"}) {
                    if (p.get(k) != null) u.put(k, p.get(k));
                }
                body = "{\"msg\":\"ok\"}";
                break;
            case "/createOrder":
                body = order(uid);
                break;
            default:
                if (path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                    body = "<html><body><h3>" + path.substring(1) + "</h3></body></html>";
                } else {
                    code = 404;
                    body = "{\"msg\":\"not found\"}";
                }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // 新订单，记为未支付；签名为各字段加商户密钥的 MD5
    private static String order(String uid) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String partner = "stub-partner";
        String pkg = "Sign=WXPay";
        String sign = md5("noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + partner
                + "&prepayid=" + prepayId + "&timestamp=" + ts + "&key=stub-key");
        orders.put(prepayId, new ConcurrentHashMap<>(Map.of("uid", uid, "status", "0")));
        return "{\"msg\":\"ok\",\"partnerId\":" + q(partner) + ",\"prepayId\":" + q(prepayId)
                + ",\"packageValue\":" + q(pkg) + ",\"nonceStr\":" + q(nonce)
                + ",\"timeStamp\":" + q(ts) + ",\"sign\":" + q(sign) + "}";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
