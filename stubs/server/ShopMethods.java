// Stand-in for the backend's shopping Methods: the goods list and search (filters, pages, counts,
// delivery provinces), the cart (list by seller, change quantity, delete; AddCart is Ui22Methods') and the cashier
// (pay channels, starting a payment, asking for its result), and the old order confirmation
// (addresses, usable and optimal finance, freight, placing the order). Catalogue, sellers, provinces and
// channels, and the repair/recycle brands of the old Goods service, come from server/shop.json; the cart is the user's "cart" of seed.json (the one
// GetCartCount counts); payments live in memory. The one catalogue lookup (shop.json's goods, then the SKUs
// of ui22.json), the one cart per user and the one address book per client are here, for every area's Methods. No payment is ever completed here: the pay plugin
// stand-in answers unpaid, so SearchPayResult reports an unpaid order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopMethods {
    private final JsonObject data;
    /** The SKUs of ui22.json's goods (SPUs), found by the same lookup as shop.json's goods. */
    private final JsonObject spus;
    /** The province/city/area/street tree of core.json: names of the codes a saved address holds. */
    private final JsonArray areas;
    private StubServer server;
    private long nextCartId = 1000;
    private int nextAddressId = 100;
    private int nextOrder = 1;
    /** Arrival notices asked for: client|ProductID. */
    private final java.util.Set<String> notices = new java.util.HashSet<>();
    /** Started payments: OrderId -> PaymentID. */
    private final Map<String, Integer> payments = new HashMap<>();

    private ShopMethods(JsonObject data, JsonObject spus, JsonArray areas) {
        this.data = data;
        this.spus = spus;
        this.areas = areas;
    }

    static void install(StubServer s) {
        ShopMethods m;
        try {
            m = new ShopMethods(StubServer.loadJson("server/shop.json"), StubServer.loadJson("server/ui22.json").getAsJsonObject("goods"),
                    StubServer.loadJson("server/core.json").getAsJsonArray("areas"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        m.server = s;
        s.shop = m;
        s.methods.put("GetDeliveryNoteCity", c -> m.data.getAsJsonArray("provinces"));
        s.methods.put("GetScreeningConditionsV2", m::filters);
        s.methods.put("GetGoodsList", m::goodsList);
        s.methods.put("GetGoodsCount", m::goodsCount);
        s.methods.put("GetCart", m::cart);
        s.methods.put("UpdateCart", m::updateCart);
        s.methods.put("DelCart", m::deleteCarts);
        s.methods.put("Order", m::orderAction);
        s.methods.put("Address", m::addressAction);
        s.methods.put("GetPayChannel", m::payChannels);
        s.methods.put("AddElvelinPay", m::startPay);
        s.methods.put("AddPreOrderPay", m::startPay);
        s.methods.put("SearchPayResult", m::payResult);
        s.methods.put("Goods", m::goodsAction);
        s.methods.put("GetAddress", m::addresses);
        s.methods.put("GetUseFinance", m::usableFinance);
        s.methods.put("GetFirstFinance", m::optimalFinance);
        s.methods.put("GetOrderFreightPolicy", m::freight);
        s.methods.put("SubmitOrder", m::submitOrder);
        s.methods.put("AddOrder", m::addOrder);
        s.methods.put("GetIsOrderSotre", m::storeBrands);
        s.methods.put("SetOrderSotreType", m::setStoreTypes);
        s.methods.put("GetGenerationAddress", m::generationAddresses);
        s.methods.put("AddGenerationAddress", m::addGenerationAddress);
        s.methods.put("GetWxPayPath", m::wxPayPath);
        s.methods.put("GetMyGoodsList", m::myGoods);
        s.methods.put("AddArrivalNotice", m::arrivalNotice);
    }

    // ---- goods ---------------------------------------------------------------------------------

    /** The good (SKU) with that ProductID, as {ProductID, GoodsID, Name, Price, Stock, Brand, SellerID}:
     * shop.json's goods first, then the SKUs of ui22.json's goods. */
    JsonObject product(String productId) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!StubServer.str(g, "ProductID").equals(productId)) continue;
            JsonObject p = g.deepCopy();
            p.add("Name", g.get("Goodsname"));
            return p;
        }
        for (Map.Entry<String, JsonElement> e : spus.entrySet()) {
            JsonObject spu = e.getValue().getAsJsonObject();
            for (JsonElement s : spu.getAsJsonArray("ProductInfoList")) {
                JsonObject sku = s.getAsJsonObject();
                if (!StubServer.str(sku, "ProductID").equals(productId)) continue;
                JsonObject p = new JsonObject();
                p.add("ProductID", sku.get("ProductID"));
                p.addProperty("GoodsID", StubServer.str(sku, "GoodsID"));
                p.add("Name", sku.get("Name"));
                p.add("Price", sku.get("SellPrice"));
                p.add("Stock", sku.get("StoreNums"));
                p.addProperty("Brand", StubServer.str(spu, "GoodsName"));
                p.addProperty("SellerID", StubServer.str(spu, "SellerId"));
                p.add("BusiOrgId", spu.get("BusiOrgId"));
                p.add("BusiOrgName", spu.get("BusiOrgName"));
                return p;
            }
        }
        throw new StubServer.Fail("9104", "商品规格不存在");
    }

    /** The ProductID of the catalogue's first SKU of a goods id (an order line that names no SKU). */
    String productOfGoods(String goodsId) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (StubServer.str(e.getAsJsonObject(), "GoodsID").equals(goodsId)) return StubServer.str(e.getAsJsonObject(), "ProductID");
        }
        for (Map.Entry<String, JsonElement> e : spus.entrySet()) {
            for (JsonElement sku : e.getValue().getAsJsonObject().getAsJsonArray("ProductInfoList")) {
                if (StubServer.str(sku.getAsJsonObject(), "GoodsID").equals(goodsId)) return StubServer.str(sku.getAsJsonObject(), "ProductID");
            }
        }
        throw new StubServer.Fail("9103", "商品不存在或已下架");
    }

    /** The good's seller (shop.json's sellers; else the one its SPU names). */
    private JsonObject seller(JsonObject good) {
        JsonObject seller = data.getAsJsonObject("sellers").getAsJsonObject(StubServer.str(good, "SellerID"));
        if (seller != null) return seller;
        seller = new JsonObject();
        for (String k : new String[]{"SellerID", "BusiOrgId", "BusiOrgName"}) seller.addProperty(k, StubServer.str(good, k));
        seller.addProperty("SupplyOrganID", "");
        return seller;
    }

    private static boolean has(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    /** The goods whose name holds the keyword, sold in the province (when given), in the modules. */
    private List<JsonObject> matching(JsonObject p) {
        String keyword = StubServer.str(p, "Keywords");
        String province = has(p, "address") ? StubServer.str(p.getAsJsonObject("address"), "province") : "";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!StubServer.str(g, "Goodsname").contains(keyword)) continue;
            if (!province.isEmpty() && !g.getAsJsonArray("Provinces").toString().contains("\"" + province + "\"")) continue;
            if (!inModules(g, p)) continue;
            if (has(p, "sort") && p.getAsJsonObject("sort").get("Availble").getAsInt() == 1
                    && g.get("Stock").getAsInt() <= 0) continue;
            if (has(p, "PriceRange")) {
                JsonObject r = p.getAsJsonObject("PriceRange");
                double price = g.get("Price").getAsDouble();
                int end = r.get("end").getAsInt();
                if (end > 0 && (price < r.get("start").getAsInt() || price > end)) continue;
            }
            list.add(g);
        }
        return list;
    }

    /** Module 1 = catalogue ids, module 2 = brand names; a good must match every module sent. */
    private static boolean inModules(JsonObject g, JsonObject p) {
        if (!has(p, "ModuleData")) return true;
        for (JsonElement e : p.getAsJsonArray("ModuleData")) {
            JsonObject module = e.getAsJsonObject();
            String field = module.get("Module").getAsInt() == 1 ? "CatalogID" : "Brand";
            if (has(module, "Data") && module.getAsJsonArray("Data").size() > 0
                    && !module.getAsJsonArray("Data").toString().contains("\"" + StubServer.str(g, field) + "\"")) {
                return false;
            }
        }
        return true;
    }

    /** The shape GoodsListRes.Good reads. */
    private JsonObject listed(JsonObject g) {
        JsonObject seller = seller(g);
        JsonObject item = new JsonObject();
        item.add("ProductID", g.get("ProductID"));
        item.addProperty("GoodsID", StubServer.str(g, "GoodsID"));
        item.addProperty("Goodsname", StubServer.str(g, "Goodsname"));
        item.addProperty("GoodsUrl", "");
        item.add("Price", g.get("Price"));
        item.add("Stock", g.get("Stock"));
        item.addProperty("ChannelID", StubServer.str(g, "CatalogID"));
        item.addProperty("ChannelName", StubServer.str(g, "Brand"));
        for (String k : new String[]{"SupplyOrganID", "SellerID", "BusiOrgId", "BusiOrgName"}) {
            item.addProperty(k, StubServer.str(seller, k));
        }
        return item;
    }

    /** No param: Data = the catalogue goods of the client's orders, newest order first, each once. */
    private Object myGoods(StubServer.Call c) {
        List<JsonElement> orders = new ArrayList<>();
        server.orders.of(c).forEach(orders::add);
        orders.sort((a, b) -> StubServer.str(b.getAsJsonObject(), "CreateTime").compareTo(StubServer.str(a.getAsJsonObject(), "CreateTime")));
        Map<String, JsonObject> goods = new LinkedHashMap<>();
        for (JsonElement o : orders) {
            for (JsonElement line : o.getAsJsonObject().getAsJsonArray("GoodsList")) {
                for (JsonElement g : data.getAsJsonArray("goods")) {
                    String id = StubServer.str(g.getAsJsonObject(), "GoodsID");
                    if (id.equals(StubServer.str(line.getAsJsonObject(), "GoodsID"))) goods.putIfAbsent(id, listed(g.getAsJsonObject()));
                }
            }
        }
        JsonArray list = new JsonArray();
        goods.values().forEach(list::add);
        return list;
    }

    /** Param {ProductID, GoodsID, Goodsname}: the client is told when the sold-out goods are in stock again. */
    private Object arrivalNotice(StubServer.Call c) {
        JsonObject good = null;
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (StubServer.str(g.getAsJsonObject(), "ProductID").equals(c.str("ProductID"))) good = g.getAsJsonObject();
        }
        if (good == null) throw new StubServer.Fail("9101", "商品不存在");
        if (good.get("Stock").getAsInt() > 0) throw new StubServer.Fail("9107", "商品有货，可直接购买");
        if (!notices.add(clientId(c) + "|" + c.str("ProductID"))) throw new StubServer.Fail("9108", "已登记到货通知");
        return null;
    }

    /** Param {Keywords, CatalogID, BrandID}: Data {PriceRange, ModuleData: catalogues, brands}. */
    private Object filters(StubServer.Call c) {
        JsonObject p = c.param.deepCopy();
        p.remove("ModuleData");
        Map<String, String> catalogs = new LinkedHashMap<>();
        Map<String, String> brands = new LinkedHashMap<>();
        for (JsonObject g : matching(p)) {
            for (JsonElement cat : data.getAsJsonArray("catalogs")) {
                if (StubServer.str(cat.getAsJsonObject(), "value").equals(StubServer.str(g, "CatalogID"))) {
                    catalogs.put(StubServer.str(g, "CatalogID"), StubServer.str(cat.getAsJsonObject(), "Text"));
                }
            }
            brands.put(StubServer.str(g, "Brand"), StubServer.str(g, "Brand"));
        }
        JsonArray modules = new JsonArray();
        modules.add(module(1, "分类", catalogs));
        modules.add(module(2, "品牌", brands));
        JsonObject result = new JsonObject();
        result.add("PriceRange", data.getAsJsonArray("priceRanges"));
        result.add("ModuleData", modules);
        return result;
    }

    private static JsonObject module(int number, String name, Map<String, String> values) {
        JsonObject module = new JsonObject();
        module.addProperty("Module", number);
        module.addProperty("ModuleName", name);
        module.addProperty("DisplayQuantity", 6);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> v : values.entrySet()) {
            JsonObject value = new JsonObject();
            value.addProperty("value", v.getKey());
            value.addProperty("Text", v.getValue());
            list.add(value);
        }
        module.add("Data", list);
        return module;
    }

    /** Param GoodsListReq: Data = that page (PageNum from 1, Length a page) of the matching goods. */
    private Object goodsList(StubServer.Call c) {
        List<JsonObject> list = matching(c.param);
        if (has(c.param, "sort") && c.param.getAsJsonObject("sort").get("Price").getAsInt() >= 0) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> g.get("Price").getAsDouble());
            list.sort(c.param.getAsJsonObject("sort").get("Price").getAsInt() == 0 ? byPrice : byPrice.reversed());
        }
        int length = Math.max(1, c.param.get("Length").getAsInt());
        int from = Math.max(0, c.param.get("PageNum").getAsInt() - 1) * length;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + length); i++) page.add(listed(list.get(i)));
        return page;
    }

    /** Param GoodsCountReq: Data {number} = how many goods match. */
    private Object goodsCount(StubServer.Call c) {
        JsonObject result = new JsonObject();
        result.addProperty("number", matching(c.param).size());
        return result;
    }

    /** Old goods service: Param {goodAction, ...}; get_service_brand {clientid, type "1" repair,
     * else recycle}: Data = that service's brands [{name, imgurl, linkurl}]. */
    private Object goodsAction(StubServer.Call c) {
        if (!c.str("goodAction").equals("get_service_brand")) {
            throw new StubServer.Fail("9999", "未知方法: " + c.str("goodAction"));
        }
        JsonArray brands = data.getAsJsonObject("serviceBrands").getAsJsonArray("1".equals(c.str("type")) ? "1" : "2").deepCopy();
        for (JsonElement b : brands) b.getAsJsonObject().addProperty("linkurl", c.url(StubServer.str(b.getAsJsonObject(), "linkurl")));
        return brands;
    }

    // ---- order confirmation -------------------------------------------------------------------

    private String clientId(StubServer.Call c) {
        String clientId = c.session().clientId;
        if (clientId == null) throw new StubServer.Fail("9007", "请先选择公司");
        return clientId;
    }

    private JsonArray listOf(String name, StubServer.Call c) {
        JsonObject all = data.getAsJsonObject(name);
        String clientId = clientId(c);
        if (!all.has(clientId)) all.add(clientId, new JsonArray());
        return all.getAsJsonArray(clientId);
    }

    /** The client's one address book: AddressEntity rows (Address = the whole address, AddressDetails = the
     * street and number typed). */
    JsonArray addressBook(StubServer.Call c) {
        return listOf("addresses", c);
    }

    /** The client's address with that ID, or null. */
    JsonObject address(StubServer.Call c, String id) {
        for (JsonElement a : addressBook(c)) {
            if (StubServer.str(a.getAsJsonObject(), "ID").equals(id)) return a.getAsJsonObject();
        }
        return null;
    }

    /** Saves {ID ("" = new), BusiOrgId, AcceptName, Mobile, Province, City, Area, Street, Address = the detail,
     * IsDefault} into the address book, the region names found from the codes; returns the saved row. */
    synchronized JsonObject saveAddress(StubServer.Call c) {
        JsonObject address;
        if (!c.str("ID").isEmpty()) {
            address = address(c, c.str("ID"));
            if (address == null) throw new StubServer.Fail("9204", "地址不存在");
        } else {
            address = new JsonObject();
            address.addProperty("ID", "A" + (++nextAddressId));
            addressBook(c).add(address);
        }
        fill(address, c);
        address.addProperty("BusiOrgId", c.str("BusiOrgId"));
        address.addProperty("IsDefault", "1".equals(c.str("IsDefault")) ? "1" : "0");
        if ("1".equals(c.str("IsDefault"))) {
            for (JsonElement e : addressBook(c)) {
                if (e != address) e.getAsJsonObject().addProperty("IsDefault", "0");
            }
        }
        return address;
    }

    /** Sets the address's AcceptName, Mobile, region codes with their names (from the codes), AddressDetails
     * = the Address sent, and Address = the regions' names and the detail. */
    private void fill(JsonObject address, StubServer.Call c) {
        StringBuilder whole = new StringBuilder();
        JsonArray rows = areas;
        String[] levels = {"Province", "City", "Area", "Street"};
        String[] codes = {"REGIO", "CITY", "COUNTRY", "STREET"};
        String[] children = {"cities", "areas", "streets"};
        for (int i = 0; i < levels.length; i++) {
            JsonObject region = null;
            for (JsonElement e : rows == null ? new JsonArray() : rows) {
                if (StubServer.str(e.getAsJsonObject(), codes[i]).equals(c.str(levels[i]))) region = e.getAsJsonObject();
            }
            String name = region == null ? "" : StubServer.str(region, codes[i] + "TEXT");
            address.addProperty(levels[i], c.str(levels[i]));
            address.addProperty(levels[i] + "Name", name);
            whole.append(name);
            rows = region == null || i == 3 ? null : region.getAsJsonArray(children[i]);
        }
        address.addProperty("AcceptName", c.str("AcceptName"));
        address.addProperty("Mobile", c.str("Mobile"));
        address.addProperty("AddressDetails", c.str("Address"));
        address.addProperty("Address", whole + c.str("Address"));
    }

    /** No param: Data = the client's delegate (代收) addresses [AddressEntity], the latest added first. */
    private Object generationAddresses(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement a : listOf("generationAddresses", c)) list.add(a);
        java.util.Collections.reverse(list.asList());
        return list;
    }

    /** Param {AcceptName, Mobile, Province, City, Area, Street, Address}: a delegate (代收) address joins the
     * client's list; Data {result, msg, addressId}. */
    private synchronized Object addGenerationAddress(StubServer.Call c) {
        JsonObject reply = new JsonObject();
        String problem = c.str("AcceptName").trim().isEmpty() ? "请填写收件人"
                : !c.str("Mobile").matches("1\\d{10}") ? "手机号码格式不正确"
                : c.str("Province").isEmpty() || c.str("City").isEmpty() || c.str("Area").isEmpty() ? "请选择省市区街道"
                : c.str("Address").trim().isEmpty() ? "请填写地址详情" : "";
        reply.addProperty("result", problem.isEmpty());
        reply.addProperty("msg", problem);
        if (!problem.isEmpty()) return reply;
        JsonObject address = new JsonObject();
        address.addProperty("ID", "G" + (++nextAddressId));
        fill(address, c);
        listOf("generationAddresses", c).add(address);
        reply.addProperty("addressId", StubServer.str(address, "ID"));
        return reply;
    }

    /** Param {BusiOrgId} ("" = all): Data = the client's addresses [AddressEntity] for that org in the shape the old
     * screens read: Address = the street and number (they show the region names beside it), and Default, Country
     * (the area), Telphone, Zip. */
    private Object addresses(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : addressBook(c)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (!c.str("BusiOrgId").isEmpty() && !c.str("BusiOrgId").equals(StubServer.str(a, "BusiOrgId"))) continue;
            a.addProperty("Address", StubServer.str(a, "AddressDetails"));
            a.addProperty("Default", StubServer.str(a, "IsDefault"));
            a.addProperty("Country", StubServer.str(a, "Area"));
            a.addProperty("Telphone", "");
            a.addProperty("Zip", "");
            list.add(a);
        }
        return list;
    }

    /** Sum of price × quantity of the Goods sent: Number × SellPrice (the current screens) or
     * GoodsNums × GoodsMoney1 / goodsmoney1 (the old ones and SubmitOrder). */
    private static BigDecimal goodsTotal(JsonObject p) {
        BigDecimal total = BigDecimal.ZERO;
        if (!has(p, "Goods")) return total;
        for (JsonElement e : p.getAsJsonArray("Goods")) {
            JsonObject g = e.getAsJsonObject();
            String price = has(g, "SellPrice") ? g.get("SellPrice").getAsString()
                    : has(g, "GoodsMoney1") ? g.get("GoodsMoney1").getAsString() : StubServer.str(g, "goodsmoney1");
            int n = has(g, "Number") ? g.get("Number").getAsInt() : g.get("GoodsNums").getAsInt();
            total = total.add(new BigDecimal(price.isEmpty() ? "0" : price).multiply(new BigDecimal(n)));
        }
        return total;
    }

    /** Param {BusiOrgId, Goods}: Data {UseFinance} = the client's usable discount/balance/quota items. */
    private Object usableFinance(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement f : listOf("finance", c)) {
            if (new BigDecimal(StubServer.str(f.getAsJsonObject(), "Money")).signum() > 0) list.add(f);
        }
        JsonObject result = new JsonObject();
        result.add("UseFinance", list);
        return result;
    }

    /** Param {BusiOrgId, Goods}: Data {FirstFinance} = discount, then quota, then balance, each used
     * up to what the goods total still needs. */
    private Object optimalFinance(StubServer.Call c) {
        BigDecimal left = goodsTotal(c.param);
        JsonArray list = new JsonArray();
        for (String mt : new String[]{"2", "4", "3"}) {
            for (JsonElement e : listOf("finance", c)) {
                JsonObject f = e.getAsJsonObject();
                if (!mt.equals(StubServer.str(f, "mt"))) continue;
                BigDecimal use = new BigDecimal(StubServer.str(f, "Money")).min(left);
                if (use.signum() <= 0) continue;
                left = left.subtract(use);
                JsonObject item = f.deepCopy();
                item.addProperty("Money", use.setScale(2).toPlainString());
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("FirstFinance", list);
        return result;
    }

    private BigDecimal freightOf(BigDecimal sum) {
        return sum.compareTo(data.get("freePostage").getAsBigDecimal()) >= 0 ? BigDecimal.ZERO : data.get("freight").getAsBigDecimal();
    }

    /** Param {Summoney, GoodsNum}: Data {Freight, Desc}; free from freePostage on. */
    private Object freight(StubServer.Call c) {
        JsonObject result = new JsonObject();
        result.addProperty("Freight", freightOf(new BigDecimal(c.str("Summoney"))).toPlainString());
        result.addProperty("Desc", "满" + data.get("freePostage").getAsInt() + "元免运费");
        return result;
    }

    /** Param {Order{AddressID, ...}, Goods, Pay[{mt, Money, zkdh}], OfflinePayment{State, Money}}:
     * checks the address, each used item against the client's and the total, and the amount left
     * to pay; records the order (the used amounts stay reserved on it, the cart is the app's to
     * clear); Data = SubmitOrderEntity. */
    private Object submitOrder(StubServer.Call c) {
        JsonObject order = c.param.getAsJsonObject("Order");
        JsonObject address = address(c, StubServer.str(order, "AddressID"));
        if (address == null) throw new StubServer.Fail("9301", "收货地址不存在");
        if (!has(c.param, "Goods") || c.param.getAsJsonArray("Goods").size() == 0) throw new StubServer.Fail("9302", "没有要提交的商品");
        BigDecimal goods = goodsTotal(c.param);
        BigDecimal total = goods.add(freightOf(goods));
        BigDecimal used = BigDecimal.ZERO;
        for (JsonElement e : c.param.getAsJsonArray("Pay")) {
            JsonObject pay = e.getAsJsonObject();
            BigDecimal money = new BigDecimal(StubServer.str(pay, "Money").isEmpty() ? "0" : StubServer.str(pay, "Money"));
            if (money.signum() == 0) continue;
            JsonObject own = null;
            for (JsonElement f : listOf("finance", c)) {
                JsonObject fo = f.getAsJsonObject();
                if (StubServer.str(fo, "mt").equals(StubServer.str(pay, "mt")) && StubServer.str(fo, "zkdh").equals(StubServer.str(pay, "zkdh"))) own = fo;
            }
            if (own == null || money.compareTo(new BigDecimal(StubServer.str(own, "Money"))) > 0) {
                throw new StubServer.Fail("9303", "账款使用金额超过可用金额");
            }
            used = used.add(money);
        }
        if (used.compareTo(total) > 0) throw new StubServer.Fail("9304", "账款使用金额超过订单金额");
        BigDecimal payMoney = total.subtract(used);
        if (payMoney.compareTo(new BigDecimal(StubServer.str(c.param.getAsJsonObject("OfflinePayment"), "Money"))) != 0) {
            throw new StubServer.Fail("9305", "应付金额有误，请刷新后重试");
        }
        String orderNo = record(c, order, address, total.subtract(goods)).get("Orderid").getAsString();
        return placedOrder(orderNo, payMoney);
    }

    /** Data = SubmitOrderEntity of a placed order, to be paid. */
    private static JsonObject placedOrder(String orderNo, BigDecimal payMoney) {
        JsonObject result = new JsonObject();
        result.addProperty("OrderID", orderNo);
        result.addProperty("OrderNO", orderNo);
        result.addProperty("PayOrderId", "P" + orderNo);
        result.addProperty("PayMoney", payMoney.setScale(2).toPlainString());
        result.addProperty("YqzState", "0");
        result.addProperty("OrderPDFurl", "");
        return result;
    }

    /** The old submit screen's order: Param {Order{AddressID, BusiOrgId, ...}, Goods [{GoodsNums, goodsmoney1, ...}],
     * Pay{Summoney, Discount, Credit, Employ}, OfflinePayment{State, Money}}: the address must be the client's, each
     * amount used at most the client's (GetFinance, the old main screens' assets of that org), and Money the goods
     * and freight plus Employ less the amounts used (not below 0), as the submit screen counts it; the order
     * joins the one set of orders, to be paid;
     * Data = SubmitOrderEntity. */
    private Object addOrder(StubServer.Call c) {
        JsonObject order = c.param.getAsJsonObject("Order");
        if (address(c, StubServer.str(order, "AddressID")) == null) throw new StubServer.Fail("9301", "收货地址不存在");
        if (!has(c.param, "Goods") || c.param.getAsJsonArray("Goods").size() == 0) throw new StubServer.Fail("9302", "没有要提交的商品");
        JsonObject pay = has(c.param, "Pay") ? c.param.getAsJsonObject("Pay") : new JsonObject();
        JsonObject own = (JsonObject) server.methods.get("GetFinance").handle(server.new Call(order, c.exchange, c.session));
        BigDecimal used = BigDecimal.ZERO;
        for (String k : new String[]{"Summoney", "Discount", "Credit"}) {
            BigDecimal money = has(pay, k) ? pay.get(k).getAsBigDecimal() : BigDecimal.ZERO;
            if (money.compareTo(own.get(k).getAsBigDecimal()) > 0) throw new StubServer.Fail("9303", "账款使用金额超过可用金额");
            used = used.add(money);
        }
        BigDecimal goods = goodsTotal(c.param);
        BigDecimal employ = has(pay, "Employ") ? pay.get("Employ").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal payMoney = goods.add(freightOf(goods)).add(employ).subtract(used).max(BigDecimal.ZERO);
        if (payMoney.compareTo(c.param.getAsJsonObject("OfflinePayment").get("Money").getAsBigDecimal()) != 0) {
            throw new StubServer.Fail("9305", "应付金额有误，请刷新后重试");
        }
        JsonObject asSubmitted = c.param.deepCopy(); // the amounts used as SubmitOrder's Pay items: 现款, 折让, 额度
        JsonArray items = new JsonArray();
        String[][] kinds = {{"Summoney", "3"}, {"Discount", "2"}, {"Credit", "4"}};
        for (String[] k : kinds) {
            JsonObject item = new JsonObject();
            item.addProperty("mt", k[1]);
            item.addProperty("Money", has(pay, k[0]) ? pay.get(k[0]).getAsString() : "0");
            items.add(item);
        }
        asSubmitted.add("Pay", items);
        JsonObject placed = record(server.new Call(asSubmitted, c.exchange, c.session), order,
                address(c, StubServer.str(order, "AddressID")), freightOf(goods));
        String orderNo = StubServer.str(placed, "Orderid");
        return placedOrder(orderNo, payMoney);
    }

    /** Param {OrderNO}: Data {brand} = the store-property brands ("128" Honor, "129" VAD) of the order's
     * goods (shop.json storeBrands), none once its store types are set. */
    private Object storeBrands(StubServer.Call c) {
        JsonObject order = server.orders.find(c, c.str("OrderNO"));
        JsonArray brands = new JsonArray();
        for (JsonElement g : order.has("StoreTypes") ? new JsonArray() : order.getAsJsonArray("GoodsList")) {
            JsonElement brand = data.getAsJsonObject("storeBrands").get(StubServer.str(g.getAsJsonObject(), "GoodsID"));
            if (brand != null && !brands.contains(brand)) brands.add(brand);
        }
        JsonObject result = new JsonObject();
        result.add("brand", brands);
        return result;
    }

    /** Param {OrderNO, Type [{TypeID 1 平行店 | 2 MONO店 | 3 荣耀体验店, TypeName}]}: a VAD order needs type 1 or 2;
     * the types are kept on the order. Data {result, msg}. */
    private Object setStoreTypes(StubServer.Call c) {
        JsonArray brands = ((JsonObject) storeBrands(c)).getAsJsonArray("brand");
        JsonArray types = c.param.has("Type") ? c.param.getAsJsonArray("Type") : new JsonArray();
        String ids = "";
        for (JsonElement t : types) ids += StubServer.str(t.getAsJsonObject(), "TypeID");
        JsonObject result = new JsonObject();
        boolean ok = ids.matches("[123]*") && (!brands.toString().contains("\"129\"") || ids.matches(".*[12].*"));
        result.addProperty("result", ok);
        result.addProperty("msg", ok ? "设置成功" : "请选择VAD属性");
        if (ok) server.orders.find(c, c.str("OrderNO")).add("StoreTypes", types);
        return result;
    }

    /** Puts the submitted order into the one set of orders, to be paid: the to-be-confirmed order it
     * re-submits (Order.OrderId) moves on, else a new one is made from the Goods sent. The used
     * amounts are kept as 折让 ZR (mt 2), 现款 ZZ (mt 3) and 额度 ED (mt 4), the freight as LosMoney. */
    private JsonObject record(StubServer.Call c, JsonObject order, JsonObject address, BigDecimal freight) {
        JsonObject placed;
        if (!StubServer.str(order, "OrderId").isEmpty()) {
            placed = server.orders.find(c, StubServer.str(order, "OrderId"));
            if (!"1".equals(StubServer.str(placed, "State"))) throw new StubServer.Fail("9306", "非待确认订单不能进行提交确认");
        } else {
            placed = new JsonObject();
            placed.addProperty("Orderid", String.format("SO%s%04d", clientId(c), nextOrder++));
            placed.addProperty("OrderType", "普通订单");
            placed.addProperty("CreateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            placed.addProperty("BusiOrgId", StubServer.str(order, "BusiOrgId"));
            placed.addProperty("SellerID", StubServer.str(order, "SellerID"));
            placed.addProperty("SellerName", data.getAsJsonObject("sellers").has(StubServer.str(order, "SellerID"))
                    ? StubServer.str(data.getAsJsonObject("sellers").getAsJsonObject(StubServer.str(order, "SellerID")), "BusiOrgName") : "");
            placed.addProperty("ReturnMoney", "0");
            placed.addProperty("LosDesc", "物流配送");
            JsonArray lines = new JsonArray();
            for (JsonElement e : c.param.getAsJsonArray("Goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.add("GoodsID", g.get("GoodsID"));
                line.add("ProductID", g.get("ProductID"));
                line.addProperty("ClNo", "");
                String name = "";
                for (JsonElement known : data.getAsJsonArray("goods")) {
                    if (known.getAsJsonObject().get("ProductID").equals(g.get("ProductID"))) name = StubServer.str(known.getAsJsonObject(), "Goodsname");
                }
                line.addProperty("Name", name);
                line.addProperty("Qty", String.valueOf(g.get("GoodsNums").getAsInt()));
                line.addProperty("Price", new BigDecimal(StubServer.str(g, "goodsmoney1")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                line.addProperty("Time", "");
                lines.add(line);
            }
            placed.add("GoodsList", lines);
            server.orders.of(c).add(placed);
        }
        placed.addProperty("State", "2");
        placed.addProperty("AddressID", StubServer.str(address, "ID"));
        placed.addProperty("LinkMan", StubServer.str(address, "AcceptName"));
        placed.addProperty("LinkTel", StubServer.str(address, "Mobile"));
        placed.addProperty("LinkAddress", StubServer.str(address, "Address"));
        String[][] kept = {{"2", "ZR"}, {"3", "ZZ"}, {"4", "ED"}};
        for (String[] k : kept) {
            BigDecimal used = BigDecimal.ZERO;
            for (JsonElement e : c.param.getAsJsonArray("Pay")) {
                String money = StubServer.str(e.getAsJsonObject(), "Money");
                if (k[0].equals(StubServer.str(e.getAsJsonObject(), "mt")) && !money.isEmpty()) used = used.add(new BigDecimal(money));
            }
            placed.addProperty(k[1], used.toPlainString());
        }
        placed.addProperty("LosMoney", freight.toPlainString());
        return placed;
    }

    // ---- cart ----------------------------------------------------------------------------------

    /** No param; header ZoneType = sale type. Data = the user's cart lines of that type, by seller. */
    private Object cart(StubServer.Call c) {
        String zone = c.header("ZoneType");
        Map<String, JsonObject> bySeller = new LinkedHashMap<>();
        for (JsonElement e : cartOf(c)) {
            JsonObject line = e.getAsJsonObject();
            if (!zone.isEmpty() && !zone.equals(StubServer.str(line, "ZoneType"))) continue;
            JsonObject g = product(StubServer.str(line, "ProductID"));
            JsonObject seller = seller(g);
            JsonObject group = bySeller.get(StubServer.str(seller, "SellerID"));
            if (group == null) {
                group = new JsonObject();
                for (String k : new String[]{"SellerID", "BusiOrgId", "BusiOrgName", "SupplyOrganID"}) {
                    group.addProperty(k, StubServer.str(seller, k));
                }
                group.add("Goods", new JsonArray());
                bySeller.put(StubServer.str(seller, "SellerID"), group);
            }
            JsonObject item = new JsonObject();
            item.add("ID", line.get("ID"));
            item.add("ProductID", g.get("ProductID"));
            item.addProperty("GoodsID", StubServer.str(g, "GoodsID"));
            item.add("Name", g.get("Name"));
            item.addProperty("IMG", "");
            item.add("SellPrice", line.get("SellPrice"));
            item.add("Number", line.get("Number"));
            item.add("StoreNums", g.get("Stock"));
            item.addProperty("ChannelName", StubServer.str(g, "Brand"));
            item.addProperty("SupplyOrganID", StubServer.str(seller, "SupplyOrganID"));
            item.addProperty("saleOrganId", StubServer.str(seller, "BusiOrgId"));
            group.getAsJsonArray("Goods").add(item);
        }
        JsonArray list = new JsonArray();
        for (JsonObject group : bySeller.values()) list.add(group);
        return list;
    }

    /** The user's one cart: lines {ID, GoodsID, ProductID, Name, Number, SellPrice, ZoneType}. */
    JsonArray cartOf(StubServer.Call c) {
        if (!c.user().has("cart")) c.user().add("cart", new JsonArray());
        return c.user().getAsJsonArray("cart");
    }

    /** Puts n of the SKU into the user's cart in the request's sale type (header ZoneType, else the
     * first one), added to a line of the same SKU and type; the line's total may not pass the stock. */
    synchronized JsonObject addToCart(StubServer.Call c, String productId, int n) {
        if (n <= 0) throw new StubServer.Fail("9105", "购买数量须大于0");
        JsonObject g = product(productId);
        String zone = c.header("ZoneType").isEmpty()
                ? StubServer.str(server.seed.getAsJsonArray("saleTypes").get(0).getAsJsonObject(), "Type") : c.header("ZoneType");
        JsonObject line = null;
        for (JsonElement e : cartOf(c)) {
            JsonObject l = e.getAsJsonObject();
            if (productId.equals(StubServer.str(l, "ProductID")) && zone.equals(StubServer.str(l, "ZoneType"))) line = l;
        }
        int total = (line == null ? 0 : line.get("Number").getAsInt()) + n;
        if (total > g.get("Stock").getAsInt()) throw new StubServer.Fail("9106", "库存不足");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("ID", ++nextCartId);
            line.add("GoodsID", g.get("GoodsID"));
            line.add("ProductID", g.get("ProductID"));
            line.add("Name", g.get("Name"));
            line.add("SellPrice", g.get("Price"));
            line.addProperty("ZoneType", Integer.parseInt(zone));
            cartOf(c).add(line);
        }
        line.addProperty("Number", total);
        return line;
    }

    private JsonObject line(StubServer.Call c, long id) {
        for (JsonElement e : cartOf(c)) {
            if (e.getAsJsonObject().get("ID").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("9104", "购物车中没有该商品");
    }

    /** Param {ID, Number}: sets the quantity of that cart line. Data = the pieces now in the cart
     * (of the ZoneType sent, when sent), which the old cart tab shows on its badge. */
    private Object updateCart(StubServer.Call c) {
        int number = c.param.get("Number").getAsInt();
        if (number <= 0) throw new StubServer.Fail("9102", "数量不正确");
        line(c, c.param.get("ID").getAsLong()).addProperty("Number", number);
        String zone = c.header("ZoneType");
        int pieces = 0;
        for (JsonElement e : cartOf(c)) {
            if (zone.isEmpty() || zone.equals(StubServer.str(e.getAsJsonObject(), "ZoneType"))) pieces += e.getAsJsonObject().get("Number").getAsInt();
        }
        return pieces;
    }

    /** Param {IDs or ids or the first array field}: removes those cart lines. */
    private Object deleteCarts(StubServer.Call c) {
        JsonArray ids = null;
        for (Map.Entry<String, JsonElement> e : c.param.entrySet()) {
            if (e.getValue().isJsonArray()) ids = e.getValue().getAsJsonArray();
        }
        if (ids == null || ids.size() == 0) throw new StubServer.Fail("9105", "请选择要删除的商品");
        JsonArray cart = cartOf(c);
        for (JsonElement id : ids) cart.remove(line(c, id.getAsLong()));
        return null;
    }

    /** The old cart screen's service, by {orderAction}: getcart_info = the cart's lines (of the ZoneType
     * sent, when sent) as the old rows, one array per seller, null when none; delcart_info {id: [..]}
     * removes those lines, Data = the lines left. */
    private Object orderAction(StubServer.Call c) {
        if (c.str("orderAction").equals("delcart_info")) {
            deleteCarts(c);
            return cartOf(c).size();
        }
        if (!c.str("orderAction").equals("getcart_info")) throw new StubServer.Fail("9999", "未知方法: " + c.str("orderAction"));
        JsonArray groups = new JsonArray();
        for (JsonElement e : (JsonArray) cart(c)) {
            JsonObject group = e.getAsJsonObject();
            JsonArray rows = new JsonArray();
            for (JsonElement i : group.getAsJsonArray("Goods")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("Id", StubServer.str(item, "ID"));
                row.addProperty("userid", c.session().account);
                row.addProperty("usertype", "");
                row.addProperty("goods_id", StubServer.str(item, "GoodsID"));
                row.addProperty("products_id", StubServer.str(item, "ProductID"));
                row.addProperty("number", StubServer.str(item, "Number"));
                row.addProperty("products_no", StubServer.str(item, "GoodsID"));
                for (String k : new String[]{"market_price", "sell_price", "cost_price"}) row.addProperty(k, StubServer.str(item, "SellPrice"));
                row.addProperty("store_nums", StubServer.str(item, "StoreNums"));
                row.addProperty("name", StubServer.str(item, "Name"));
                row.addProperty("img", "");
                row.addProperty("rebate", 0);
                row.addProperty("maxrebate", 0);
                row.addProperty("vendor_id", StubServer.str(group, "SellerID"));
                row.addProperty("logo", "");
                row.addProperty("nick_name", StubServer.str(group, "BusiOrgName"));
                row.addProperty("zis_special_price", "0");
                row.addProperty("desc", StubServer.str(item, "ChannelName"));
                row.addProperty("spec_array", "[]");
                rows.add(row);
            }
            groups.add(rows);
        }
        return groups.size() == 0 ? null : groups;
    }

    /** The old cart screen's address service, by {addressAction}: get_freightpolicy = {amount, goodsnum,
     * desc}, freight is free from freePostage on, whatever the count. */
    private Object addressAction(StubServer.Call c) {
        if (!c.str("addressAction").equals("get_freightpolicy")) throw new StubServer.Fail("9999", "未知方法: " + c.str("addressAction"));
        JsonObject policy = new JsonObject();
        policy.addProperty("amount", data.get("freePostage").getAsString());
        policy.addProperty("goodsnum", "0");
        policy.addProperty("desc", "满" + data.get("freePostage").getAsInt() + "元免运费");
        return policy;
    }

    // ---- cashier -------------------------------------------------------------------------------

    /** Param {ISNEW, OrderId, PaySource}: Data {PayChannels [{PaymentID, Name}]}. */
    private Object payChannels(StubServer.Call c) {
        c.session();
        if (c.str("OrderId").isEmpty()) throw new StubServer.Fail("9201", "订单号不能为空");
        JsonObject result = new JsonObject();
        result.add("PayChannels", data.getAsJsonArray("payChannels"));
        return result;
    }

    /** Param {OrderId, PaymentID}: records the started payment; Data = how the app pays it. */
    private Object startPay(StubServer.Call c) {
        c.session();
        String orderId = c.str("OrderId");
        if (orderId.isEmpty()) throw new StubServer.Fail("9201", "订单号不能为空");
        int paymentId = c.param.get("PaymentID").getAsInt();
        if (!data.getAsJsonArray("payChannels").toString().contains("\"PaymentID\":" + paymentId + ",")) {
            throw new StubServer.Fail("9202", "不支持的支付方式");
        }
        payments.put(orderId, paymentId);
        JsonObject result = new JsonObject();
        result.addProperty("PayType", 0);
        JsonObject request = new JsonObject();
        request.addProperty("merOrderId", orderId);
        request.addProperty("payChannel", paymentId);
        result.add("appPayRequest", request);
        if (paymentId == 10) {
            JsonObject info = new JsonObject();
            info.addProperty("prepayid", "wx" + orderId);
            info.addProperty("noncestr", Long.toHexString(orderId.hashCode()));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("mpackage", "Sign=WXPay");
            result.add("PayInfo", info);
        }
        return result;
    }

    /** Param {OrderId}: the order is paid in WeChat's mini program (the payment is recorded as started);
     * Data {username, path} of that program's pay page. WeChat then answers unpaid, as billing does here. */
    private Object wxPayPath(StubServer.Call c) {
        c.session();
        String orderId = c.str("OrderId");
        if (orderId.isEmpty()) throw new StubServer.Fail("9201", "订单号不能为空");
        payments.put(orderId, 30);
        JsonObject result = new JsonObject();
        result.add("username", data.get("wxMiniProgram"));
        result.addProperty("path", "pages/pay/index?orderId=" + orderId);
        return result;
    }

    /** Param {orderId, type}: Message SUCCESS / FAIL / the unpaid state; nothing is paid here. */
    private Object payResult(StubServer.Call c) {
        c.session();
        if (!payments.containsKey(c.str("orderId"))) throw new StubServer.Fail("9203", "订单尚未发起支付");
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", "0000");
        reply.addProperty("Message", "未支付");
        return new StubServer.Raw(reply.toString(), "application/json; charset=utf-8");
    }
}
