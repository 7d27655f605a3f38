// Stand-in for the backend's order store: the one set of orders, per client, from
// server/orders.json, that the current (ui22) and the old order screens list, show, cancel and
// confirm, and where SubmitOrder places new ones. Each order keeps its buyer State, its goods lines
// (Price × Qty, ClNo = the delivery note) and, for a batch, its BatchNumber.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class Orders {
    private final JsonObject byClient;

    Orders() {
        try {
            byClient = StubServer.loadJson("server/orders.json").getAsJsonObject("orders");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller's selected client's orders (a live list). */
    JsonArray of(StubServer.Call c) {
        String clientId = c.session().clientId;
        if (clientId == null) throw new StubServer.Fail("9007", "请先选择公司");
        if (!byClient.has(clientId)) byClient.add(clientId, new JsonArray());
        return byClient.getAsJsonArray(clientId);
    }

    /** The caller's order with that id. */
    JsonObject find(StubServer.Call c, String orderId) {
        for (JsonElement e : of(c)) {
            if (orderId.equals(StubServer.str(e.getAsJsonObject(), "Orderid"))) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("9003", "订单不存在");
    }

    /** {OrderNO}: an order still to confirm or to pay, not of a batch, becomes cancelled (6). */
    Object cancel(StubServer.Call c) {
        JsonObject o = find(c, c.str("OrderNO"));
        String state = StubServer.str(o, "State");
        if (!state.equals("1") && !state.equals("2")) throw new StubServer.Fail("9002", "该订单当前状态不能取消");
        if (!StubServer.str(o, "BatchNumber").isEmpty()) throw new StubServer.Fail("9004", "批次订单请按批次取消");
        o.addProperty("State", "6");
        return null;
    }

    /** [{VipOrderId, SapOrderId, LosOrderId}]: the delivery notes signed for; their orders still to be
     * received are received (5). */
    void received(StubServer.Call c, JsonArray notes) {
        for (JsonElement e : notes) {
            JsonObject o = find(c, StubServer.str(e.getAsJsonObject(), "VipOrderId"));
            if ("4".equals(StubServer.str(o, "State"))) o.addProperty("State", "5");
        }
    }

    /** The seller's view of the order's buyer state: 16/15 to pay, 3 to ship (21 shipped in full once
     * each goods line has its delivery note), 8 to receive, 9 received, 4 closed. */
    static int sellerStatus(JsonObject o) {
        switch (StubServer.str(o, "State")) {
            case "1": return 16;
            case "2": return 15;
            case "3":
                for (JsonElement g : o.getAsJsonArray("GoodsList")) {
                    if (StubServer.str(g.getAsJsonObject(), "ClNo").isEmpty()) return 3;
                }
                return 21;
            case "4": return 8;
            case "5": return 9;
            default: return 4;
        }
    }
}
