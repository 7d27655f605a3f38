// Stand-in for the backend's Methods behind the ui22 screens (order detail, goods detail and SKU
// pick, addresses, recharge, assets): the selected client's orders (the one set, Orders) and finance
// orgs and the goods, from server/ui22.json; the cart and the address book are ShopMethods' (one of each). The recharge Methods of the new screens answer from the same
// accounts as the old ones (OldToolsMethods), under their new names.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Loads server/ui22.json once and registers one handler per method name in the server's method
 * map. Each handler reads the call's parameters and serves or changes in-memory data, so changes
 * last only as long as this instance does. Orders come from server.orders, cart and addresses from
 * server.shop, and per-client lists from mine(), which creates an empty list on first use. Saving
 * an address for a client whose UserType is not 1 needs EditAddressGetCode first, because that
 * call records the client in codeSent. install copies the handlers already registered as
 * RechargeOrderList, RechargeMoneyList and RechargeRecords, so it must run after those are
 * installed.
 */
final class Ui22Methods {
    private final JsonObject data;
    private StubServer server;
    /** Clients an address SMS code was sent to (EditAddressGetCode). */
    private final java.util.Set<String> codeSent = new java.util.HashSet<>();

    private Ui22Methods(JsonObject data) {
        this.data = data;
    }

