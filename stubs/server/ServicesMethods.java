package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Methods of the old background services (com.elvelin.framework.service): product/shop URL
 * templates (GetUrl, a plain-text answer), the vendor text (get_vendor), log uploads
 * (UploadLog, UploadLogInfo), and the public-IP page (GET /ip2city.asp). Also lets a test make the
 * server offer a newer app version (GetVersion reads the seed's "version").
 */
public final class ServicesMethods {
    private static final Map<StubServer, ServicesMethods> INSTANCES = new ConcurrentHashMap<>();

    final StubServer s;
    final JsonObject data;
    final List<JsonObject> uploadedLogs = new ArrayList<>();

    private ServicesMethods(StubServer s, JsonObject data) {
        this.s = s;
        this.data = data;
    }

    static void install(StubServer s) {
        ServicesMethods m;
        try {
            m = new ServicesMethods(s, StubServer.loadJson("server/services.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        INSTANCES.put(s, m);
        s.methods.put("GetUrl", m::url);
        s.methods.put("get_vendor", m::vendor);
        s.methods.put("UploadLog", m::uploadLogs);
        s.methods.put("UploadLogInfo", m::uploadLogs);
        s.methods.put("/ip2city.asp", m::ipPage);
    }

    /**
     * The newest app version the server knows: GetVersion offers it to apps whose Version header
     * is lower (isUpdate 1 = may update, 2 = must update). The seed's 0 keeps every app up to date.
     */
    public static void offerVersion(StubServer s, int versionCode, int isUpdate) {
        synchronized (s.seed) {
            JsonObject version = s.seed.getAsJsonObject("version");
            version.addProperty("VersionCode", versionCode);
            version.addProperty("IsUpdate", isUpdate);
        }
    }

    /** The log rows uploaded so far, each {tag, content, time}. */
    public static synchronized List<String> uploadedLogs(StubServer s) {
        List<String> contents = new ArrayList<>();
        for (JsonObject log : INSTANCES.get(s).uploadedLogs) contents.add(StubServer.str(log, "content"));
        return contents;
    }

    /** Param {key}; answers the URL template, as plain text, on this server's host. */
    private Object url(StubServer.Call c) {
        JsonElement template = data.getAsJsonObject("urls").get(c.str("key"));
        if (template == null) throw new StubServer.Fail("9004", "未知的地址: " + c.str("key"));
        return new StubServer.Raw("http://" + c.header("Host") + template.getAsString(), "text/plain; charset=utf-8");
    }

    /** Param {goodAction: "get_vendor", OrganID}; Data.text = that organ's vendor text. */
    private Object vendor(StubServer.Call c) {
        JsonElement text = data.getAsJsonObject("vendors").get(c.str("OrganID"));
        if (text == null) throw new StubServer.Fail("9005", "商家不存在: " + c.str("OrganID"));
        JsonObject vendor = new JsonObject();
        vendor.add("text", text);
        return vendor;
    }

    /** Param {data: [{tag, content, time}]}; keeps the rows, Data = how many were taken. */
    private Object uploadLogs(StubServer.Call c) {
        JsonElement rows = c.param.get("data");
        if (rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) {
            throw new StubServer.Fail("9006", "没有日志");
        }
        JsonArray list = rows.getAsJsonArray();
        synchronized (ServicesMethods.class) {
            for (JsonElement row : list) uploadedLogs.add(row.getAsJsonObject());
        }
        return list.size();
    }

    /** GET page: the caller's address in brackets, as the public-IP page shows it. */
    private Object ipPage(StubServer.Call c) {
        String address = c.exchange.getRemoteAddress().getAddress().getHostAddress();
        return new StubServer.Raw("<html><body><center>您的IP是：[" + address + "] 来自：本机</center></body></html>", "text/html");
    }
}
