// Stand-in for the union API server, the SDK API server and the GDT report endpoints (/log, /stdlog), for tests and the example.
package com.player.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.crypto.Cipher;

public class StubServer {

    /** PKCS#8 PEM private half of src/main/assets/key/public.pem, relative to the working directory (the project root). */
    private static final String keyFile = "stubs/server/key/private.pem";

    /** One SDK account; a test may change the flags and password. */
    public static class Account {
        public final String uid;
        public volatile String pwd;
        public volatile String mobile;
        public volatile String sid = "";
        public volatile int trueNameSwitch = 0;
        public volatile String trueName = "";
        public volatile int adult = 1;

        Account(String uid, String pwd) {
            this.uid = uid;
            this.pwd = pwd;
        }
    }

    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Pay channels answered by sdk.pay.getPayState, key -> display name; a test may change them. */
    public final Map<String, String> payChannels = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile int payState = 1;
    public volatile int isCheckAccountPwd = 0;
    /** When above 0, cp.pay.create's extension carries payCooperation (the SDK is inited again before paying). */
    public volatile int payCooperation = 0;
    /** The "id" sdk.pay.createOrder answers: 0 opens the WeChat pay URL outside, any other value in the SDK's web pay page. */
    public volatile int payUrlId = 0;
    /** When set, each service that fixedFor accepts (by default every union service, not sdk.*) answers with this body and fixedStatus instead of its answer. */
    public volatile String fixedBody;
    public volatile int fixedStatus = 200;
    public volatile Predicate<String> fixedFor = service -> !service.startsWith("sdk.");

    private final HttpServer server;
    private final PrivateKey privateKey;
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private volatile String sdkAppId;
    private volatile String sdkLoginKey;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    private volatile String lastOrderId;

