// Stand-in for the backend's order-list Methods behind the old order screens (main.my.MyOrdersFragment,
// order.activity.OrderManageActivity, main.logistic.LogisticOrderListFragment and the seller's
// order lists): the selected client's orders (the one set, Orders) in the old screens' shapes, with
// their counts by state and paged lists by state; CancelOrder is Orders'.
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
            old.addProperty("Status", Orders.sellerStatus(StubServer.str(o, "State")));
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
}
