// Stand-in for the backend's address tree (the old address picker's GetProvinceData, GetCityData,
// GetAreaData, GetStreetData; the cloud-signing picker's GetProvinceCities) and its web login by QR code (ScanLogin: the app confirms a code that
// a web page shows; a code is used once). Also brings the accounts and the menu set that the role
// switch and the my-tab tools are tried with. Data: server/core.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CoreMethods {
    private final JsonArray areas;
    /** Web-login codes still waiting for a scan, and who confirmed the used ones. */
    private final Map<String, String> webLogins = new HashMap<>();

    private CoreMethods(JsonObject data) {
        areas = data.getAsJsonArray("areas");
        for (JsonElement code : data.getAsJsonArray("webLoginCodes")) {
            webLogins.put(code.getAsString(), null);
        }
    }

    static void install(StubServer s) {
        JsonObject data;
        try {
            data = StubServer.loadJson("server/core.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            s.users.put(u.getAsJsonObject().get("Account").getAsString(), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> set : data.getAsJsonObject("menuSets").entrySet()) {
            s.seed.getAsJsonObject("menuSets").add(set.getKey(), set.getValue());
        }
        CoreMethods m = new CoreMethods(data);
        s.methods.put("GetProvinceData", c -> m.level(c, 0));
        s.methods.put("GetCityData", c -> m.level(c, 1));
        s.methods.put("GetAreaData", c -> m.level(c, 2));
        s.methods.put("GetStreetData", c -> m.level(c, 3));
        s.methods.put("GetProvinceCities", c -> m.provinceCities());
        s.methods.put("ScanLogin", m::scanLogin);
    }

    private static final String[] PARAMS = {"Province", "City", "Area"};
    private static final String[] CODES = {"REGIO", "CITY", "COUNTRY", "STREET"};
    private static final String[] CHILDREN = {"cities", "areas", "streets"};
    private static final String[] NAMES = {"省份", "城市", "区/县"};

    /**
     * Param {Province[, City[, Area]]}, one code per level above the asked one. Data = the rows of
     * that level [{REGIO, REGIOTEXT} | {CITY, CITYTEXT} | {COUNTRY, COUNTRYTEXT} | {STREET, STREETTEXT}],
     * each also as {Code, Name}: the old picker (LocationPickDialogFragment) reads LocRes.Loc rows.
     */
    private Object level(StubServer.Call c, int depth) {
        JsonArray rows = areas;
        for (int i = 0; i < depth; i++) {
            JsonObject parent = find(rows, CODES[i], c.str(PARAMS[i]));
            if (parent == null) throw new StubServer.Fail("9004", NAMES[i] + "不存在: " + c.str(PARAMS[i]));
            rows = parent.getAsJsonArray(CHILDREN[i]);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = new JsonObject();
            row.add(CODES[depth], e.getAsJsonObject().get(CODES[depth]));
            row.add(CODES[depth] + "TEXT", e.getAsJsonObject().get(CODES[depth] + "TEXT"));
            row.add("Code", e.getAsJsonObject().get(CODES[depth]));
            row.add("Name", e.getAsJsonObject().get(CODES[depth] + "TEXT"));
            list.add(row);
        }
        return list;
    }

    /** No param: Data {provinces [{provinceName, citys [{citysName}]}]}, the tree's first two levels by name. */
    private Object provinceCities() {
        JsonArray provinces = new JsonArray();
        for (JsonElement e : areas) {
            JsonArray cities = new JsonArray();
            for (JsonElement city : e.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject name = new JsonObject();
                name.add("citysName", city.getAsJsonObject().get("CITYTEXT"));
                cities.add(name);
            }
            JsonObject province = new JsonObject();
            province.add("provinceName", e.getAsJsonObject().get("REGIOTEXT"));
            province.add("citys", cities);
            provinces.add(province);
        }
        JsonObject data = new JsonObject();
        data.add("provinces", provinces);
        return data;
    }

    private static JsonObject find(JsonArray rows, String codeName, String code) {
        for (JsonElement e : rows) {
            if (StubServer.str(e.getAsJsonObject(), codeName).equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Param {data} = the scanned web-login code; the logged-in account confirms it, once. */
    private synchronized Object scanLogin(StubServer.Call c) {
        String account = c.session().account;
        String code = c.str("data");
        if (!webLogins.containsKey(code)) throw new StubServer.Fail("9005", "无效的二维码");
        if (webLogins.get(code) != null) throw new StubServer.Fail("9006", "二维码已失效，请刷新网页后重新扫描");
        webLogins.put(code, account);
        return null;
    }
}