    static void install(StubServer s) {
        Ui22Methods m;
        try {
            m = new Ui22Methods(StubServer.loadJson("server/ui22.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        m.server = s;
        s.methods.put("GetOrderDetailV2", m::orderDetail);
        s.methods.put("GetOrderListV2", m::orderList);
        s.methods.put("GetOrderBusinesses", m::businesses);
        s.methods.put("GetOrderLogistic", m::logistics);
        s.methods.put("OrderLogisticInfo", m::orderLogistics);
        s.methods.put("CheckDzOrderStock", m::checkStock);
        s.methods.put("GetToBeConfirmedOrderData", m::toBeConfirmed);
        s.methods.put("GetBatchOrderDetailV2", m::receiptDetail);
        s.methods.put("PreviewSignedPdf", c -> m.receipt(c, m.notes(c, c.param.getAsJsonArray("OrderParas")), ""));
        s.methods.put("BatchRejection", m::rejection);
        s.methods.put("UpdateDzOrderGoodItem", m::updateLines);
        s.methods.put("GetBatchOrderPendingConfirmDetail", m::batch);
        s.methods.put("ConfirmBatchOrder", c -> m.batchAction(c, "2"));
        s.methods.put("CancelBatchOrder", c -> m.batchAction(c, "6"));
        s.methods.put("CancelOrder", s.orders::cancel);
        s.methods.put("GetGoodsDetailV2", m::goodsDetail);
        s.methods.put("AddCart", m::addCart);
        s.methods.put("BulkAddCart", m::bulkAddCart);
        s.methods.put("GetAddressV2", m::addresses);
        s.methods.put("GetSellerList", c -> m.data.getAsJsonArray("sellers").deepCopy());
        s.methods.put("AddAddress", m::saveAddress);
        s.methods.put("UpdateAddress", m::saveAddress);
        s.methods.put("DelAddress", m::deleteAddress);
        s.methods.put("GetUserList", c -> m.mine(c, "authUsers").deepCopy());
        s.methods.put("AddressManager3", m::mayAddAddress);
        s.methods.put("GetSignaData", m::addressSignData);
        s.methods.put("SignAndGetPDF", m::signAddress);
        s.methods.put("EditAddressGetCode", c -> {
            m.codeSent.add(clientId(c));
            return null;
        });
        s.methods.put("GetFinanceListV2", m::financeList);
        // Same accounts, payments and amounts as the old recharge screens.
        s.methods.put("GetRechargeOrderList", s.methods.get("RechargeOrderList"));
        s.methods.put("GetRechargeMoney", s.methods.get("RechargeMoneyList"));
        s.methods.put("GetChargeRecordsByOrderId", s.methods.get("RechargeRecords"));
    }

    private static String clientId(StubServer.Call c) {
        String id = c.session().clientId;
        if (id == null) throw new StubServer.Fail("9007", "请先选择公司");
        return id;
    }

    private JsonArray mine(StubServer.Call c, String kind) {
        JsonObject byClient = data.getAsJsonObject(kind);
        JsonArray list = byClient.getAsJsonArray(clientId(c));
        if (list == null) {
            list = new JsonArray();
            byClient.add(clientId(c), list);
        }
        return list;
    }

    private static BigDecimal num(JsonObject o, String name) {
        String v = StubServer.str(o, name);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** {Orderid}: Data = OrderDetailData; goods lines carry Money = Price × Qty, SumMoney their total. */
    private Object orderDetail(StubServer.Call c) {
        for (JsonElement e : server.orders.of(c)) {
            JsonObject o = e.getAsJsonObject();
            if (!c.str("Orderid").equals(StubServer.str(o, "Orderid"))) continue;
            return orderDetail(o);
        }
        throw new StubServer.Fail("9003", "订单不存在");
    }

    /** {State (0 = all), DataFrom (page from 1), DataLength, StartDate, EndDate (yyyy-MM-dd), BusiOrganId, KeyWords}:
     * Data {OrderList (newest first), IsTurnThePage = more pages follow}. */
    private Object orderList(StubServer.Call c) {
        String state = c.str("State");
        String key = c.str("KeyWords").trim();
        String from = c.str("StartDate");
        String to = c.str("EndDate");
        java.util.List<JsonObject> hits = new java.util.ArrayList<>();
        for (JsonElement e : server.orders.of(c)) {
            JsonObject o = e.getAsJsonObject();
            String created = StubServer.str(o, "CreateTime").substring(0, 10);
            if (!state.isEmpty() && !"0".equals(state) && !state.equals(StubServer.str(o, "State"))) continue;
            if (!from.isEmpty() && created.compareTo(from.substring(0, 10)) < 0) continue;
            if (!to.isEmpty() && created.compareTo(to.substring(0, 10)) > 0) continue;
            if (!c.str("BusiOrganId").isEmpty() && !c.str("BusiOrganId").equals(StubServer.str(o, "BusiOrgId"))) continue;
            if (!key.isEmpty() && !o.toString().contains(key)) continue;
            hits.add(o);
        }
        hits.sort((a, b) -> StubServer.str(b, "CreateTime").compareTo(StubServer.str(a, "CreateTime")));
        int page = c.str("DataFrom").isEmpty() ? 1 : Integer.parseInt(c.str("DataFrom"));
        int size = c.str("DataLength").isEmpty() ? 20 : Integer.parseInt(c.str("DataLength"));
        if (page < 1 || size < 1) throw new StubServer.Fail("9001", "分页参数错误");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject o = hits.get(i);
            JsonObject detail = (JsonObject) orderDetail(o);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"Orderid", "OrderType", "LinkMan", "LinkTel", "LinkAddress", "SumMoney", "ReturnMoney", "CreateTime", "State", "SellerName"}) {
                row.add(k, detail.get(k));
            }
            int qty = 0;
            JsonArray clNos = new JsonArray();
            for (JsonElement g : detail.getAsJsonArray("GoodsList")) {
                qty += Integer.parseInt(StubServer.str(g.getAsJsonObject(), "Qty"));
                String clNo = StubServer.str(g.getAsJsonObject(), "ClNo");
                if (!clNo.isEmpty() && !clNos.contains(item(clNo))) clNos.add(item(clNo));
            }
            row.addProperty("GoodsQty", String.valueOf(qty));
            row.addProperty("OrderPdfUrl", "");
            row.addProperty("BatchNumber", StubServer.str(o, "BatchNumber"));
            row.addProperty("BoolParentOrderid", false);
            String st = StubServer.str(o, "State");
            row.addProperty("LosVisible", "4".equals(st));
            // Each section lists its delivery notes (or, cancelled, the order) when the order is in it.
            JsonObject items = new JsonObject();
            items.add("ToBeReceived", section("4".equals(st), clNos, qty, null));
            items.add("Received", section("5".equals(st), clNos, qty, null));
            JsonArray self = new JsonArray();
            self.add(item(StubServer.str(o, "Orderid")));
            JsonObject cancel = section("6".equals(st), self, qty, "CancelOrderList");
            cancel.addProperty("Money", "6".equals(st) ? detail.get("SumMoney").getAsDouble() : 0);
            items.add("Cancel", cancel);
            row.add("OrderItem", items);
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("OrderList", list);
        reply.addProperty("IsTurnThePage", page * size < hits.size());
        return reply;
    }

    /** A delivery note (labelled by its LosOrderId) or cancelled order of a list row's section {Lable, Value}. */
    private static JsonObject item(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("Lable", id.substring(id.lastIndexOf('-') + 1));
        item.addProperty("Value", id);
        return item;
    }

    /** A section of a list row: Qty of goods and its list (under that name) when the order is in it, else empty. */
    private static JsonObject section(boolean in, JsonArray list, int qty, String listName) {
        JsonObject section = new JsonObject();
        section.addProperty("Qty", in ? qty : 0);
        section.add(listName == null ? "LosOrderList" : listName, in ? list : new JsonArray());
        return section;
    }

    /** The order's detail as GetOrderDetailV2 answers it. */
    private Object orderDetail(JsonObject o) {
        JsonObject detail = o.deepCopy();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement g : detail.getAsJsonArray("GoodsList")) {
            JsonObject line = g.getAsJsonObject();
            BigDecimal money = num(line, "Price").multiply(num(line, "Qty")).setScale(2);
            line.addProperty("Money", money.toPlainString());
            line.remove("Price");
            sum = sum.add(money);
        }
        detail.addProperty("SumMoney", sum.toPlainString());
        detail.addProperty("GoodsMoney", sum.toPlainString());
        JsonArray notes = detail.getAsJsonArray("GoodsList").size() == 0 ? null : data.getAsJsonObject("logistics")
                .getAsJsonArray(StubServer.str(detail.getAsJsonArray("GoodsList").get(0).getAsJsonObject(), "ClNo"));
        if (notes != null && notes.size() > 0) {
            JsonObject last = notes.get(0).getAsJsonObject().getAsJsonArray("DetailList").get(0).getAsJsonObject();
            detail.add("LosMessage", last.get("CONTEXT"));
            detail.add("LosTime", last.get("ROUTETIME"));
        }
        return detail;
    }

    /** {orderId}: Data {OrderId, StockCheckErrorList [{GoodsId, GoodsName, OldQty, NewQty = the stock}]} of its lines
     * ordered beyond their SKU's stock. */
    private Object checkStock(StubServer.Call c) {
        for (JsonElement e : server.orders.of(c)) {
            JsonObject o = e.getAsJsonObject();
            if (!c.str("orderId").equals(StubServer.str(o, "Orderid"))) continue;
            JsonArray errors = new JsonArray();
            for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                JsonObject line = g.getAsJsonObject();
                if (!line.has("ProductID")) continue;
                int stock = sku(line.get("ProductID").getAsInt()).get("StoreNums").getAsInt();
                int qty = Integer.parseInt(StubServer.str(line, "Qty"));
                if (qty <= stock) continue;
                JsonObject error = new JsonObject();
                error.add("GoodsId", line.get("GoodsID"));
                error.add("GoodsName", line.get("Name"));
                error.addProperty("OldQty", qty);
                error.addProperty("NewQty", stock);
                errors.add(error);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("OrderId", Integer.parseInt(StubServer.str(o, "Orderid")));
            reply.add("StockCheckErrorList", errors);
            return reply;
        }
        throw new StubServer.Fail("9003", "订单不存在");
    }

    /** {OrderId}: Data {OrderId, OrderType (code), State, IsChangWei, AddressChangable, Address (its
     * address-book entry), Trolley = its goods as one seller's cart lines}: what the submit screen
     * re-submits. */
    private Object toBeConfirmed(StubServer.Call c) {
        JsonObject o = server.orders.find(c, c.str("OrderId"));
        JsonArray goods = new JsonArray();
        for (JsonElement g : o.getAsJsonArray("GoodsList")) {
            JsonObject line = g.getAsJsonObject();
            JsonObject good = new JsonObject();
            good.add("ProductID", line.has("ProductID") ? line.get("ProductID") : null);
            good.add("GoodsID", line.get("GoodsID"));
            good.add("Name", line.get("Name"));
            good.addProperty("SellPrice", num(line, "Price"));
            good.addProperty("Number", Integer.parseInt(StubServer.str(line, "Qty")));
            good.addProperty("saleOrganId", StubServer.str(o, "BusiOrgId"));
            goods.add(good);
        }
        JsonObject seller = new JsonObject();
        seller.addProperty("SellerID", StubServer.str(o, "SellerID"));
        seller.addProperty("BusiOrgId", StubServer.str(o, "BusiOrgId"));
        seller.addProperty("BusiOrgName", StubServer.str(o, "SellerName"));
        seller.add("Goods", goods);
        JsonArray trolley = new JsonArray();
        trolley.add(seller);
        JsonObject reply = new JsonObject();
        reply.addProperty("OrderId", StubServer.str(o, "Orderid"));
        reply.addProperty("OrderType", o.has("OrderTypeNum") ? o.get("OrderTypeNum").getAsString() : "0");
        reply.addProperty("State", StubServer.str(o, "State"));
        reply.addProperty("IsChangWei", false);
        reply.addProperty("AddressChangable", true);
        reply.add("Address", address(c, StubServer.str(o, "AddressID")));
        reply.add("Trolley", trolley);
        return reply;
    }

    /** The client's address-book entry with that id as GetAddressV2 serves it, or null. */
    JsonObject address(StubServer.Call c, String id) {
        JsonObject a = server.shop.address(c, id);
        if (a == null) return null;
        JsonObject address = a.deepCopy();
        address.addProperty("BusiOrgName", sellerName(StubServer.str(a, "BusiOrgId")));
        return address;
    }

    /** {orderId, updateOrderInfo [{GoodsId, OldQty, NewQty}]}: each line of the order still to confirm
     * with that goods and quantity gets the new quantity (0 drops it), within its SKU's stock. */
    private Object updateLines(StubServer.Call c) {
        JsonObject o = server.orders.find(c, c.str("orderId"));
        if (!"1".equals(StubServer.str(o, "State"))) throw new StubServer.Fail("9002", "非待确认订单不能修改");
        JsonArray lines = o.getAsJsonArray("GoodsList");
        JsonArray changes = c.param.has("updateOrderInfo") ? c.param.getAsJsonArray("updateOrderInfo") : new JsonArray();
        java.util.Map<JsonObject, Integer> updated = new java.util.LinkedHashMap<>();
        for (JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            JsonObject hit = null;
            for (JsonElement l : lines) {
                JsonObject line = l.getAsJsonObject();
                if (!updated.containsKey(line) && StubServer.str(line, "GoodsID").equals(StubServer.str(change, "GoodsId"))
                        && StubServer.str(line, "Qty").equals(StubServer.str(change, "OldQty"))) hit = line;
            }
            if (hit == null) throw new StubServer.Fail("9005", "订单中没有该商品: " + StubServer.str(change, "GoodsId"));
            int qty = change.get("NewQty").getAsInt();
            if (qty < 0 || hit.has("ProductID") && qty > sku(hit.get("ProductID").getAsInt()).get("StoreNums").getAsInt()) {
                throw new StubServer.Fail("9106", "库存不足");
            }
            updated.put(hit, qty);
        }
        if (updated.size() == lines.size() && updated.values().stream().allMatch(q -> q == 0)) {
            throw new StubServer.Fail("9006", "订单至少保留一件商品");
        }
        for (java.util.Map.Entry<JsonObject, Integer> u : updated.entrySet()) {
            if (u.getValue() == 0) lines.remove(u.getKey());
            else u.getKey().addProperty("Qty", String.valueOf(u.getValue()));
        }
        return null;
    }

    /** The delivery notes named by [{VipOrderId, SapOrderId, LosOrderId}] (ClNo = the three joined by
     * "-"), each as the order's lines of that note; only notes of orders to be received. */
    private java.util.Map<String, java.util.List<JsonObject>> notes(StubServer.Call c, JsonArray paras) {
        java.util.Map<String, java.util.List<JsonObject>> notes = new java.util.LinkedHashMap<>();
        for (JsonElement e : paras == null ? new JsonArray() : paras) {
            JsonObject p = e.getAsJsonObject();
            String clNo = StubServer.str(p, "VipOrderId") + "-" + StubServer.str(p, "SapOrderId") + "-" + StubServer.str(p, "LosOrderId");
            JsonObject o = server.orders.find(c, StubServer.str(p, "VipOrderId"));
            java.util.List<JsonObject> lines = new java.util.ArrayList<>();
            for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                if (clNo.equals(StubServer.str(g.getAsJsonObject(), "ClNo"))) lines.add(g.getAsJsonObject());
            }
            if (lines.isEmpty() || !"4".equals(StubServer.str(o, "State"))) throw new StubServer.Fail("9110", "交货单不存在或不在待收货: " + clNo);
            notes.put(clNo, lines);
        }
        if (notes.isEmpty()) throw new StubServer.Fail("9106", "没有选择交货单");
        return notes;
    }

