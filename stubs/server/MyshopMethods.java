// Stand-in for the backend's order-list Methods behind the old order screens (main.my.MyOrdersFragment,
// order.activity.OrderManageActivity, main.logistic.LogisticOrderListFragment and the seller's
// order lists): the selected client's orders (the one set, Orders) in the old screens' shapes, with
// their counts by state, paged lists by state and one order's detail, the refusal of goods received,
// and buying an order's goods again into the user's one cart; CancelOrder is Orders'.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class MyshopMethods {
    /** Buyer state codes in the order GetOrderQuantity counts them. */
    private static final String[] QTY = {"UnConfirmQty", "UnPayQty", "DoingQty", "ReceiveQty", "CompleteQty", "CancelQty"};

    private final StubServer server;

    private MyshopMethods(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        MyshopMethods m = new MyshopMethods(s);
        s.methods.put("GetOrderQuantity", m::quantity);
        s.methods.put("GetOrderList", m::buyerList);
        s.methods.put("SearchOrderList", m::sellerList);
        s.methods.put("SearchOrderListE", m::sellerList);
        s.methods.put("OrderDetail", m::sellerDetail);
        s.methods.put("GetOrderDetail", m::buyerDetail);
        s.methods.put("Yqz_DenyOrder", m::deny);
        s.methods.put("AddRangeCart", m::buyAgain);
    }

    /** The caller's orders in the old screens' shape: OrderNO, AcceptName, Mobile, Address, the
     * seller Status and the client's name, Goods [{GoodsID, Name, IMG, RealPrice, GoodsNums}]. */
    private List<JsonObject> mine(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.orders.of(c)) {
            JsonObject o = e.getAsJsonObject();
            JsonObject old = new JsonObject();
            old.addProperty("OrderNO", StubServer.str(o, "Orderid"));
            old.addProperty("State", StubServer.str(o, "State"));
            old.addProperty("Status", Orders.sellerStatus(o));
            old.addProperty("SellerName", StubServer.str(o, "SellerName"));
            old.addProperty("CreateTime", StubServer.str(o, "CreateTime"));
            old.addProperty("AcceptName", StubServer.str(o, "LinkMan"));
            old.addProperty("Mobile", StubServer.str(o, "LinkTel"));
            old.addProperty("Address", StubServer.str(o, "LinkAddress"));
            old.addProperty("BusiOrgName", StubServer.str(server.company(c.session().clientId), "ClientName"));
            JsonArray goods = new JsonArray();
            for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                JsonObject line = g.getAsJsonObject();
                JsonObject good = new JsonObject();
                good.add("GoodsID", line.get("GoodsID"));
                good.add("Name", line.get("Name"));
                good.addProperty("IMG", "");
                good.add("RealPrice", line.get("Price"));
                good.addProperty("GoodsNums", Integer.parseInt(StubServer.str(line, "Qty")));
                goods.add(good);
            }
            old.add("Goods", goods);
            list.add(old);
        }
        return list;
    }

    /** No param: Data = counts by buyer state 1..6, as text. */
    private Object quantity(StubServer.Call c) {
        int[] counts = new int[QTY.length];
        for (JsonObject e : mine(c)) {
            int state = Integer.parseInt(StubServer.str(e, "State"));
            if (state >= 1 && state <= QTY.length) counts[state - 1]++;
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < QTY.length; i++) data.addProperty(QTY[i], String.valueOf(counts[i]));
        return data;
    }

    /** One page: DataFrom is the 1-based page number, DataLength the page size. */
    private static List<JsonObject> page(StubServer.Call c, List<JsonObject> all) {
        int from = c.str("DataFrom").isEmpty() ? 1 : Integer.parseInt(c.str("DataFrom"));
        int size = c.str("DataLength").isEmpty() ? 10 : Integer.parseInt(c.str("DataLength"));
        if (from < 1 || size < 1) throw new StubServer.Fail("9001", "分页参数错误");
        int start = Math.min(all.size(), (from - 1) * size);
        return all.subList(start, Math.min(all.size(), start + size));
    }

    /** {State ("0" = all, else buyer state 1..6), DataFrom, DataLength}: Data = [OrderListModel]. */
    private Object buyerList(StubServer.Call c) {
        String state = c.str("State");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : mine(c)) {
            if (state.isEmpty() || state.equals("0") || state.equals(StubServer.str(o, "State"))) hits.add(o);
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : page(c, hits)) {
            JsonObject row = new JsonObject();
            row.addProperty("Orderid", StubServer.str(o, "OrderNO"));
            row.addProperty("SellerName", StubServer.str(o, "SellerName"));
            row.addProperty("LinkMan", StubServer.str(o, "AcceptName"));
            row.addProperty("LinkTel", StubServer.str(o, "Mobile"));
            row.addProperty("LinkAddress", StubServer.str(o, "Address"));
            int qty = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement g : o.getAsJsonArray("Goods")) {
                JsonObject goods = g.getAsJsonObject();
                int n = goods.get("GoodsNums").getAsInt();
                qty += n;
                sum = sum.add(new BigDecimal(StubServer.str(goods, "RealPrice")).multiply(BigDecimal.valueOf(n)));
            }
            row.addProperty("GoodsQty", String.valueOf(qty));
            row.addProperty("SumMoney", sum.setScale(2).toPlainString());
            row.addProperty("ReturnMoney", "0");
            row.addProperty("CreateTime", StubServer.str(o, "CreateTime"));
            row.addProperty("State", StubServer.str(o, "State"));
            row.addProperty("LosVisible", "4".equals(StubServer.str(o, "State")));
            row.addProperty("BoolParentOrderid", false);
            data.add(row);
        }
        return data;
    }

    /** Whether a seller status falls under a seller list state: "0" all, "1" to pay (15, 16),
     * "2" to ship (3), "3" shipped (21), "8" to receive (8), "9" received (9). */
    private static boolean inSellerState(String state, int status) {
        switch (state) {
            case "":
            case "0": return true;
            case "1": return status == 15 || status == 16;
            case "2": return status == 3;
            case "3": return status == 21;
            default: return String.valueOf(status).equals(state);
        }
    }

    /** {State, DataFrom, DataLength}: Data = [NewOrderDetailEntity] with its Goods. */
    private Object sellerList(StubServer.Call c) {
        String state = c.str("State");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : mine(c)) {
            if (inSellerState(state, o.get("Status").getAsInt())) hits.add(o);
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : page(c, hits)) data.add(o.deepCopy());
        return data;
    }

    /** The address of an order's receipt document: to sign (to receive) or signed (received). */
    private static String receipt(StubServer.Call c, String orderNo, String state) {
        return state.equals("4") || state.equals("5") ? c.url("/order/" + orderNo + "/receipt.pdf") : "";
    }

    /** {OrderNO}: Data = that order as NewOrderDetailEntity, amounts from its goods, OrderLogiUrl its receipt. */
    private Object sellerDetail(StubServer.Call c) {
        for (JsonObject o : mine(c)) {
            if (!StubServer.str(o, "OrderNO").equals(c.str("OrderNO"))) continue;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement g : o.getAsJsonArray("Goods")) {
                JsonObject goods = g.getAsJsonObject();
                sum = sum.add(new BigDecimal(StubServer.str(goods, "RealPrice")).multiply(BigDecimal.valueOf(goods.get("GoodsNums").getAsInt())));
            }
            o.addProperty("OrderAmount", sum);
            o.addProperty("PayableAmount", sum);
            o.addProperty("Invoice", "0");
            for (String k : new String[]{"Province", "City", "Area", "Note", "Postscript", "Freightinstr"}) o.addProperty(k, "");
            o.addProperty("OrderLogiUrl", receipt(c, StubServer.str(o, "OrderNO"), StubServer.str(o, "State")));
            return o;
        }
        throw new StubServer.Fail("9003", "订单不存在");
    }

    /** {Orderid}: Data = the order as GetOrderDetailV2 gives it, YQZFILE its receipt. */
    private Object buyerDetail(StubServer.Call c) {
        JsonObject detail = (JsonObject) server.methods.get("GetOrderDetailV2").handle(c);
        detail.addProperty("YQZFILE", receipt(c, c.str("Orderid"), StubServer.str(detail, "State")));
        detail.addProperty("BoolParentOrderid", false);
        if (!detail.has("YE")) detail.addProperty("YE", "0"); // the balance paid, which the old detail adds up too
        return detail;
    }

    /** {OrderNo, Goods [{GoodsID, Qty, Rfmng = kept}]}: the refusal of an order to receive is kept on
     * the order; Data = the address of the refusal document to sign. */
    private Object deny(StubServer.Call c) {
        JsonObject o = server.orders.find(c, c.str("OrderNo"));
        if (!StubServer.str(o, "State").equals("4")) throw new StubServer.Fail("9005", "该订单当前状态不能拒收");
        JsonArray refused = new JsonArray();
        for (JsonElement e : c.param.getAsJsonArray("Goods")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject line = null;
            for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                if (StubServer.str(g.getAsJsonObject(), "GoodsID").equals(StubServer.str(d, "GoodsID"))) line = g.getAsJsonObject();
            }
            int qty = d.get("Qty").getAsInt();
            int kept = d.get("Rfmng").getAsInt();
            if (line == null || qty != Integer.parseInt(StubServer.str(line, "Qty")) || kept < 0 || kept > qty) {
                throw new StubServer.Fail("9006", "拒收商品或数量不正确");
            }
            if (kept < qty) refused.add(d);
        }
        if (refused.size() == 0) throw new StubServer.Fail("9006", "请设置拒收的商品数量");
        o.add("DenyGoods", refused);
        return c.url("/order/" + c.str("OrderNo") + "/deny.pdf");
    }

    /** {ORDERID}: the order's goods, as many of each as it holds, go into the user's one cart; all or none. */
    private Object buyAgain(StubServer.Call c) {
        JsonObject o = server.orders.find(c, c.str("ORDERID"));
        JsonArray cart = server.shop.cartOf(c);
        JsonArray before = cart.deepCopy();
        try {
            for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                JsonObject line = g.getAsJsonObject();
                String product = line.has("ProductID") ? StubServer.str(line, "ProductID") : server.shop.productOfGoods(StubServer.str(line, "GoodsID"));
                server.shop.addToCart(c, product, Integer.parseInt(StubServer.str(line, "Qty")));
            }
        } catch (StubServer.Fail f) {
            while (cart.size() > 0) cart.remove(0);
            cart.addAll(before);
            throw f;
        }
        return null;
    }
}