    private StubServer(int port, String appId, String loginKey) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(keyFile)), StandardCharsets.UTF_8);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""))));
        setSdkApp(appId, loginKey);
        payChannels.put("wxpay", "微信");
        payChannels.put("alipay", "支付宝");
        payChannels.put("voucher", "代金券");
        payChannels.put("coin", "平台币");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** appId/loginKey: the game's pair (GameUnionInitParams); signs are checked with it, and it is also the SDK app us.info.channel hands out. */
    public static StubServer start(int port, String appId, String loginKey) {
        try {
            return new StubServer(port, appId, loginKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("StubServer: cannot read " + keyFile, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The SDK app (appid, cpLoginKey) that us.info.channel and cp.pay.create hand out; its signs are accepted too. */
    public void setSdkApp(String appId, String loginKey) {
        apps.put(appId, loginKey);
        sdkAppId = appId;
        sdkLoginKey = loginKey;
    }

    public Account addAccount(String user, String pwd) {
        Account account = new Account(String.valueOf(ids.incrementAndGet()), pwd);
        accounts.put(user, account);
        return account;
    }

    public Account account(String user) {
        return accounts.get(user);
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks an order paid (and the union order it was made for, if any). */
    public void markPaid(String orderId) {
        if (!orders.containsKey(orderId)) {
            throw new IllegalArgumentException("unknown order " + orderId);
        }
        paid.put(orderId, true);
        if (orders.containsKey(orders.get(orderId))) {
            paid.put(orders.get(orderId), true);
        }
    }

    public String lastOrderId() {
        return lastOrderId;
    }

    public List<String> services() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> form : requests()) {
            out.add(form.getOrDefault("service", ""));
        }
        return out;
    }

    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/log") || path.equals("/stdlog")) {
            reports.add(body);
            send(exchange, "application/json", "{}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, "text/html", page(path));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        requests.add(form);
        String service = form.getOrDefault("service", "");
        if (fixedBody != null && fixedFor.test(service)) {
            exchange.sendResponseHeaders(fixedStatus, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(fixedBody.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject answer = new JsonObject();
        JsonObject state = new JsonObject();
        answer.add("state", state);
        try {
            if (service.startsWith("sdk.web.")) {
                check(sdkSignOk(service, json(form.get("data")), form.get("sign")), "签名错误");
                send(exchange, "text/html", page(service.substring("sdk.web.".length())));
                return;
            }
            answer.add("data", service.startsWith("sdk.") ? sdk(service, form) : union(service, form));
            state.addProperty("code", 1);
            state.addProperty("msg", "");
        } catch (Fail e) {
            state.addProperty("code", 0);
            state.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            state.addProperty("code", 0);
            state.addProperty("msg", "服务异常: " + e);
        }
        send(exchange, "application/json", answer.toString());
    }

    private JsonObject sdk(String service, Map<String, String> form) {
        JsonObject d = json(form.get("data"));
        check(sdkSignOk(service, d, form.get("sign")), "签名错误");
        JsonObject out = new JsonObject();
        String user = str(d, "username");
        Account account = accounts.get(user);
        switch (service) {
            case "sdk.user.login":
                check(account != null && md5(account.pwd).equalsIgnoreCase(str(d, "passwd")), "账号或密码错误");
                account.sid = md5(user + random.nextLong());
                out.addProperty("uid", account.uid);
                out.addProperty("user_name", user);
                out.addProperty("nick_name", user);
                out.addProperty("playUrl", "");
                out.addProperty("sid", account.sid);
                out.addProperty("extension", "");
                out.addProperty("trueName", account.trueName);
                out.addProperty("trueNameSwitch", account.trueNameSwitch);
                out.addProperty("adult", account.adult);
                out.addProperty("isOldUser", 0);
                out.addProperty("isBindMobile", account.mobile == null ? 0 : 1);
                break;
            case "sdk.user.register":
                check(!user.isEmpty() && !str(d, "pwd").isEmpty(), "账号或密码为空");
                check(account == null, "账号已存在");
                addAccount(user, str(d, "pwd"));
                break;
            case "sdk.user.sendCode":
                check(!str(d, "mobile").isEmpty(), "手机号为空");
                smsCodes.put(str(d, "mobile"), String.format("%06d", random.nextInt(1000000)));
                break;
            case "sdk.user.mobileReg":
                check(account == null && accounts.values().stream().noneMatch(a -> str(d, "mobile").equals(a.mobile)), "手机号已被注册");
                check(!str(d, "pwd").isEmpty(), "密码为空");
                checkCode(d);
                addAccount(user, str(d, "pwd")).mobile = str(d, "mobile");
                break;
            case "sdk.user.checkUserMobileCode":
                check(account != null, "账号不存在");
                check(account.mobile == null || account.mobile.equals(str(d, "mobile")), "手机号与账号不符");
                checkCode(d);
                break;
            case "sdk.user.updatePwd":
                check(account != null, "账号不存在");
                check(!str(d, "pwd").isEmpty(), "密码为空");
                account.pwd = str(d, "pwd");
                break;
            case "sdk.game.enterGame":
                break;
            case "sdk.pay.getPayState":
                out.addProperty("payState", payState);
                synchronized (payChannels) {
                    out.add("payChannel", new Gson().toJsonTree(payChannels));
                }
                break;
            case "sdk.pay.createOrder":
                check(payChannels.containsKey(str(d, "payChannel")), "支付方式不可用");
                String orderId = newOrder(str(d, "cpOrder"));
                out.addProperty("order_id", orderId);
                out.addProperty("payURL", "http://127.0.0.1:" + port() + "/pay/" + orderId);
                out.addProperty("id", payUrlId);
                out.addProperty("payData", "order_id=" + orderId + "&price=" + str(d, "price"));
                break;
            case "sdk.pay.checkOrder":
                check(paid.containsKey(str(d, "order_id")), "订单未支付");
                break;
            default:
                throw new Fail("未知服务: " + service);
        }
        return out;
    }

    private JsonObject union(String service, Map<String, String> form) throws Exception {
        check(unionSignOk(service, form), "签名错误");
        JsonObject ext = json(form.get("extension"));
        JsonObject out = new JsonObject();
        JsonObject app = new JsonObject();
        app.addProperty("appid", sdkAppId);
        app.addProperty("cpLoginKey", sdkLoginKey);
        switch (service) {
            case "us.info.channel":
                out.addProperty("sdkChannelID", 2);
                out.addProperty("isCheckAccountPwd", isCheckAccountPwd);
                out.addProperty("extension", app.toString());
                break;
            case "us.login.check":
                JsonObject data = ext.has("data") && ext.get("data").isJsonObject() ? ext.getAsJsonObject("data") : new JsonObject();
                String user = str(data, "user_name");
                Account account = accounts.get(user);
                check(account != null && !account.sid.isEmpty() && account.sid.equals(str(data, "sid")), "登录校验失败");
                out.addProperty("userID", account.uid);
                out.addProperty("sdkUserID", account.uid);
                out.addProperty("username", user);
                out.addProperty("sdkUserName", user);
                out.addProperty("token", md5(account.sid + account.uid));
                out.addProperty("extension", data.toString());
                out.addProperty("playUrl", "");
                out.addProperty("yybInfo", yybInfo(user, account.pwd));
                break;
            case "us.info.user":
                break;
            case "cp.pay.create":
                String orderId = newOrder(null);
                if (payCooperation > 0) {
                    app.addProperty("payCooperation", payCooperation);
                }
                out.addProperty("orderID", orderId);
                out.addProperty("extension", app.toString());
                out.addProperty("sign", md5(orderId + sdkLoginKey));
                break;
            case "us.pay.checkPay":
                check(paid.containsKey(str(ext, "orderID")), "订单未支付");
                break;
            default:
                throw new Fail("未知服务: " + service);
        }
        return out;
    }

    /** Base64 of the RSA blocks (private key, PKCS#1 v1.5, 117-byte input blocks) of Base64 of {"user":..,"pwd":..}. */
    private String yybInfo(String user, String pwd) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("user", user);
        json.addProperty("pwd", pwd);
        byte[] in = Base64.getEncoder().encode(json.toString().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += 117) {
            out.writeBytes(cipher.doFinal(in, off, Math.min(117, in.length - off)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** SDK rule (HttpClient.sign): md5(urlencode(appId + service + sorted k=v joined by & + loginKey)). */
    private boolean sdkSignOk(String service, JsonObject data, String sign) {
        List<String> keys = new ArrayList<>(data.keySet());
        Collections.sort(keys);
        StringBuilder pairs = new StringBuilder();
        for (String key : keys) {
            pairs.append(pairs.length() == 0 ? "" : "&").append(key).append('=').append(str(data, key));
        }
        for (Map.Entry<String, String> app : apps.entrySet()) {
            if (md5(URLEncoder.encode(app.getKey() + service + pairs + app.getValue(), StandardCharsets.UTF_8)).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    /** Union rule (UnionApiClient): md5("service=" + s + "appID=" + appId + ["channelID=" + c] + "extension=" + ext + loginKey). */
    private boolean unionSignOk(String service, Map<String, String> form) {
        List<String> channels = service.equals("cp.pay.create") ? Arrays.asList("")
                : Arrays.asList("channelID=" + form.get("channelID"), "channelID=" + form.get("sdkChannelID"));
        for (Map.Entry<String, String> app : apps.entrySet()) {
            for (String channel : channels) {
                if (md5("service=" + service + "appID=" + app.getKey() + channel + "extension=" + form.get("extension") + app.getValue()).equals(form.get("sign"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkCode(JsonObject d) {
        check(!str(d, "code").isEmpty() && smsCodes.remove(str(d, "mobile"), str(d, "code")), "验证码错误");
    }

    private String newOrder(String cpOrder) {
        String orderId = String.valueOf(90000000L + ids.incrementAndGet());
        orders.put(orderId, cpOrder == null ? "" : cpOrder);
        lastOrderId = orderId;
        return orderId;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(msg);
        }
    }

    private static JsonObject json(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "" : text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String page(String name) {
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