    /** {OrderParas}: Data {OnlineOrder [{LosOrderId, LosState (3 = signed for, else 2), LosStateDesc,
     * State, SalesOrganName, SumMoney, ToBeReceived = the note's lines, Money the unit price}], PledgeOrder []}. */
    private Object receiptDetail(StubServer.Call c) {
        JsonArray online = new JsonArray();
        for (java.util.Map.Entry<String, java.util.List<JsonObject>> note : notes(c, c.param.getAsJsonArray("OrderParas")).entrySet()) {
            JsonObject o = server.orders.find(c, note.getKey().split("-")[0]);
            JsonArray routes = data.getAsJsonObject("logistics").getAsJsonArray(note.getKey());
            boolean signed = routes != null && StubServer.str(routes.get(0).getAsJsonObject().getAsJsonArray("DetailList")
                    .get(0).getAsJsonObject(), "CONTEXT").contains("签收");
            JsonArray goods = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject line : note.getValue()) {
                JsonObject good = line.deepCopy();
                good.add("Money", good.remove("Price"));
                good.addProperty("Img", "");
                goods.add(good);
                sum = sum.add(num(line, "Price").multiply(num(line, "Qty")));
            }
            JsonObject order = new JsonObject();
            order.addProperty("LosOrderId", note.getKey().split("-")[2]);
            order.addProperty("LosState", signed ? "3" : "2");
            order.addProperty("LosStateDesc", signed ? "已签收" : "运输中");
            order.addProperty("State", StubServer.str(o, "State"));
            order.addProperty("SalesOrganName", StubServer.str(o, "SellerName"));
            order.addProperty("SumMoney", sum.setScale(2).toPlainString());
            order.add("ToBeReceived", goods);
            online.add(order);
        }
        JsonObject reply = new JsonObject();
        reply.add("OnlineOrder", online);
        reply.add("PledgeOrder", new JsonArray());
        return reply;
    }

    /** Data {result, msg, contenturl}: the receipt of the notes to sign, on this server. */
    private Object receipt(StubServer.Call c, java.util.Map<String, java.util.List<JsonObject>> notes, String kind) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("msg", "");
        reply.addProperty("contenturl", c.url("/receipt/" + String.join("_", notes.keySet()) + kind + ".pdf"));
        return reply;
    }

    /** A list of {VipOrderId, SapOrderId, LosOrderId, RejectionGoods [{GoodsID, AllQty, SignForQty}]}:
     * each goods of each note, all its quantity, part of it signed for; Data = the receipt with the refusals. */
    private Object rejection(StubServer.Call c) {
        JsonArray list = c.param.getAsJsonArray("list");
        java.util.Map<String, java.util.List<JsonObject>> notes = notes(c, list);
        int i = 0;
        for (java.util.List<JsonObject> lines : notes.values()) {
            JsonObject p = list.get(i++).getAsJsonObject();
            JsonArray goods = p.has("RejectionGoods") ? p.getAsJsonArray("RejectionGoods") : new JsonArray();
            if (goods.size() != lines.size()) return result(false, "请填写交货单每件商品的签收数量");
            for (int k = 0; k < goods.size(); k++) {
                JsonObject g = goods.get(k).getAsJsonObject();
                int all = Integer.parseInt(StubServer.str(lines.get(k), "Qty"));
                if (!StubServer.str(g, "GoodsID").equals(StubServer.str(lines.get(k), "GoodsID")) || g.get("AllQty").getAsInt() != all
                        || g.get("SignForQty").getAsInt() < 0 || g.get("SignForQty").getAsInt() > all) {
                    return result(false, "签收数量有误: " + StubServer.str(lines.get(k), "Name"));
                }
            }
        }
        return receipt(c, notes, "-rejection");
    }

    private static JsonObject result(boolean ok, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", ok);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The batch's orders still to confirm (state 1). */
    private java.util.List<JsonObject> pendingOfBatch(StubServer.Call c) {
        java.util.List<JsonObject> hits = new java.util.ArrayList<>();
        for (JsonElement e : server.orders.of(c)) {
            JsonObject o = e.getAsJsonObject();
            if (!c.str("BatchNumber").isEmpty() && c.str("BatchNumber").equals(StubServer.str(o, "BatchNumber"))
                    && "1".equals(StubServer.str(o, "State"))) hits.add(o);
        }
        if (hits.isEmpty()) throw new StubServer.Fail("9108", "该批次没有待确认的订单");
        return hits;
    }

    /** {BatchNumber}: Data {BatchNumber, LosAddress {Address, LinkName, LinkPhone}, ConfirmOrders [{OrderId, ConfirmGoods}]}. */
    private Object batch(StubServer.Call c) {
        java.util.List<JsonObject> pending = pendingOfBatch(c);
        JsonArray orders = new JsonArray();
        for (JsonObject o : pending) {
            JsonArray goods = new JsonArray();
            for (JsonElement g : ((JsonObject) orderDetail(o)).getAsJsonArray("GoodsList")) {
                JsonObject line = g.getAsJsonObject();
                JsonObject good = new JsonObject();
                good.add("GoodsId", line.get("GoodsID"));
                good.add("Name", line.get("Name"));
                good.add("Money", line.get("Money"));
                good.addProperty("Qty", Integer.parseInt(StubServer.str(line, "Qty")));
                goods.add(good);
            }
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", Long.parseLong(StubServer.str(o, "Orderid")));
            order.add("ConfirmGoods", goods);
            orders.add(order);
        }
        JsonObject address = new JsonObject();
        address.add("Address", pending.get(0).get("LinkAddress"));
        address.add("LinkName", pending.get(0).get("LinkMan"));
        address.add("LinkPhone", pending.get(0).get("LinkTel"));
        JsonObject reply = new JsonObject();
        reply.addProperty("BatchNumber", c.str("BatchNumber"));
        reply.add("LosAddress", address);
        reply.add("ConfirmOrders", orders);
        return reply;
    }

    /** {BatchNumber}: every order of the batch still to confirm moves to that state. */
    private Object batchAction(StubServer.Call c, String state) {
        for (JsonObject o : pendingOfBatch(c)) o.addProperty("State", state);
        return null;
    }

    /** {OrderID = a delivery note}: Data = its logistics [{DELIVERYNO, PKGNO, RESERVESTR1, CARR,
     * DetailList [{CONTEXT, PKGNO, ROUTETIME}]}]. */
    private Object logistics(StubServer.Call c) {
        clientId(c);
        JsonArray notes = data.getAsJsonObject("logistics").getAsJsonArray(c.str("OrderID"));
        return notes == null ? new JsonArray() : notes.deepCopy();
    }

    /** {OrderID = an order}: Data = the logistics of its delivery notes, each with ORDERNO. */
    private Object orderLogistics(StubServer.Call c) {
        JsonArray list = new JsonArray();
        java.util.Set<String> notes = new java.util.LinkedHashSet<>();
        for (JsonElement g : server.orders.find(c, c.str("OrderID")).getAsJsonArray("GoodsList")) {
            notes.add(StubServer.str(g.getAsJsonObject(), "ClNo"));
        }
        for (String note : notes) {
            JsonArray found = data.getAsJsonObject("logistics").getAsJsonArray(note);
            for (JsonElement e : found == null ? new JsonArray() : found) {
                JsonObject info = e.getAsJsonObject().deepCopy();
                info.addProperty("ORDERNO", c.str("OrderID"));
                list.add(info);
            }
        }
        return list;
    }

    /** No param: Data = the merchants to filter orders by [{Text, value}]. */
    private Object businesses(StubServer.Call c) {
        clientId(c);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sellers")) {
            JsonObject b = new JsonObject();
            b.add("Text", e.getAsJsonObject().get("BusiOrgName"));
            b.add("value", e.getAsJsonObject().get("BusiOrgId"));
            list.add(b);
        }
        return list;
    }

    private JsonObject spu(int productId) {
        JsonObject goods = data.getAsJsonObject("goods").getAsJsonObject(String.valueOf(productId));
        if (goods == null) throw new StubServer.Fail("9103", "商品不存在或已下架");
        return goods;
    }

    /** {ProductID (the SPU), SupplyOrganID, SellerID, BusiOrgId, ProvinceID, CityID}: Data = the SPU. */
    private Object goodsDetail(StubServer.Call c) {
        int id = c.str("ProductID").isEmpty() ? 0 : (int) Double.parseDouble(c.str("ProductID"));
        JsonObject detail = spu(id).deepCopy();
        JsonArray freight = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("desc", StubServer.str(detail, "Freight"));
        freight.add(f);
        detail.remove("Freight");
        detail.add("FreightList", freight);
        return detail;
    }

    /** The SKU with that ProductID, of any goods. */
    private JsonObject sku(int productId) {
        for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("goods").entrySet()) {
            for (JsonElement s : g.getValue().getAsJsonObject().getAsJsonArray("ProductInfoList")) {
                if (s.getAsJsonObject().get("ProductID").getAsInt() == productId) return s.getAsJsonObject();
            }
        }
        throw new StubServer.Fail("9104", "商品规格不存在");
    }

    /** Adds one line to the user's cart (ShopMethods'), checked against the SKU's stock. */
    private void add(StubServer.Call c, JsonObject line) {
        server.shop.addToCart(c, StubServer.str(line, "ProductID"), line.has("GoodsNum") ? line.get("GoodsNum").getAsInt() : 0);
    }

    /** {ProductID, GoodsID, GoodsNum, SupplyOrganID, SellerID, BusiOrgId}: one SKU into the cart. */
    private Object addCart(StubServer.Call c) {
        add(c, c.param);
        return null;
    }

    /** Body is a list of AddCart params (the app sends it as the request's Param). */
    private Object bulkAddCart(StubServer.Call c) {
        JsonArray lines = c.param.has("list") ? c.param.getAsJsonArray("list") : new JsonArray();
        if (lines.size() == 0) throw new StubServer.Fail("9105", "请选择商品");
        for (JsonElement l : lines) add(c, l.getAsJsonObject());
        return null;
    }

    private String sellerName(String busiOrgId) {
        for (JsonElement e : data.getAsJsonArray("sellers")) {
            if (busiOrgId.equals(StubServer.str(e.getAsJsonObject(), "BusiOrgId"))) {
                return StubServer.str(e.getAsJsonObject(), "BusiOrgName");
            }
        }
        return "";
    }

    /** {BusiOrgId} ("" = all): Data = [GroupedAddress] of the client's addresses for that org. */
    private Object addresses(StubServer.Call c) {
        String org = c.str("BusiOrgId");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.shop.addressBook(c)) {
            JsonObject a = e.getAsJsonObject();
            if (!org.isEmpty() && !org.equals(StubServer.str(a, "BusiOrgId"))) continue;
            JsonObject address = a.deepCopy();
            address.addProperty("BusiOrgName", sellerName(StubServer.str(a, "BusiOrgId")));
            JsonObject busOrg = new JsonObject();
            busOrg.addProperty("BusiOrgId", StubServer.str(a, "BusiOrgId"));
            busOrg.addProperty("BusiOrgName", sellerName(StubServer.str(a, "BusiOrgId")));
            JsonArray orgs = new JsonArray();
            orgs.add(busOrg);
            JsonObject group = new JsonObject();
            group.addProperty("AddressId", StubServer.str(a, "ID"));
            group.add("BusOrganList", orgs);
            group.addProperty("IsEdit", true);
            group.addProperty("ErrMsg", "");
            group.add("UserAddress", address);
            list.add(group);
        }
        return list;
    }

    /** {ID ("" = new), BusiOrgId, AcceptName, Mobile, Province, City, Area, Street, Address, IsDefault, Code}:
     * checked here, saved in the one address book. */
    private Object saveAddress(StubServer.Call c) {
        if (c.str("AcceptName").trim().isEmpty()) throw new StubServer.Fail("9201", "请填写收货人");
        if (!c.str("Mobile").matches("1\\d{10}")) throw new StubServer.Fail("9202", "手机号码格式不正确");
        if (c.str("Address").trim().isEmpty()) throw new StubServer.Fail("9203", "请填写详细地址");
        if (server.company(clientId(c)).get("UserType").getAsInt() != 1
                && (!codeSent.contains(clientId(c)) || !c.str("Code").equals(StubServer.str(data, "smsCode")))) {
            throw new StubServer.Fail("9205", "验证码错误");
        }
        JsonObject address = server.shop.saveAddress(c);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("msg", StubServer.str(address, "ID"));
        return reply;
    }

    /** No param: Data {result, msg}: whether the client may add another address. */
    private Object mayAddAddress(StubServer.Call c) {
        int max = data.get("maxAddresses").getAsInt();
        boolean ok = server.shop.addressBook(c).size() < max;
        JsonObject reply = new JsonObject();
        reply.addProperty("result", ok);
        reply.addProperty("msg", ok ? "" : "收货地址最多维护" + max + "个");
        return reply;
    }

    /** {orderid = the saved address's id}: Data = the page where the address authorisation is signed. */
    private Object addressSignData(StubServer.Call c) {
        for (JsonElement e : server.shop.addressBook(c)) {
            if (c.str("orderid").equals(StubServer.str(e.getAsJsonObject(), "ID"))) {
                return c.url("/sign/address/" + clientId(c) + "/" + c.str("orderid") + ".html");
            }
        }
        throw new StubServer.Fail("9204", "地址不存在");
    }

    /** {orderId = a saved address's id, type}: its authorisation is signed; Data = the letter's address (PDFLink). */
    private Object signAddress(StubServer.Call c) {
        JsonObject address = server.shop.address(c, c.str("orderId"));
        if (address == null) throw new StubServer.Fail("9204", "地址不存在");
        String url = c.url("/auth/address/" + clientId(c) + "/" + c.str("orderId") + ".pdf");
        address.addProperty("PDFLink", url);
        return url;
    }

    /** {ID}: the address is removed; Data {result, msg}. */
    private Object deleteAddress(StubServer.Call c) {
        JsonArray list = server.shop.addressBook(c);
        for (int i = 0; i < list.size(); i++) {
            if (c.str("ID").equals(StubServer.str(list.get(i).getAsJsonObject(), "ID"))) {
                list.remove(i);
                JsonObject reply = new JsonObject();
                reply.addProperty("result", true);
                reply.addProperty("msg", "删除成功");
                return reply;
            }
        }
        throw new StubServer.Fail("9204", "地址不存在");
    }

    /** No param: Data {TotalAssets, FinanceList [{..., TotalAvailable = Summoney + Discount + Credit}]}. */
    private Object financeList(StubServer.Call c) {
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : mine(c, "finance")) {
            JsonObject org = e.getAsJsonObject().deepCopy();
            BigDecimal available = num(org, "Summoney").add(num(org, "Discount")).add(num(org, "Credit"));
            org.addProperty("TotalAvailable", available.setScale(2).toPlainString());
            total = total.add(available);
            list.add(org);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("TotalAssets", total.setScale(2).toPlainString());
        reply.add("FinanceList", list);
        return reply;
    }
}
