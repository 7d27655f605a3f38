// Stand-in for the backend's Methods behind the old main screens (main.MainActivity's "my" tab:
// MyAssetFragment, AssetInfoActivity): the selected client's assets per business org, from
// server/oldmain.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;

final class OldMainMethods {
    private final JsonObject assets;

    private OldMainMethods(JsonObject data) {
        assets = data.getAsJsonObject("assets");
    }

    static void install(StubServer s) {
        OldMainMethods m;
        try {
            m = new OldMainMethods(StubServer.loadJson("server/oldmain.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetFinance", m::finance);
        s.methods.put("GetFinanceList", m::financeList);
    }

    /** The asset rows of the caller's selected client; none when it has no assets. */
    private JsonArray orgs(StubServer.Call c) {
        String clientId = c.session().clientId;
        if (clientId == null) throw new StubServer.Fail("9007", "请先选择公司");
        JsonArray list = assets.getAsJsonArray(clientId);
        return list == null ? new JsonArray() : list;
    }

    /** Param {BusiOrgId} ("" = all orgs): Data = {Summoney, Credit, Discount, Employ, Coupon}, summed. */
    private Object finance(StubServer.Call c) {
        String org = c.str("BusiOrgId");
        String[] names = {"Summoney", "Credit", "Discount", "Employ", "Coupon"};
        BigDecimal[] sums = new BigDecimal[names.length];
        java.util.Arrays.fill(sums, BigDecimal.ZERO);
        for (JsonElement e : orgs(c)) {
            JsonObject o = e.getAsJsonObject();
            if (!org.isEmpty() && !org.equals(StubServer.str(o, "BusiOrgId"))) continue;
            for (int i = 0; i < names.length; i++) sums[i] = sums[i].add(new BigDecimal(StubServer.str(o, names[i])));
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < names.length; i++) data.addProperty(names[i], sums[i].setScale(2).toPlainString());
        return data;
    }

    /** No param: Data = [{BusiOrgId, BusiOrgName, Summoney, Discount, Credit, Employ, Coupon}]. */
    private Object financeList(StubServer.Call c) {
        return orgs(c).deepCopy();
    }
}
