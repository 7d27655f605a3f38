// Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that answers
// the Methods the app sends (util.AsyncHttpUtils: POST, JSON body, dispatch on the "Method" header)
// from in-memory state seeded by server/seed.json. Replies are {"Code","Message","Data"}, "0000" = success.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    /** One handler per Method name; it returns the reply's Data or throws Fail. */
    interface Handler {
        Object handle(Call call);
    }

    /** A failed answer: any Code but "0000", a Message the app shows, and optional Data. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final Object data;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply sent as it is instead of the JSON envelope: a page, a document, or an old-style text answer. */
    static final class Raw {
        final byte[] body;
        final String contentType;

        Raw(String text, String contentType) {
            this(text.getBytes(StandardCharsets.UTF_8), contentType);
        }

        Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** A successful reply's Data with a Message of its own, which the screen shows. */
    static final class Said {
        final String message;
        final Object data;

        Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** What the user is doing after login: the chosen role and client. */
    static class Session {
        final String account;
        final String token;
        String roleId;
        String clientId;

        Session(String account, String token) {
            this.account = account;
            this.token = token;
        }
    }

    /** One request: its parameter object, headers and the caller's session (if one is found). */
    class Call {
        final JsonObject param;
        final HttpExchange exchange;
        final Session session;

        Call(JsonObject param, HttpExchange exchange, Session session) {
            this.param = param;
            this.exchange = exchange;
            this.session = session;
        }

        String str(String name) {
            JsonElement e = param.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        Session session() {
            if (session == null) throw new Fail("9997", "用户失效，请重新登陆");
            return session;
        }

        JsonObject user() {
            return users.get(session().account);
        }

        /** An address of this server's (a document, page, image or file path): on the host the request came to. */
        String url(String path) {
            return path.isEmpty() ? "" : "http://" + header("Host") + path;
        }

        /** The object, with the path in each named field turned into its address (url). */
        JsonObject urls(JsonObject o, String... names) {
            for (String name : names) {
                if (o.has(name) && !o.get(name).isJsonNull()) o.addProperty(name, url(o.get(name).getAsString()));
            }
            return o;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);

    final JsonObject seed;
    final Map<String, JsonObject> users = new HashMap<>();      // by Account
    final Map<String, Session> sessions = new HashMap<>();      // by Token
    final Map<String, Session> lastSession = new HashMap<>();   // by Account, for calls without a known Token
    final Map<String, Handler> methods = new HashMap<>();
    final Orders orders = new Orders();                         // the one set of orders
    /** The one catalogue lookup, cart per user and address book per client (ShopMethods) that every area's Methods use. */
    ShopMethods shop;
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("Account").getAsString(), u.getAsJsonObject());
        }
        registerMethods();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("elvelin.port", "18080"));
        StubServer server = start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    static JsonObject loadSeed() throws IOException {
        return loadJson("server/seed.json");
    }

    /** A data file of the server's, read from the class path (each area's Methods may have one). */
    static JsonObject loadJson(String resource) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException(resource + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- Methods -------------------------------------------------------------------------------

    private void registerMethods() {
        methods.put("LoginNewMerge", this::login);
        methods.put("UserSelectRole", this::selectRole);
        methods.put("UserSelectClient", this::selectClient);
        methods.put("GetSellerBasicInfo", this::sellerBasicInfo);
        methods.put("GetZoneType", this::zoneTypes);
        methods.put("Build", this::menus);
        methods.put("GetVersion", this::version);
        methods.put("GetCartCount", this::cartCount);
        methods.put("GetMessage", this::messages);
        PasswordMethods.install(this);
        WelcomeMethods.install(this);
        CoreMethods.install(this);
        ToolsMethods.install(this);
        ServicesMethods.install(this);
        OldMainMethods.install(this);
        OldToolsMethods.install(this);
        MyshopMethods.install(this);
        ShopMethods.install(this);
        Ui22Methods.install(this);
        In24Methods.install(this);
        SignMethods.install(this);
        RegMethods.install(this);
        ActMethods.install(this);
        GoodsDetailMethods.install(this);
        CreditMethods.install(this);
    }

    /** Param {Account, Password = upper-case hex md5 of the plain password}. */
    private Object login(Call c) {
        JsonObject user = users.get(c.str("Account"));
        if (user == null || !PasswordMethods.passwordMd5(user).equalsIgnoreCase(c.str("Password"))) {
            throw new Fail("9001", "用户名或密码错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("reason", str(user, "reason"));
        data.addProperty("orderId", str(user, "orderId"));
        data.addProperty("isPersonal", user.has("isPersonal") && user.get("isPersonal").getAsBoolean());
        if (user.has("loginCode")) { // an account the server holds back (e.g. 9989 / 9905 / 9956)
            throw new Fail(user.get("loginCode").getAsString(), str(user, "loginMessage"), data);
        }
        Session s = new Session(c.str("Account"), UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.token, s);
        lastSession.put(s.account, s);
        JsonArray roles = new JsonArray();
        for (JsonElement r : user.getAsJsonArray("roles")) {
            JsonObject role = new JsonObject();
            role.add("RoleID", r.getAsJsonObject().get("RoleID"));
            role.add("RoleName", r.getAsJsonObject().get("RoleName"));
            roles.add(role);
        }
        data.addProperty("Token", s.token);
        data.add("RoleList", roles);
        return data;
    }

    /** Param {roleId}: Data.ListOrgan = that role's clients [{ClientID, ClientName}]. */
    private Object selectRole(Call c) {
        JsonObject role = role(c.user(), c.str("roleId"));
        c.session().roleId = role.get("RoleID").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement id : role.getAsJsonArray("clients")) {
            JsonObject company = company(id.getAsString());
            JsonObject organ = new JsonObject();
            organ.add("ClientID", company.get("ClientID"));
            organ.add("ClientName", company.get("ClientName"));
            list.add(organ);
        }
        JsonObject data = new JsonObject();
        data.add("ListOrgan", list);
        return data;
    }

    /** Param {roleId, clientId, isCheckRole}: the client must belong to the role. */
    private Object selectClient(Call c) {
        JsonObject role = role(c.user(), c.str("roleId"));
        String clientId = c.str("clientId");
        if (!role.getAsJsonArray("clients").contains(new JsonPrimitive(clientId))) {
            throw new Fail("9003", "所选公司不存在或不属于该角色");
        }
        c.session().roleId = c.str("roleId");
        c.session().clientId = clientId;
        JsonObject data = new JsonObject();
        data.addProperty("Token", c.session().token);
        return data;
    }

    /** No param: Data = UserEntity {Name, UserType, phone} of the selected client. */
    private Object sellerBasicInfo(Call c) {
        JsonObject user = c.user();
        String clientId = c.session().clientId;
        JsonObject company = clientId == null ? null : company(clientId);
        JsonObject data = new JsonObject();
        data.addProperty("Name", company != null ? str(company, "ClientName") : str(user, "Name"));
        data.addProperty("UserType", company != null ? company.get("UserType").getAsInt() : 0);
        data.addProperty("phone", str(user, "Account"));
        return data;
    }

    /** No param: Data.TypeList = sale types [{Type, TypeName}], limited to the client's ZoneTypes. */
    private Object zoneTypes(Call c) {
        JsonObject company = c.session == null || c.session.clientId == null ? null : company(c.session.clientId);
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("saleTypes")) {
            if (company == null || !company.has("ZoneTypes")
                    || company.getAsJsonArray("ZoneTypes").contains(t.getAsJsonObject().get("Type"))) {
                list.add(t);
            }
        }
        JsonObject data = new JsonObject();
        data.add("TypeList", list);
        return data;
    }

    /** Param {roleId} (else the session's role): Data = that role's menus. */
    private Object menus(Call c) {
        String roleId = c.str("roleId").isEmpty() ? c.session().roleId : c.str("roleId");
        JsonObject role = role(c.user(), roleId);
        JsonArray menus = seed.getAsJsonObject("menuSets").getAsJsonArray(role.get("menus").getAsString());
        return withMenuDefaults(menus.deepCopy());
    }

    /** No param; header Version = the app's version code. Data = UpdateEntity; IsUpdate 3 = up to date. */
    private Object version(Call c) {
        JsonObject latest = seed.getAsJsonObject("version");
        int current = c.header("Version").matches("\\d+") ? Integer.parseInt(c.header("Version")) : 0;
        JsonObject data = new JsonObject();
        boolean upToDate = current >= latest.get("VersionCode").getAsInt();
        data.addProperty("IsUpdate", upToDate ? 3 : latest.get("IsUpdate").getAsInt());
        data.addProperty("IsDown", latest.get("IsDown").getAsInt());
        data.addProperty("URL", upToDate ? "" : c.url(str(latest, "URL")));
        data.addProperty("Describe", upToDate ? "当前已是最新版本" : str(latest, "Describe"));
        data.addProperty("ContentItem", upToDate ? "" : str(latest, "ContentItem"));
        return data;
    }

    /** No param; header ZoneType (when sent) = selected sale type. Data = number of cart lines. */
    private Object cartCount(Call c) {
        String zone = c.header("ZoneType");
        int count = 0;
        for (JsonElement item : shop.cartOf(c)) {
            if (zone.isEmpty() || zone.equals(str(item.getAsJsonObject(), "ZoneType"))) count++;
        }
        return count;
    }

    /** No param: Data = the user's notices [{NAME, CONTENT}], may be empty. */
    private Object messages(Call c) {
        JsonObject user = c.user();
        return user.has("messages") ? user.getAsJsonArray("messages") : new JsonArray();
    }

    // ---- state helpers -------------------------------------------------------------------------

    JsonObject role(JsonObject user, String roleId) {
        for (JsonElement r : user.getAsJsonArray("roles")) {
            if (str(r.getAsJsonObject(), "RoleID").equals(roleId)) return r.getAsJsonObject();
        }
        throw new Fail("9002", "角色不存在: " + roleId);
    }

    JsonObject company(String clientId) {
        JsonObject company = seed.getAsJsonObject("companies").getAsJsonObject(clientId);
        if (company == null) throw new Fail("9003", "公司不存在: " + clientId);
        return company;
    }

    static JsonArray withMenuDefaults(JsonArray menus) {
        for (JsonElement e : menus) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("Hidden")) m.addProperty("Hidden", false);
            if (!m.has("IFrame")) m.addProperty("IFrame", false);
            if (!m.has("IFrameUrl")) m.addProperty("IFrameUrl", "");
            if (!m.has("isChecked")) m.addProperty("isChecked", false);
            if (m.has("Children")) withMenuDefaults(m.getAsJsonArray("Children"));
        }
        return menus;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- documents -----------------------------------------------------------------------------

    static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** A path this server handed out (Call.url): a small PDF, image, update file or page, by its ending. */
    static Raw document(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".pdf")) return new Raw(pdf(path), "application/pdf");
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return new Raw(java.util.Base64.getDecoder().decode(PNG_1X1), "image/png");
        }
        if (name.endsWith(".apk")) return new Raw(new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                "application/vnd.android.package-archive"); // an empty zip: the update file
        return new Raw("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><p>"
                + path + "</p></body></html>", "text/html; charset=utf-8");
    }

    /** A one-page PDF naming its path. */
    static byte[] pdf(String path) {
        String text = "BT /F1 12 Tf 40 800 Td (" + path.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = out.length();
        out.append(xref).append("trailer<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        Raw raw = null;
        try {
            String method = ex.getRequestHeaders().getFirst("Method");
            boolean byPath = method == null;
            if (byPath) method = ex.getRequestURI().getPath(); // a page fetched by its path
            Handler handler = method == null ? null : methods.get(method);
            if (handler == null && byPath) handler = c -> document(c.exchange.getRequestURI().getPath());
            if (handler == null) throw new Fail("9999", "未知方法: " + method);
            Object data = handler.handle(new Call(readParam(ex), ex, findSession(ex)));
            if (data instanceof Raw) raw = (Raw) data;
            String message = data instanceof Said ? ((Said) data).message : "成功";
            if (data instanceof Said) data = ((Said) data).data;
            reply.addProperty("Code", "0000");
            reply.addProperty("Message", message);
            reply.add("Data", GSON.toJsonTree(data));
        } catch (Fail f) {
            reply.addProperty("Code", f.code);
            reply.addProperty("Message", f.getMessage());
            reply.add("Data", GSON.toJsonTree(f.data));
        } catch (RuntimeException e) {
            reply.addProperty("Code", "9000");
            reply.addProperty("Message", "服务器错误: " + e);
            reply.add("Data", null);
        }
        byte[] body = raw != null ? raw.body : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject readParam(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonArray()) { // a list sent as the whole Param: handlers read it as "list"
                JsonObject wrapped = new JsonObject();
                wrapped.add("list", e);
                return wrapped;
            }
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail("9000", "请求参数不是JSON");
        }
    }

    /** The session named by the Token header, else the latest one of the Account header's user. */
    private Session findSession(HttpExchange ex) {
        Session s = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
        if (s != null) return s;
        String account = ex.getRequestHeaders().getFirst("Account");
        if (account == null || account.isEmpty()) return null;
        account = URLDecoder.decode(account, StandardCharsets.UTF_8);
        if (!users.containsKey(account)) return null;
        return lastSession.computeIfAbsent(account, a -> {
            Session fresh = new Session(a, UUID.randomUUID().toString().replace("-", ""));
            sessions.put(fresh.token, fresh);
            return fresh;
        });
    }
}
