/*
 * A stand-in for the backend of the Android app com.belleren.fleet, which can't be had.
 *
 * A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that serves the endpoints the app
 * calls (see the project's SERVER-API.md), the photo upload and the image files. It keeps its state in
 * memory, starts from a JSON seed file and changes that state the way the calls say. Every reply is
 * computed from the request and the state. SMS and image captcha codes are printed to System.out.
 *
 * Start: java -cp <classes>:<gson.jar> standin.FleetBackend <port> <seed.json>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FleetBackend {

    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final Pattern ORDER_PATH = Pattern.compile("/app/orders/([^/]+)/([^/]+\\.do)");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,20}$");
    private static final Pattern PAY_PASSWORD = Pattern.compile("\\d{6}");
    private static final List<String> SMS_TYPES = Arrays.asList("register_mobile", "forget_password", "change_mobile");
    private static final String TOKEN_SMS_TYPE = "cash_password"; // type of codes made by getCaptchaByToken.do
    private static final String COOKIE = "JSESSIONID";
    private static final double WITHDRAW_FEE = 2.0;

    /** Business error: HTTP 200 with a non-zero code and a Chinese message. */
    private static final class Biz extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Biz(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: query, JSON body, caller and the order number taken from the path. */
    private static final class Req {
        HttpExchange ex;
        Map<String, List<String>> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        JsonObject user;
        String orderNo;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : blankToNull(v.get(0));
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        String b(String name) {
            return str(body, name);
        }

        String need(String name, String message) {
            String v = b(name);
            if (v == null) throw new Biz(1000, message);
            return v;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    // ---- state (guarded by this) ----
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, Integer>> favourites = new HashMap<>(); // userId -> orderNo -> collectionId
    private final Map<String, String> tokens = new HashMap<>();   // userId -> token (until sessions expire)
    private final Set<String> activeTokens = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone|type -> {code, expiresAtMs}
    private final Map<String, String> lastSmsByPhone = new HashMap<>();
    private final Map<String, String> captchaSessions = new HashMap<>(); // session id -> code
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject bank;
    private JsonObject version;
    private String lastCaptcha;
    private int seq = 1000;

    private FleetBackend(int port, File seedJson) throws IOException {
        System.setProperty("java.awt.headless", "true");
        loadSeed(seedJson);
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // =====================================================================================
    // Public surface
    // =====================================================================================

    /** Starts the server on 127.0.0.1; port 0 = any free port. */
    public static FleetBackend start(int port, File seedJson) {
        try {
            return new FleetBackend(port, seedJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fleet_api/";
    }

    public String uploadUrl() {
        return apiBase() + "commons/attachments/uploadTmp.do";
    }

    public String imageBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fleet/files/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for that phone and type (type null = the last of any type). */
    public synchronized String smsCode(String phone, String type) {
        if (type == null) return lastSmsByPhone.get(phone);
        String[] c = smsCodes.get(phone + "|" + type);
        return c == null ? null : c[0];
    }

    /** The last image captcha code made. */
    public synchronized String captchaCode() {
        return lastCaptcha;
    }

    /** Forgets all logged-in sessions, as a restart of the real server would; the next login of a user gets a new token. */
    public synchronized void expireSessions() {
        activeTokens.clear();
        tokens.clear();
    }

    /** The publisher cancels the order from its own side, as it may at any time. */
    public synchronized void cancelOrder(String orderNo) {
        order(orderNo).addProperty("state", "已取消");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File seed = new File(args.length > 1 ? args[1] : "stubs/standin/seed.json");
        FleetBackend b = start(port, seed);
        System.out.println("FleetBackend stand-in listening: " + b.apiBase() + "  (images " + b.imageBase() + ")");
    }

    // =====================================================================================
    // Routes (paths relative to /fleet_api; "*" = the order number)
    // =====================================================================================

    private void registerRoutes() {
        // account
        route("POST /app/customer/loginNew.do", false, r -> login(r, false));
        route("POST /app/customer/login.do", false, r -> login(r, true));
        route("POST /app/customer/register.do", false, this::register);
        route("PUT /app/customer/txFindPassword.do", false, this::findPassword);
        route("POST /commons/captcha/getCaptcha.do", false, this::sendSms);
        route("POST /commons/captcha/getCaptchaByToken.do", true, this::sendSmsByToken);
        route("POST /app/customer/add.do", true, this::addProfile);
        route("PUT /app/customer/password.do", true, this::changePassword);
        route("PUT /app/customer/changePhone.do", true, this::changePhone);
        route("PUT /app/customer/updateCashPassword.do", true, this::updateCashPassword);
        route("PUT /app/customer/findCashPassword.do", true, this::findCashPassword);
        // profile / certification
        route("GET /app/profile/version.do", false, this::version);
        route("GET /app/profile/identificationFlag.do", true, r -> obj("checkId", cert(r.user).get("checkId")));
        route("GET /app/profile/identificationFleet.do", true, this::identificationFleet);
        route("GET /app/profile/identificationDriver.do", true, this::identificationDriver);
        route("GET /app/profile/identificationFail.do", true, this::identificationFail);
        route("GET /app/profile/checkFail.do", true, this::checkFail);
        route("POST /app/profile/checkDriver.do", true, r -> certify(r, "driver"));
        route("POST /app/profile/checkFleet.do", true, r -> certify(r, "fleet"));
        route("GET /app/profile/driverProfile.do", true, this::driverProfile);
        route("GET /app/profile/fleetProfile.do", true, this::fleetProfile);
        route("PUT /app/profile/updateDriver.do", true, this::updateDriver);
        route("PUT /app/profile/updateFleet.do", true, this::updateFleet);
        // wallet
        route("GET /app/profile/balance.do", true, r -> r.user.get("balance").getAsDouble());
        route("POST /app/profile/cardQuery.do", true, this::cardQuery);
        route("GET /app/profile/query.do", true, this::bankQuery);
        route("POST /app/profile/cardManage.do", true, this::cardManage);
        route("POST /app/profile/cardWithdraw.do", true, this::cardWithdraw);
        route("GET /app/withdraw/myWithdrawTotalMoney.do", true, this::withdrawTotal);
        route("GET /app/withdraw/myWithdrawList.do", true, this::withdrawList);
        route("GET /app/withdraw/myWithdrawDetail.do", true, this::withdrawDetail);
        // orders
        route("GET /app/orders/boxCenter.do", true, this::boxCenter);
        route("GET /app/orders/ordersAccepted.do", true, this::ordersAccepted);
        route("GET /app/orders/*/detail.do", true, r -> detail(order(r.orderNo), r.user));
        route("PUT /app/orders/*/accept.do", true, this::accept);
        route("PUT /app/orders/*/assignCar.do", true, this::assignCar);
        route("PUT /app/orders/*/seal.do", true, this::seal);
        route("PUT /app/orders/*/prepay.do", true, this::prepay);
        route("PUT /app/orders/*/Receipt.do", true, this::receipt);
        route("PUT /app/orders/*/transitComplete.do", true, this::transitComplete);
        route("PUT /app/orders/*/requestWithdraw.do", true, this::requestWithdraw);
        route("PUT /app/orders/*/confirmationReceivables.do", true, this::confirmReceivables);
        route("POST /app/collection/add.do", true, this::addFavourite);
        route("PUT /app/collection/cancel.do", true, this::cancelFavourite);
        // upload (multipart, no token)
        route("POST /commons/attachments/uploadTmp.do", false, this::upload);
    }

    private void route(String key, boolean auth, Handler h) {
        routes.put(key, new Route(auth, h));
    }

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/fleet/files/")) {
                serveFile(ex, path.substring("/fleet/files/".length()));
                return;
            }
            if (!path.startsWith("/fleet_api/")) {
                sendJson(ex, 404, envelope(404, "接口不存在", null));
                return;
            }
            String p = path.substring("/fleet_api".length());
            if (p.equals("/commons/icaptcha/getCaptcha.do") && method.equals("GET")) {
                captchaImage(ex);
                return;
            }
            Req r = new Req();
            r.ex = ex;
            r.raw = readAll(ex.getRequestBody());
            String key = p;
            Matcher m = ORDER_PATH.matcher(p);
            if (m.matches()) {
                r.orderNo = m.group(1);
                key = "/app/orders/*/" + m.group(2);
            }
            Route route = routes.get(method + " " + key);
            if (route == null) {
                boolean other = false;
                for (String k : routes.keySet()) other |= k.endsWith(" " + key);
                sendJson(ex, other ? 405 : 404, envelope(other ? 405 : 404, other ? "请求方法不支持" : "接口不存在", null));
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            JsonElement data;
            synchronized (this) {
                try {
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct == null || !ct.toLowerCase().startsWith("multipart/")) r.body = parseBody(r.raw);
                    if (route.auth) {
                        r.user = userByToken(ex.getRequestHeaders().getFirst("token"));
                        if (r.user == null) {
                            sendJson(ex, 403, envelope(403, "登录已失效，请重新登录", null));
                            return;
                        }
                    }
                    data = gson.toJsonTree(route.handler.handle(r));
                } catch (Biz b) {
                    sendJson(ex, 200, envelope(b.code, b.getMessage(), null));
                    return;
                }
            }
            sendJson(ex, 200, envelope(0, "成功", data));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        send(ex, status, bytes);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static JsonObject parseBody(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // fall through
        }
        throw new Biz(1001, "请求数据格式错误");
    }

    // =====================================================================================
    // Account
    // =====================================================================================

    private Object login(Req r, boolean withCaptcha) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        if (withCaptcha) {
            String sid = cookie(r.ex.getRequestHeaders().getFirst("Cookie"));
            String expected = sid == null ? null : captchaSessions.remove(sid);
            String given = r.b("captcha");
            if (given == null) throw new Biz(1003, "请输入验证码");
            if (expected == null) throw new Biz(1003, "验证码已失效，请刷新验证码");
            if (!expected.equalsIgnoreCase(given)) throw new Biz(1003, "验证码错误");
        }
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Biz(1101, "该手机号未注册");
        if (!password.equals(str(u, "password"))) throw new Biz(1102, "手机号或密码错误");
        activeTokens.add(tokenOf(u));
        return loginRD(u);
    }

    private JsonObject loginRD(JsonObject u) {
        return obj("id", str(u, "id"), "token", tokenOf(u), "state", str(u, "state"), "type", str(u, "type"),
                "detailId", str(u, "detailId"), "note", str(u, "note") == null ? "" : str(u, "note"));
    }

    private Object register(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        String type = r.need("type", "请选择用户类型");
        String captcha = r.need("captcha", "请输入验证码");
        if (!PHONE.matcher(phone).matches()) throw new Biz(1005, "手机号格式错误");
        if (userByPhone(phone) != null) throw new Biz(1104, "该手机号已注册");
        if (!type.equals("driver") && !type.equals("fleet")) throw new Biz(1005, "用户类型错误");
        if (!PASSWORD.matcher(password).matches()) throw new Biz(1005, "密码格式错误，密码为6位及以上数字加字母组成");
        useSms(phone, "register_mobile", captcha);
        JsonObject u = new JsonObject();
        u.addProperty("id", "u" + nextId());
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("type", type);
        u.addProperty("state", "无");
        u.addProperty("note", "");
        u.addProperty("detailId", "d" + nextId());
        u.addProperty("balance", 0.0);
        u.add("profile", new JsonObject());
        JsonObject cert = new JsonObject();
        cert.addProperty("idImgStatus", "0");
        u.add("certification", cert);
        u.add("cards", new JsonArray());
        users.add(u);
        activeTokens.add(tokenOf(u));
        System.out.println("[standin] registered " + type + " " + phone + " as " + str(u, "id"));
        return loginRD(u);
    }

    private Object findPassword(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        String captcha = r.need("captcha", "请输入验证码");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Biz(1101, "该手机号未注册");
        if (!PASSWORD.matcher(password).matches()) throw new Biz(1005, "密码格式错误，密码为6位及以上数字加字母组成");
        useSms(phone, "forget_password", captcha);
        u.addProperty("password", password);
        return null;
    }

    private Object sendSms(Req r) {
        String phone = r.need("mobile", "请输入手机号");
        String type = r.need("type", "验证码类型错误");
        if (!PHONE.matcher(phone).matches()) throw new Biz(1005, "手机号格式错误");
        if (!SMS_TYPES.contains(type)) throw new Biz(1005, "验证码类型错误");
        JsonObject u = userByPhone(phone);
        if (type.equals("register_mobile") && u != null) throw new Biz(1104, "该手机号已注册");
        if (type.equals("forget_password") && u == null) throw new Biz(1101, "该手机号未注册");
        if (type.equals("change_mobile") && u != null) throw new Biz(1104, "该手机号已被使用");
        makeSms(phone, type);
        return null;
    }

    private Object sendSmsByToken(Req r) {
        makeSms(str(r.user, "phone"), TOKEN_SMS_TYPE);
        return null;
    }

    private void makeSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * MINUTE)});
        lastSmsByPhone.put(phone, code);
        // The code is only kept in memory and printed here; no text message goes to the phone,
        // unlike the real service, whose users receive the code by SMS. Tests read it back through
        // smsCode.
        System.out.println("[standin] SMS code for " + phone + " (" + type + "): " + code);
    }

    private void useSms(String phone, String type, String given) {
        String[] c = smsCodes.get(phone + "|" + type);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) throw new Biz(1003, "验证码已失效，请重新获取");
        if (!c[0].equals(given)) throw new Biz(1003, "验证码错误");
        smsCodes.remove(phone + "|" + type);
    }

    private Object addProfile(Req r) {
        JsonObject u = r.user;
        String state = str(u, "state");
        if (state.equals("处理中")) throw new Biz(1201, "资料审核中，请勿重复提交");
        if (state.equals("成功")) throw new Biz(1201, "资料已审核通过");
        JsonObject p = profile(u);
        if (isDriver(u)) {
            p.addProperty("name", r.need("name", "请输入司机姓名"));
            p.addProperty("license", r.need("license", "请输入车号"));
        } else {
            p.addProperty("company", r.need("company", "请输入公司名称"));
            p.addProperty("name", r.need("name", "请输入联系人"));
            p.addProperty("mobile", r.need("mobile", "请输入联系电话"));
            p.addProperty("address", r.need("address", "请输入地址"));
        }
        u.addProperty("state", "处理中");
        u.addProperty("note", "");
        u.addProperty("detailId", "d" + nextId());
        return null;
    }

    private Object changePassword(Req r) {
        String old = r.need("password", "请输入原密码");
        String neu = r.need("passwordNew", "请输入新密码");
        if (!old.equals(str(r.user, "password"))) throw new Biz(1102, "原密码错误");
        if (!PASSWORD.matcher(neu).matches()) throw new Biz(1005, "密码格式错误，密码为6位及以上数字加字母组成");
        r.user.addProperty("password", neu);
        return null;
    }

    private Object changePhone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String code = r.need("authcode", "请输入验证码");
        if (!PHONE.matcher(phone).matches()) throw new Biz(1005, "手机号格式错误");
        JsonObject other = userByPhone(phone);
        if (other != null && other != r.user) throw new Biz(1104, "该手机号已被使用");
        useSms(phone, "change_mobile", code);
        r.user.addProperty("phone", phone);
        return null;
    }

    private Object updateCashPassword(Req r) {
        String old = r.need("password", "请输入原支付密码");
        String captcha = r.need("captcha", "请输入验证码");
        String neu = r.need("passwordNew", "请输入新支付密码");
        if (str(r.user, "payPassword") == null) throw new Biz(1301, "尚未设置支付密码");
        useSms(str(r.user, "phone"), TOKEN_SMS_TYPE, captcha);
        if (!old.equals(str(r.user, "payPassword"))) throw new Biz(1302, "原支付密码错误");
        if (!PAY_PASSWORD.matcher(neu).matches()) throw new Biz(1005, "支付密码为6位数字");
        r.user.addProperty("payPassword", neu);
        return null;
    }

    private Object findCashPassword(Req r) {
        useSms(str(r.user, "phone"), TOKEN_SMS_TYPE, r.need("captcha", "请输入验证码"));
        r.user.addProperty("payPassword", "888888");
        return null;
    }

    // =====================================================================================
    // Profile and certification
    // =====================================================================================

    private Object version(Req r) {
        if (r.q("type") == null) throw new Biz(1000, "缺少参数type");
        String url = str(version, "url");
        if (url != null && !url.contains("://")) url = imageBase() + url;
        return obj("version", str(version, "version"), "url", url);
    }

    private JsonObject certCommon(JsonObject u) {
        JsonObject c = cert(u), p = profile(u);
        String hasPay = str(u, "payPassword") == null ? "0" : "1";
        return obj("checkId", c.get("checkId"), "id", str(c, "id"), "idCard", str(c, "idCard"),
                "idImgStatus", str(c, "idImgStatus") == null ? "0" : str(c, "idImgStatus"), "isreal", hasPay,
                "name", str(p, "name"), "note", str(u, "note"), "phone", str(u, "phone"), "realName", str(c, "realName"),
                "state", str(u, "state"), "noteNew", str(c, "noteNew"), "stateNew", str(c, "stateNew"),
                "checkIdNew", str(c, "checkIdNew"), "idCardFrontImgUri", str(c, "idCardFrontImgUri"),
                "idCardBackImgUri", str(c, "idCardBackImgUri"));
    }

    private Object identificationFleet(Req r) {
        JsonObject c = cert(r.user), p = profile(r.user), o = certCommon(r.user);
        o.addProperty("address", str(p, "address"));
        o.addProperty("company", str(p, "company"));
        o.addProperty("mobile", str(p, "mobile"));
        o.addProperty("license", str(c, "license"));
        o.addProperty("certificate", str(c, "certificate"));
        o.add("id", idNumber(str(c, "id")));
        return o;
    }

    private Object identificationDriver(Req r) {
        JsonObject c = cert(r.user), o = certCommon(r.user);
        for (String k : new String[]{"carPhoto", "carrying", "driverPhoto", "grand", "model", "roadPermit"}) o.addProperty(k, str(c, k));
        o.addProperty("license", str(profile(r.user), "license"));
        o.addProperty("cashPassword", str(r.user, "payPassword") == null ? "0" : "1");
        return o;
    }

    private Object identificationFail(Req r) {
        String id = r.q("checkIdNew");
        JsonObject c = cert(r.user);
        if (id == null || !id.equals(str(c, "checkIdNew"))) throw new Biz(1401, "认证记录不存在");
        JsonObject o = obj("checkIdNew", id, "stateNew", str(c, "stateNew"), "noteNew", str(c, "noteNew"));
        if ("失败".equals(str(c, "stateNew"))) { // the failure has been shown: forget it
            c.remove("checkIdNew");
            c.remove("stateNew");
            c.remove("noteNew");
        }
        return o;
    }

    private Object checkFail(Req r) {
        String id = r.q("detailIdNew");
        JsonObject p = profile(r.user);
        if (id != null && id.equals(str(p, "detailIdNew"))) {
            JsonObject o = obj("detailIdNew", id, "stateNew", str(p, "stateNew"), "noteNew", str(p, "noteNew"));
            if ("失败".equals(str(p, "stateNew"))) {
                p.remove("detailIdNew");
                p.remove("stateNew");
                p.remove("noteNew");
            }
            return o;
        }
        if (id != null && id.equals(str(r.user, "detailId")))
            return obj("detailIdNew", id, "stateNew", str(r.user, "state"), "noteNew", str(r.user, "note"));
        throw new Biz(1401, "资料记录不存在");
    }

    private Object certify(Req r, String type) {
        JsonObject u = r.user, c = cert(u);
        if (!type.equals(str(u, "type"))) throw new Biz(1402, isDriver(u) ? "司机请提交司机认证" : "车队请提交车队认证");
        if ("处理中".equals(str(c, "stateNew"))) throw new Biz(1403, "认证信息审核中，请勿重复提交");
        boolean first = c.get("checkId") == null || c.get("checkId").isJsonNull();
        if (first && (r.b("realName") == null || r.b("idCard") == null)) throw new Biz(1000, "请填写真实姓名和身份证号");
        String[] keys = type.equals("driver")
                ? new String[]{"carPhoto", "carrying", "driverPhoto", "grand", "idCard", "idCardBackImgUri", "idCardFrontImgUri", "model", "realName", "roadPermit"}
                : new String[]{"certificate", "idCard", "idCardBackImgUri", "idCardFrontImgUri", "license", "realName"};
        String pay = r.b("cashPassword");
        if (pay != null && !PAY_PASSWORD.matcher(pay).matches()) throw new Biz(1005, "支付密码为6位数字");
        if (pay != null && str(u, "payPassword") == null) u.addProperty("payPassword", pay); // only a first one is taken here
        for (String k : keys) if (r.b(k) != null) c.addProperty(k, r.b(k));
        if (str(c, "idCardFrontImgUri") != null && str(c, "idCardBackImgUri") != null) c.addProperty("idImgStatus", "1");
        if (str(c, "id") == null) c.addProperty("id", String.valueOf(nextId()));
        c.addProperty("checkIdNew", String.valueOf(nextId()));
        c.addProperty("stateNew", "处理中");
        c.remove("noteNew");
        return null;
    }

    private Object driverProfile(Req r) {
        JsonObject p = profile(r.user);
        return obj("detailId", str(r.user, "detailId"), "license", str(p, "license"), "phone", str(r.user, "phone"),
                "name", str(p, "name"), "detailIdNew", str(p, "detailIdNew"), "stateNew", str(p, "stateNew"),
                "noteNew", str(p, "noteNew"));
    }

    private Object fleetProfile(Req r) {
        if (isDriver(r.user)) throw new Biz(1402, "当前用户不是车队");
        JsonObject p = profile(r.user);
        return obj("address", str(p, "address"), "phone", str(r.user, "phone"), "company", str(p, "company"),
                "mobile", str(p, "mobile"), "name", str(p, "name"), "stateNew", str(p, "stateNew"),
                "detailIdNew", str(p, "detailIdNew"), "noteNew", str(p, "noteNew"));
    }

    private JsonObject profileChange(Req r, boolean driver) {
        if (driver != isDriver(r.user)) throw new Biz(1402, driver ? "当前用户不是司机" : "当前用户不是车队");
        JsonObject p = profile(r.user);
        if ("处理中".equals(str(p, "stateNew"))) throw new Biz(1403, "资料修改审核中，请勿重复提交");
        return p;
    }

    private void profileSubmitted(JsonObject p) {
        p.addProperty("detailIdNew", "d" + nextId());
        p.addProperty("stateNew", "处理中");
        p.remove("noteNew");
    }

    private Object updateDriver(Req r) {
        JsonObject p = profileChange(r, true);
        String detailId = r.b("detailId");
        if (detailId != null && !detailId.equals(str(r.user, "detailId"))) throw new Biz(1401, "资料记录不存在");
        p.addProperty("license", r.need("license", "请输入车号"));
        profileSubmitted(p);
        return null;
    }

    private Object updateFleet(Req r) {
        JsonObject p = profileChange(r, false);
        String address = r.need("address", "请输入地址"), mobile = r.need("mobile", "请输入联系电话"), name = r.need("name", "请输入联系人姓名");
        p.addProperty("address", address);
        p.addProperty("mobile", mobile);
        p.addProperty("name", name);
        profileSubmitted(p);
        return null;
    }

    // =====================================================================================
    // Wallet: balance, cards, bank lookups, withdrawals
    // =====================================================================================

    private Object cardQuery(Req r) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : r.user.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject head = headBank(str(c, "payeeBankId"));
            rows.add(obj("id", str(c, "id"), "cardNo", str(c, "cardNo"), "name", str(head, "payeeBankName"),
                    "cardType", str(c, "cardType"), "bankImgUrl", str(head, "img"), "bankName", str(c, "bankName"),
                    "serviceType", str(c, "serviceType")));
        }
        return page(rows, intOf(r.b("page"), 1), intOf(r.b("size"), 10));
    }

    private Object bankQuery(Req r) {
        String qt = r.q("queryType");
        String province = r.q("provinceCode"), city = r.q("cityCode"), payee = r.q("payeeBankId");
        JsonArray out = new JsonArray();
        if ("2".equals(qt)) {
            for (JsonElement e : bank.getAsJsonArray("provinces")) out.add(e.deepCopy());
        } else if ("3".equals(qt)) {
            if (province == null) throw new Biz(1000, "请选择省份");
            for (JsonElement e : bank.getAsJsonArray("cities"))
                if (province.equals(str(e.getAsJsonObject(), "provinceCode")))
                    out.add(obj("cityCode", str(e.getAsJsonObject(), "cityCode"), "cityName", str(e.getAsJsonObject(), "cityName")));
        } else if ("1".equals(qt)) {
            for (JsonElement e : bank.getAsJsonArray("headBanks")) {
                JsonObject h = e.getAsJsonObject();
                boolean hasBranch = city == null;
                for (JsonElement b : bank.getAsJsonArray("branches"))
                    hasBranch = hasBranch || str(h, "payeeBankId").equals(str(b.getAsJsonObject(), "payeeBankId")) && city.equals(str(b.getAsJsonObject(), "cityCode"));
                if (hasBranch) out.add(obj("bankId", str(h, "bankId"), "payeeBankId", str(h, "payeeBankId"), "payeeBankName", str(h, "payeeBankName")));
            }
        } else if ("4".equals(qt)) {
            if (payee == null) throw new Biz(1000, "请选择总行");
            if (city == null) throw new Biz(1000, "请选择城市");
            for (JsonElement e : bank.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                if (payee.equals(str(b, "payeeBankId")) && city.equals(str(b, "cityCode")))
                    out.add(obj("bankCode", str(b, "bankCode"), "bankName", str(b, "bankName")));
            }
        } else {
            throw new Biz(1000, "查询类型错误");
        }
        JsonObject o = new JsonObject();
        o.add("wAssociatedLineNumberDataDtoList", out);
        return o;
    }

    private Object cardManage(Req r) {
        String op = r.need("operChar", "操作类型错误");
        JsonArray cards = r.user.getAsJsonArray("cards");
        if (op.equals("1")) {
            String id = r.need("id", "请选择银行卡");
            for (int i = 0; i < cards.size(); i++) {
                JsonObject c = cards.get(i).getAsJsonObject();
                if (id.equals(str(c, "id"))) {
                    if (r.b("cardNo") != null && !r.b("cardNo").equals(str(c, "cardNo"))) throw new Biz(1501, "银行卡信息不符");
                    cards.remove(i);
                    return null;
                }
            }
            throw new Biz(1502, "银行卡不存在");
        }
        if (!op.equals("0")) throw new Biz(1000, "操作类型错误");
        String cardNo = r.need("cardNo", "请输入卡号").replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) throw new Biz(1005, "卡号格式错误");
        String province = r.need("provinceCode", "请选择省份"), city = r.need("cityCode", "请选择城市");
        String payee = r.need("payeeBankId", "请选择总行"), bankCode = r.need("bankCode", "请选择支行");
        String cardType = r.b("cardType") == null ? "DEBIT" : r.b("cardType");
        String serviceType = r.b("serviceType") == null ? "C" : r.b("serviceType");
        if (!cardType.equals("DEBIT") && !cardType.equals("CREDIT")) throw new Biz(1005, "卡类型错误");
        if (!serviceType.equals("C") && !serviceType.equals("B")) throw new Biz(1005, "账户类型错误");
        if (headBank(payee).entrySet().isEmpty()) throw new Biz(1502, "总行不存在");
        JsonObject branch = null;
        for (JsonElement e : bank.getAsJsonArray("branches"))
            if (bankCode.equals(str(e.getAsJsonObject(), "bankCode"))) branch = e.getAsJsonObject();
        if (branch == null || !payee.equals(str(branch, "payeeBankId")) || !city.equals(str(branch, "cityCode")))
            throw new Biz(1502, "支行不存在");
        for (JsonElement e : cards)
            if (cardNo.equals(str(e.getAsJsonObject(), "cardNo"))) throw new Biz(1503, "该银行卡已绑定");
        JsonObject c = obj("id", "c" + nextId(), "cardNo", cardNo, "payeeBankId", payee, "cardType", cardType,
                "serviceType", serviceType, "provinceCode", province, "cityCode", city, "bankCode", bankCode,
                "bankName", str(branch, "bankName"), "bankId", r.b("bankId"), "payeeBankName", r.b("payeeBankName"));
        cards.add(c);
        return obj("id", str(c, "id"));
    }

    private Object cardWithdraw(Req r) {
        JsonObject u = r.user;
        String cardNo = r.need("cardNo", "请选择银行卡");
        String pay = r.need("cashPassword", "请输入支付密码");
        double amount;
        try {
            amount = Double.parseDouble(r.need("amount", "请输入提现金额").trim());
        } catch (NumberFormatException e) {
            throw new Biz(1005, "提现金额格式错误");
        }
        JsonObject card = null;
        for (JsonElement e : u.getAsJsonArray("cards")) if (cardNo.equals(str(e.getAsJsonObject(), "cardNo"))) card = e.getAsJsonObject();
        if (card == null) throw new Biz(1502, "银行卡不存在");
        if (str(u, "payPassword") == null) throw new Biz(1301, "请先设置支付密码");
        if (!pay.equals(str(u, "payPassword"))) throw new Biz(1302, "支付密码错误");
        if (!(amount >= WITHDRAW_FEE)) throw new Biz(1601, "提现金额不足以抵扣提现手续费2.00元");
        double balance = u.get("balance").getAsDouble();
        if (amount > balance + 1e-9) throw new Biz(1602, "余额不足");
        balance = round2(balance - amount);
        u.addProperty("balance", balance);
        long now = System.currentTimeMillis();
        JsonObject w = obj("id", "w" + nextId(), "userId", str(u, "id"), "income", amount, "paymentDate", now,
                "withdrawTime", now, "cardNo", cardNo, "bankName", str(card, "bankName"));
        withdrawals.add(w);
        System.out.println("[standin] withdraw " + amount + " by " + str(u, "phone") + " to card " + cardNo + ", balance " + balance);
        return obj("amount", amount, "fee", WITHDRAW_FEE, "arrival", round2(amount - WITHDRAW_FEE), "balance", balance, "id", str(w, "id"));
    }

    private List<JsonObject> withdrawalsOf(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : withdrawals) if (str(u, "id").equals(str(w, "userId"))) out.add(w);
        out.sort((a, b) -> Long.compare(b.get("withdrawTime").getAsLong(), a.get("withdrawTime").getAsLong()));
        return out;
    }

    private Object withdrawTotal(Req r) {
        double total = 0;
        for (JsonObject w : withdrawalsOf(r.user)) total += w.get("income").getAsDouble();
        return obj("totalMoney", round2(total));
    }

    private Object withdrawList(Req r) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject w : withdrawalsOf(r.user))
            rows.add(obj("id", str(w, "id"), "income", w.get("income"), "orderNo", str(w, "orderNo"),
                    "paymentDate", w.get("paymentDate"), "withdrawTime", w.get("withdrawTime")));
        return page(rows, intOf(r.q("page"), 1), intOf(r.q("size"), 10));
    }

    private Object withdrawDetail(Req r) {
        String id = r.q("id");
        JsonObject w = null;
        for (JsonObject x : withdrawalsOf(r.user)) if (str(x, "id").equals(id)) w = x;
        if (w == null) throw new Biz(1701, "提现记录不存在");
        JsonObject o = str(w, "orderNo") == null ? null : orders.get(str(w, "orderNo"));
        JsonObject d = new JsonObject();
        if (o != null) {
            for (String k : new String[]{"store", "weight", "fetchAddress", "payType", "boxType", "cargoType", "message",
                    "orderNo", "harbour", "businessType"}) d.addProperty(k, str(o, k));
            d.add("limitedAt", o.get("limitedAt"));
            d.add("freight", o.get("freight"));
            d.add("orderDetailPrepayDOList", o.has("orderDetailPrepayDOList") ? o.get("orderDetailPrepayDOList") : new JsonArray());
        } else { // a withdrawal to a bank card
            d.addProperty("payType", "");
            d.addProperty("cargoType", "");
            d.addProperty("message", "提现至" + str(w, "bankName") + " 尾号" + tail(str(w, "cardNo")));
            d.add("orderDetailPrepayDOList", new JsonArray());
        }
        d.addProperty("id", str(w, "id"));
        d.addProperty("income", w.get("income").getAsString());
        d.add("paymentDate", w.get("paymentDate"));
        d.add("withdrawTime", w.get("withdrawTime"));
        return d;
    }

    // =====================================================================================
    // Orders
    // =====================================================================================

    private Object boxCenter(Req r) {
        String type = r.q("type") == null ? "order" : r.q("type");
        if (!type.equals("order") && !type.equals("collection")) throw new Biz(1000, "列表类型错误");
        Long begin = time(r.q("beginTime")), end = time(r.q("endTime"));
        String store = r.q("store"), cargoType = r.q("cargoType"), payType = r.q("payType");
        Set<String> boxTypes = new HashSet<>();
        for (String b : r.qs("boxTypes")) for (String s : b.split(",")) if (!s.trim().isEmpty()) boxTypes.add(s.trim());
        LinkedHashMap<String, Integer> favs = favouritesOf(r.user);
        List<JsonObject> source = new ArrayList<>();
        if (type.equals("collection")) {
            List<String> nos = new ArrayList<>(favs.keySet());
            Collections.reverse(nos); // newest favourite first
            for (String no : nos) if (orders.containsKey(no)) source.add(orders.get(no));
        } else {
            source.addAll(orders.values());
            source.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : source) {
            long limitedAt = o.get("limitedAt").getAsLong();
            if (store != null && (str(o, "store") == null || !str(o, "store").contains(store))) continue;
            if (begin != null && limitedAt < begin) continue;
            if (end != null && limitedAt > end) continue;
            if (cargoType != null && !cargoType.equals(str(o, "cargoType"))) continue;
            if (payType != null && !payType.equals(str(o, "payType"))) continue;
            if (!boxTypes.isEmpty() && !boxTypes.contains(str(o, "boxType"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"orderNo", "businessType", "boxType", "limitedAt", "createdAt", "fetchAddress",
                    "message", "weight", "store", "harbour", "freightSetting", "freightSettingName", "freight",
                    "cargoType", "payType", "state"}) row.add(k, orNull(o.get(k)));
            row.addProperty("cargoTypeName", cargoTypeName(o));
            row.addProperty("payTypeName", payTypeName(o));
            Integer cid = favs.get(str(o, "orderNo"));
            row.addProperty("collectionId", cid == null ? 0 : cid);
            rows.add(row);
        }
        return page(rows, intOf(r.q("page"), 1), intOf(r.q("size"), 10));
    }

    private Object ordersAccepted(Req r) {
        String state = r.q("state");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values())
            if (str(r.user, "id").equals(str(o, "acceptor")) && (state == null || state.equals(str(o, "state")))) mine.add(o);
        mine.sort((a, b) -> Long.compare(b.get("acceptedAt").getAsLong(), a.get("acceptedAt").getAsLong()));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : mine) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"orderNo", "boxType", "businessType", "cargoType", "freight", "harbour",
                    "limitedAt", "payType", "store", "weight", "state"}) row.add(k, orNull(o.get(k)));
            row.addProperty("cargoTypeName", cargoTypeName(o));
            row.addProperty("payTypeName", payTypeName(o));
            rows.add(row);
        }
        return page(rows, intOf(r.q("page"), 1), intOf(r.q("size"), 10));
    }

    private static final String[] DETAIL_KEYS = {"boxType", "businessType", "cargoType", "driverLicenseNumber",
            "driverMobile", "driverName", "fetchAddress", "freightSetting", "freightSettingName", "harbour", "message",
            "orderNo", "packingImg", "payType", "publisherLinkman", "publisherMobile", "publisherName", "publisherPhone",
            "receiptImg", "receiverLinkman", "receiverMobile", "receiverName", "sealBoxImg", "sealBoxNo", "sealImg",
            "sealMessage", "sealNo", "signImg", "state", "store", "weight", "withdrawState"};

    private JsonObject detail(JsonObject o, JsonObject caller) {
        JsonObject d = new JsonObject();
        for (String k : DETAIL_KEYS) d.add(k, orNull(o.get(k)));
        for (String k : new String[]{"createdAt", "limitedAt", "cutPercent", "freight", "freshInterval", "storeLatitude",
                "storeLongitude", "transitCompleteFlg", "receiverConfirmLimit"})
            d.add(k, o.has(k) ? o.get(k) : new JsonPrimitive(0));
        long now = System.currentTimeMillis();
        d.addProperty("cargoTypeName", cargoTypeName(o));
        d.addProperty("payTypeName", payTypeName(o));
        JsonArray prepays = o.has("orderDetailPrepayDOList") ? o.getAsJsonArray("orderDetailPrepayDOList") : new JsonArray();
        d.add("orderDetailPrepayDOList", prepays);
        d.add("receiverPrepay", orNull(o.get("receiverPrepay")));
        d.addProperty("receiverPrepayImg", prepays.size() > 0 ? str(prepays.get(0).getAsJsonObject(), "img") : null);
        long limit = o.has("receiverConfirmLimit") ? o.get("receiverConfirmLimit").getAsLong() : 0;
        d.addProperty("receiverConfirmLeftSeconds", "待确认".equals(str(o, "state")) ? Math.max(0, (limit - now) / 1000) : 0);
        d.addProperty("serverTime", now);
        d.addProperty("totalMoney", totalMoney(o));
        Integer cid = favouritesOf(caller).get(str(o, "orderNo"));
        d.addProperty("collectionId", cid == null ? 0 : cid);
        return d;
    }

    private double totalMoney(JsonObject o) {
        double freight = o.get("freight").getAsDouble(), cut = o.has("cutPercent") ? o.get("cutPercent").getAsDouble() : 0;
        double prepay = o.has("receiverPrepay") && !o.get("receiverPrepay").isJsonNull() ? o.get("receiverPrepay").getAsDouble() : 0;
        return round2(freight * (1 - cut / 100) + prepay);
    }

    private Object accept(Req r) {
        JsonObject o = order(r.orderNo);
        String bodyNo = r.b("orderNo");
        if (bodyNo != null && !bodyNo.equals(r.orderNo)) throw new Biz(1000, "订单号不一致");
        if (!"待接单".equals(str(o, "state"))) throw new Biz(1801, "订单已被别人接走了");
        long now = System.currentTimeMillis();
        if (o.get("createdAt").getAsLong() < now - DAY) throw new Biz(1802, "订单已过期，无法接单");
        o.addProperty("state", "待确认");
        setAcceptor(o, r.user, now);
        o.addProperty("receiverConfirmLimit", now + 30 * MINUTE);
        return null;
    }

    private JsonObject mineInTransit(Req r) {
        JsonObject o = mine(r);
        if (!"运输中".equals(str(o, "state"))) throw new Biz(1803, "订单不在运输中");
        return o;
    }

    private Object assignCar(Req r) {
        JsonObject o = mineInTransit(r);
        o.addProperty("driverLicenseNumber", r.need("driverLicense", "请输入车牌"));
        o.addProperty("driverMobile", r.b("driverMobile"));
        o.addProperty("driverName", r.b("driverName"));
        return detail(o, r.user);
    }

    private Object seal(Req r) {
        JsonObject o = mineInTransit(r);
        String boxNo = r.need("sealBoxNo", "请输入箱号"), sealNo = r.need("sealNo", "请输入封号");
        o.addProperty("sealBoxNo", boxNo);
        o.addProperty("sealNo", sealNo);
        o.addProperty("sealMessage", r.b("sealMessage"));
        o.addProperty("sealImg", r.b("sealImg"));
        o.addProperty("sealBoxImg", r.b("sealBoxImg"));
        return detail(o, r.user);
    }

    private Object prepay(Req r) {
        JsonObject o = mineInTransit(r);
        if (o.has("receiverPrepay") && !o.get("receiverPrepay").isJsonNull()) throw new Biz(1804, "垫付信息已提交");
        JsonArray list = new JsonArray();
        double sum = 0;
        JsonElement in = r.body.get("orderDetailPrepayDOList");
        if (in != null && in.isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray()) {
                if (!e.isJsonObject()) throw new Biz(1001, "请求数据格式错误");
                JsonObject p = e.getAsJsonObject();
                String name = str(p, "name"), money = str(p, "money");
                if (name == null) throw new Biz(1000, "请输入垫款项目");
                double m;
                try {
                    m = Double.parseDouble(money);
                } catch (RuntimeException ex) {
                    throw new Biz(1005, "请输入垫付金额");
                }
                if (m < 0) throw new Biz(1005, "垫付金额错误");
                sum += m;
                list.add(obj("name", name, "money", m, "img", str(p, "img")));
            }
        }
        if (sum > 20000) throw new Biz(1805, "垫款总额最高2万");
        o.add("orderDetailPrepayDOList", list);
        o.addProperty("receiverPrepay", round2(sum));
        return detail(o, r.user);
    }

    private Object receipt(Req r) {
        JsonObject o = mineInTransit(r);
        String packing = r.need("packingImg", "请上传装箱单照片"), receipt = r.need("receiptImg", "请上传设备交接单照片"),
                sign = r.need("signImg", "请上传签收单照片");
        o.addProperty("packingImg", packing);
        o.addProperty("receiptImg", receipt);
        o.addProperty("signImg", sign);
        return detail(o, r.user);
    }

    private Object transitComplete(Req r) {
        JsonObject o = mineInTransit(r);
        if (o.get("limitedAt").getAsLong() > System.currentTimeMillis()) throw new Biz(1806, "未到到厂时间");
        if (o.has("transitCompleteFlg") && o.get("transitCompleteFlg").getAsInt() == 1) throw new Biz(1807, "已提交，等待甲方确认");
        o.addProperty("transitCompleteFlg", 1);
        return detail(o, r.user);
    }

    private Object requestWithdraw(Req r) {
        JsonObject o = mine(r);
        if (!"待结算".equals(str(o, "state"))) throw new Biz(1803, "订单不在待结算状态");
        if (!"online".equals(str(o, "payType"))) throw new Biz(1808, "线下结算订单无需申请结算");
        String ws = str(o, "withdrawState");
        if (ws != null && !ws.isEmpty()) throw new Biz(1809, "未通过".equals(ws) ? "结算审核失败，请联系客服" : "结算申请已提交");
        o.addProperty("withdrawState", "审核中");
        return detail(o, r.user);
    }

    private Object confirmReceivables(Req r) {
        JsonObject o = mine(r);
        if (!"待结算".equals(str(o, "state"))) throw new Biz(1803, "订单不在待结算状态");
        if (!"offline".equals(str(o, "payType"))) throw new Biz(1808, "平台垫付订单请申请结算");
        o.addProperty("state", "已完成");
        return null;
    }

    private Object addFavourite(Req r) {
        String no = r.q("orderNo");
        if (no == null) throw new Biz(1000, "缺少订单号");
        order(no);
        LinkedHashMap<String, Integer> favs = favouritesOf(r.user);
        Integer cid = favs.get(no);
        if (cid == null) favs.put(no, cid = nextId());
        return obj("collectionId", cid);
    }

    private Object cancelFavourite(Req r) {
        String id = r.q("collectionId");
        LinkedHashMap<String, Integer> favs = favouritesOf(r.user);
        for (Map.Entry<String, Integer> e : favs.entrySet())
            if (String.valueOf(e.getValue()).equals(id)) {
                favs.remove(e.getKey());
                return null;
            }
        throw new Biz(1901, "收藏记录不存在");
    }

    private JsonObject order(String no) {
        JsonObject o = no == null ? null : orders.get(no);
        if (o == null) throw new Biz(1810, "订单不存在");
        return o;
    }

    private JsonObject mine(Req r) {
        JsonObject o = order(r.orderNo);
        String qNo = r.q("orderNo"), bNo = r.b("orderNo");
        if ((qNo != null && !qNo.equals(r.orderNo)) || (bNo != null && !bNo.equals(r.orderNo))) throw new Biz(1000, "订单号不一致");
        if (!str(r.user, "id").equals(str(o, "acceptor"))) throw new Biz(1811, "无权操作此订单");
        return o;
    }

    private void setAcceptor(JsonObject o, JsonObject u, long at) {
        JsonObject p = profile(u);
        o.addProperty("acceptor", str(u, "id"));
        o.addProperty("acceptedAt", at);
        String name = isDriver(u) ? str(p, "name") : str(p, "company");
        o.addProperty("receiverName", name == null ? str(u, "phone") : name);
        o.addProperty("receiverLinkman", str(p, "name") == null ? str(cert(u), "realName") : str(p, "name"));
        o.addProperty("receiverMobile", str(u, "phone"));
    }

    private LinkedHashMap<String, Integer> favouritesOf(JsonObject u) {
        return favourites.computeIfAbsent(str(u, "id"), k -> new LinkedHashMap<>());
    }

    private static String cargoTypeName(JsonObject o) {
        return "import".equals(str(o, "cargoType")) ? "进口" : "出口";
    }

    private static String payTypeName(JsonObject o) {
        return "online".equals(str(o, "payType")) ? "平台垫付" : "线下结算";
    }

    // =====================================================================================
    // Upload, files, captcha image
    // =====================================================================================

    private Object upload(Req r) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (m == null || !ct.toLowerCase().startsWith("multipart/") || !m.find()) throw new Biz(2001, "请使用multipart/form-data上传");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"multipartFile\".*")) {
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                if (content.length == 0) throw new Biz(2002, "上传文件为空");
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String ext = fn.find() && fn.group(1).lastIndexOf('.') >= 0 ? fn.group(1).substring(fn.group(1).lastIndexOf('.')).toLowerCase() : "";
                if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
                String path = "tmp/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                        + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
                files.put(path, content);
                System.out.println("[standin] uploaded " + content.length + " bytes as " + path);
                return path;
            }
            at = next + 2;
        }
        throw new Biz(2003, "没有找到上传文件multipartFile");
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(path);
        }
        if (bytes == null || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", imageType(path, bytes));
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        send(ex, 200, bytes);
        ex.close();
    }

    private static String imageType(String path, byte[] b) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".bmp")) return "image/bmp";
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    /** GET /fleet_api/commons/icaptcha/getCaptcha.do: a PNG of a new 4-digit code, tied to a session cookie. */
    private void captchaImage(HttpExchange ex) throws IOException {
        String sid = UUID.randomUUID().toString().replace("-", "");
        String code;
        synchronized (this) {
            code = String.format("%04d", random.nextInt(10000));
            captchaSessions.put(sid, code);
            lastCaptcha = code;
        }
        System.out.println("[standin] image captcha (" + COOKIE + "=" + sid + "): " + code);
        byte[] png = png(digitsImage(code));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        send(ex, 200, png);
        ex.close();
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals(COOKIE)) return kv[1].trim();
        }
        return null;
    }

    // Seven segments a..g as {x, y, w, h} in a 14x24 cell; digits as segment bitmasks (bit 0 = a).
    private static final int[][] SEGMENTS = {{2, 0, 10, 3}, {11, 2, 3, 10}, {11, 12, 3, 10}, {2, 21, 10, 3},
            {0, 12, 3, 10}, {0, 2, 3, 10}, {2, 10, 10, 3}};
    private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private BufferedImage digitsImage(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 60; i++) { // noise dots
            g.setColor(new Color(150 + random.nextInt(100), 150 + random.nextInt(100), 150 + random.nextInt(100)));
            g.fillRect(random.nextInt(100), random.nextInt(40), 2, 2);
        }
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 22 + random.nextInt(3), y = 6 + random.nextInt(6);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            int mask = DIGITS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++)
                if ((mask & (1 << s)) != 0) g.fillRect(x + SEGMENTS[s][0], y + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
        }
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small solid placeholder picture whose colour depends on the path. */
    private static byte[] placeholder(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 60 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.WHITE);
        g.fillRect(8, 8, 48, 4);
        g.fillRect(8, 36, 48, 4);
        g.dispose();
        return png(img);
    }

    // =====================================================================================
    // Seed
    // =====================================================================================

    private void loadSeed(File seedJson) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedJson.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        version = seed.getAsJsonObject("version");
        bank = seed.getAsJsonObject("bank");
        Map<String, String> idByPhone = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (str(u, "id") == null) u.addProperty("id", "u" + nextId());
            if (str(u, "detailId") == null) u.addProperty("detailId", "d" + nextId());
            if (!u.has("balance")) u.addProperty("balance", 0.0);
            for (String k : new String[]{"profile", "certification"}) if (!u.has(k)) u.add(k, new JsonObject());
            JsonObject c = cert(u);
            if (str(c, "id") == null && str(c, "checkId") != null) c.addProperty("id", str(c, "checkId"));
            if (!u.has("cards")) u.add("cards", new JsonArray());
            LinkedHashMap<String, Integer> favs = favouritesOf(u);
            if (u.has("favourites")) for (JsonElement f : u.getAsJsonArray("favourites")) favs.put(f.getAsString(), nextId());
            u.remove("favourites");
            users.add(u);
            idByPhone.put(str(u, "phone"), str(u, "id"));
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("createdAt", now - o.remove("createdMinutesAgo").getAsLong() * MINUTE);
            o.addProperty("limitedAt", now + Math.round(o.remove("limitedInHours").getAsDouble() * HOUR));
            JsonElement acc = o.remove("acceptor"), ago = o.remove("acceptedMinutesAgo");
            if (acc != null) {
                long at = now - (ago == null ? 0 : ago.getAsLong()) * MINUTE;
                setAcceptor(o, userById(idByPhone.get(acc.getAsString())), at);
                if ("待确认".equals(str(o, "state"))) o.addProperty("receiverConfirmLimit", at + 30 * MINUTE);
            }
            if (o.has("orderDetailPrepayDOList")) {
                double sum = 0;
                for (JsonElement p : o.getAsJsonArray("orderDetailPrepayDOList")) sum += p.getAsJsonObject().get("money").getAsDouble();
                o.addProperty("receiverPrepay", round2(sum));
            }
            orders.put(str(o, "orderNo"), o);
        }
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) {
            JsonObject s = e.getAsJsonObject();
            withdrawals.add(obj("id", str(s, "id"), "userId", idByPhone.get(str(s, "phone")), "orderNo", str(s, "orderNo"),
                    "income", s.get("income").getAsDouble(), "cardNo", str(s, "cardNo"), "bankName", str(s, "bankName"),
                    "withdrawTime", now - Math.round(s.get("withdrawnDaysAgo").getAsDouble() * DAY),
                    "paymentDate", now - Math.round(s.get("paidDaysAgo").getAsDouble() * DAY)));
        }
        collectImages(seed);
        for (String path : new ArrayList<>(files.keySet())) files.put(path, placeholder(path));
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectImages(x);
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.toLowerCase().endsWith(".png") && !s.contains("://")) files.put(s, new byte[0]);
        }
    }

    // =====================================================================================
    // Small helpers
    // =====================================================================================

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users) if (str(u, "phone").equals(phone)) return u;
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users) if (str(u, "id").equals(id)) return u;
        throw new IllegalStateException("seed refers to unknown user " + id);
    }

    private JsonObject userByToken(String token) {
        if (token == null || !activeTokens.contains(token)) return null;
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(token)) return userById(e.getKey());
        return null;
    }

    private String tokenOf(JsonObject u) {
        return tokens.computeIfAbsent(str(u, "id"), id -> "t-" + id + "-" + UUID.randomUUID().toString().replace("-", ""));
    }

    private static JsonObject profile(JsonObject u) {
        return u.getAsJsonObject("profile");
    }

    private static JsonObject cert(JsonObject u) {
        return u.getAsJsonObject("certification");
    }

    private static boolean isDriver(JsonObject u) {
        return "driver".equals(str(u, "type"));
    }

    private JsonObject headBank(String payeeBankId) {
        for (JsonElement e : bank.getAsJsonArray("headBanks"))
            if (str(e.getAsJsonObject(), "payeeBankId").equals(payeeBankId)) return e.getAsJsonObject();
        return new JsonObject();
    }

    private int nextId() {
        return ++seq;
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() || s.equals("null") ? null : s;
    }

    /** A member as a string; absent, JSON null, "" and "null" (what the app writes for null) give null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : blankToNull(e.getAsString());
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static JsonElement idNumber(String id) {
        try {
            return id == null ? JsonNull.INSTANCE : new JsonPrimitive(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Biz(1005, "分页参数错误");
        }
    }

    private static Long time(String s) {
        if (s == null) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
        } catch (ParseException e) {
            throw new Biz(1005, "时间格式错误，应为yyyy-MM-dd HH:mm:ss");
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String tail(String cardNo) {
        return cardNo == null || cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** {page, size, total, list} with the page's slice of rows. */
    private static JsonObject page(List<JsonElement> rows, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, Math.min(100, size));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("size", size);
        o.addProperty("total", rows.size());
        o.add("list", list);
        return o;
    }

    /** A JsonObject from key/value pairs (String, Number, Boolean, JsonElement or null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
