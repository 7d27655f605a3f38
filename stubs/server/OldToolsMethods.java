// Stand-in for the backend's Methods behind the old my-tab tools grid (main.my.MyToolsFragment) and
// the recharge (rechargeRecord) and sales (sales_statistics) screens it opens: the cloud-signature
// whitelist, recharge accounts, their payments and new payments, and sales per brand, month and
// goods type. State per client from server/oldtools.json; months there count back from now.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OldToolsMethods {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    private final JsonObject data;
    private int preOrders;

    private OldToolsMethods(JsonObject data) {
        this.data = data;
    }

    static void install(StubServer s) {
        JsonObject data;
        try {
            data = StubServer.loadJson("server/oldtools.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            s.users.put(u.getAsJsonObject().get("Account").getAsString(), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> set : data.getAsJsonObject("menuSets").entrySet()) {
            s.seed.getAsJsonObject("menuSets").add(set.getKey(), set.getValue());
        }
        OldToolsMethods m = new OldToolsMethods(data);
        s.methods.put("IsYqz_Client_White", c -> m.data.getAsJsonArray("whiteList").contains(new JsonPrimitive(m.clientId(c))));
        s.methods.put("RechargeOrderList", m::rechargeOrders);
        s.methods.put("RechargeRecords", m::rechargeRecords);
        s.methods.put("RechargeMoneyList", m::rechargeMoney);
        s.methods.put("SavePreOrder", m::savePreOrder);
        s.methods.put("PayResult", m::payResult);
        s.methods.put("BrandStatistics", m::brandStatistics);
        s.methods.put("BrandMonth", m::brandMonth);
        s.methods.put("BrandSortMonth", m::brandSortMonth);
    }

    private String clientId(StubServer.Call c) {
        String id = c.session().clientId;
        if (id == null) throw new StubServer.Fail("9007", "请先选择公司");
        return id;
    }

    private JsonArray orders(StubServer.Call c) {
        JsonArray orders = data.getAsJsonObject("rechargeOrders").getAsJsonArray(clientId(c));
        return orders == null ? new JsonArray() : orders;
    }

    private JsonObject order(StubServer.Call c) {
        for (JsonElement o : orders(c)) {
            if (o.getAsJsonObject().get("ORDERID").getAsString().equals(c.str("OrderID"))) return o.getAsJsonObject();
        }
        throw new StubServer.Fail("9101", "充值单不存在: " + c.str("OrderID"));
    }

    /** No param: Data = the client's recharge accounts {ORDERID, ORGANID, ORGANNAME, REMARK}. */
    private Object rechargeOrders(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement o : orders(c)) {
            JsonObject order = o.getAsJsonObject().deepCopy();
            order.remove("records");
            list.add(order);
        }
        return list;
    }

    /** {OrderID}: Data = that account's payments {ORDERID, PAYTIME, PAYMONEY, STATE, STATEDESC}. */
    private Object rechargeRecords(StubServer.Call c) {
        return order(c).getAsJsonArray("records");
    }

    /** No param: Data = the preset amounts [{Money}]. */
    private Object rechargeMoney(StubServer.Call c) {
        clientId(c);
        JsonArray list = new JsonArray();
        for (JsonElement m : data.getAsJsonArray("rechargeMoney")) {
            JsonObject money = new JsonObject();
            money.add("Money", m);
            list.add(money);
        }
        return list;
    }

    /** {OrderID, SUMMMONEY, REMARK}: an unpaid payment of that account; Data {result, msg, OrderID}. */
    private Object savePreOrder(StubServer.Call c) {
        JsonObject order = order(c);
        JsonObject reply = new JsonObject();
        BigDecimal money;
        try {
            money = new BigDecimal(c.str("SUMMMONEY"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            reply.addProperty("result", false);
            reply.addProperty("msg", "充值金额须大于0");
            reply.addProperty("OrderID", "");
            return reply;
        }
        JsonObject record = new JsonObject();
        record.addProperty("ORDERID", order.get("ORDERID").getAsString() + "-P" + (++preOrders));
        record.addProperty("PAYTIME", "");
        record.addProperty("PAYMONEY", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        record.addProperty("STATE", "1");
        record.addProperty("STATEDESC", "未支付");
        order.getAsJsonArray("records").add(record);
        reply.addProperty("result", true);
        reply.addProperty("msg", "");
        reply.add("OrderID", record.get("ORDERID"));
        return reply;
    }

    /** {OrderID} of one payment: Data {PayNo, PayState ("3" paid, "1" not), PayDate, PayMoney}. */
    private Object payResult(StubServer.Call c) {
        for (JsonElement o : orders(c)) {
            for (JsonElement r : o.getAsJsonObject().getAsJsonArray("records")) {
                JsonObject record = r.getAsJsonObject();
                if (record.get("ORDERID").getAsString().equals(c.str("OrderID"))) {
                    JsonObject reply = new JsonObject();
                    reply.add("PayNo", record.get("ORDERID"));
                    reply.addProperty("PayState", "2".equals(record.get("STATE").getAsString()) ? "3" : "1");
                    reply.add("PayDate", record.get("PAYTIME"));
                    reply.add("PayMoney", record.get("PAYMONEY"));
                    return reply;
                }
            }
        }
        throw new StubServer.Fail("9102", "支付单不存在: " + c.str("OrderID"));
    }

    /** The client's sales lines in the given months (yyyyMM), for one brand or (empty) all. */
    private List<JsonObject> sales(StubServer.Call c, List<String> months, String brandId) {
        List<JsonObject> lines = new ArrayList<>();
        JsonArray all = data.getAsJsonObject("sales").getAsJsonArray(clientId(c));
        if (all == null) return lines;
        for (JsonElement e : all) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("month", YearMonth.now().minusMonths(line.get("monthsAgo").getAsInt()).format(MONTH));
            if (months.contains(line.get("month").getAsString())
                    && (brandId.isEmpty() || brandId.equals(line.get("brandId").getAsString()))) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Sums the lines per key, in first-seen order: {brandId, brandName, month, sortName, numberSum, amountSum}. */
    private static JsonArray sum(List<JsonObject> lines, String key) {
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject s = sums.get(line.get(key).getAsString());
            if (s == null) {
                s = new JsonObject();
                s.add("brandId", line.get("brandId"));
                s.add("brandName", line.get("brandName"));
                s.add("month", line.get("month"));
                s.add("sortName", line.get("sortName"));
                s.addProperty("numberSum", "0");
                s.addProperty("amountSum", "0");
                sums.put(line.get(key).getAsString(), s);
            }
            s.addProperty("numberSum", new BigDecimal(s.get("numberSum").getAsString()).add(line.get("number").getAsBigDecimal()).toPlainString());
            s.addProperty("amountSum", new BigDecimal(s.get("amountSum").getAsString()).add(line.get("amount").getAsBigDecimal()).toPlainString());
        }
        JsonArray list = new JsonArray();
        sums.values().forEach(list::add);
        return list;
    }

    private static List<String> months(String monthStr) {
        return monthStr.isEmpty() ? new ArrayList<>() : Arrays.asList(monthStr.split(","));
    }

    /** {monthStr "yyyyMM,...", brandId ""}: Data = per brand over those months. */
    private Object brandStatistics(StubServer.Call c) {
        return sum(sales(c, months(c.str("monthStr")), c.str("brandId")), "brandId");
    }

    /** {monthStr, brandId}: Data = that brand per month. */
    private Object brandMonth(StubServer.Call c) {
        return sum(sales(c, months(c.str("monthStr")), c.str("brandId")), "month");
    }

    /** {month, brandId}: Data = that brand per goods type in that month. */
    private Object brandSortMonth(StubServer.Call c) {
        return sum(sales(c, months(c.str("month")), c.str("brandId")), "sortName");
    }
}
