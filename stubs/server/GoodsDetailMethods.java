package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * GetGoodsDetail of the old goods detail screen (goods.activity.NewGoodsDetailActivity): one SKU of
 * the goods catalog ui22.json holds (the one AddCart checks), with the SPU's seller and freight, and
 * the extras (special price, policy texts, logistic notes, gifts) of goodsdetail.json.
 */
final class GoodsDetailMethods {
    private final JsonObject goods;
    private final JsonObject extras;

    private GoodsDetailMethods(JsonObject goods, JsonObject extras) {
        this.goods = goods;
        this.extras = extras;
    }

    static void install(StubServer s) {
        GoodsDetailMethods m;
        try {
            m = new GoodsDetailMethods(StubServer.loadJson("server/ui22.json").getAsJsonObject("goods"),
                    StubServer.loadJson("server/goodsdetail.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetGoodsDetail", m::detail);
    }

    /** {ProductID (the SKU), SupplyOrganID, SellerID, BusiOrgId, ProvinceID, CityID}: Data = NewGoodsDetailEntity. */
    private Object detail(StubServer.Call c) {
        String id = c.str("ProductID");
        for (Map.Entry<String, JsonElement> g : goods.entrySet()) {
            JsonObject spu = g.getValue().getAsJsonObject();
            for (JsonElement e : spu.getAsJsonArray("ProductInfoList")) {
                JsonObject sku = e.getAsJsonObject();
                if (!sku.get("ProductID").getAsString().equals(id)) continue;
                JsonObject d = sku.deepCopy();
                d.remove("ProductSpecs");
                d.addProperty("SellerID", StubServer.str(spu, "SellerId"));
                d.addProperty("BusiOrgId", StubServer.str(spu, "BusiOrgId"));
                d.addProperty("BusiOrgName", StubServer.str(spu, "BusiOrgName"));
                d.addProperty("ChannelID", StubServer.str(spu, "BusiOrgId"));
                JsonArray freight = new JsonArray();
                JsonObject f = new JsonObject();
                f.addProperty("desc", StubServer.str(spu, "Freight"));
                freight.add(f);
                d.add("Freight", freight);
                if (extras.has(id)) {
                    for (Map.Entry<String, JsonElement> x : extras.getAsJsonObject(id).entrySet()) d.add(x.getKey(), x.getValue());
                }
                return d;
            }
        }
        throw new StubServer.Fail("9103", "商品不存在或已下架");
    }
}
