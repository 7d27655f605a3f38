// Stand-in for the backend's Methods behind the in24 / ui23 screens (invoice list and settings,
// documents to sign, pre-allocated orders, brand sales): the selected client's data from
// server/in24.json. Dates in the data are relative to today, so the screens' default ranges
// (last month, last three months) find them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class In24Methods {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final JsonObject data;
    private StubServer server;
    /** Clients the invoice captcha was sent to. */
    private final java.util.Set<String> captchaSent = new java.util.HashSet<>();
    private int nextSign = 1;
    /** Red-letter attachments uploaded (UploadRedFile), by path; new notice orders are numbered on. */
    private final java.util.Set<String> redFiles = new java.util.HashSet<>();
    private int nextRed = 1;

    private In24Methods(JsonObject data) {
        this.data = data;
    }

    static void install(StubServer s) {
        In24Methods m;
        try {
            m = new In24Methods(StubServer.loadJson("server/in24.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetInvoiceInfo", m::invoices);
        s.methods.put("SendInvoiceEmail", m::sendInvoices);
        m.server = s;
        s.methods.put("CustomerBillRecord", m::billRecord);
        s.methods.put("SendCaptcha", m::sendCaptcha);
        s.methods.put("SaveCustomerBill", m::saveBill);
        s.methods.put("GetCustomerBillInfo", m::billInfo);
        s.methods.put("GetRedYesYQZ", c -> m.protocals(c, true));
        s.methods.put("GetRedNoYQZ", c -> m.protocals(c, false));
        s.methods.put("GetRedAgreementList", m::noticeOrders);
        s.methods.put("UploadRedFile", m::uploadRedFile);
        s.methods.put("SubmitRedData", m::submitRed);
        s.methods.put("GetInvoiceLimit", m::invoiceLimit);
        s.methods.put("SaveInvoiceLimit", m::saveInvoiceLimit);
        s.methods.put("Yqz_FileList_DQ", c -> m.docs(c, false));
        s.methods.put("Yqz_FileList_YQ_New", c -> m.docs(c, true));
        s.methods.put("Yqz_FileList_YQ", c -> m.docs(c, true));
        s.methods.put("Yqz_Condition_YQ", c -> m.data.getAsJsonObject("docFilters").deepCopy());
        s.methods.put("GetYfhOrderInfo", m::preOrders);
        s.methods.put("CancelYfhOrder", m::cancelPreGoods);
        s.methods.put("CheckYfhOrder", m::checkPreGoods);
        s.methods.put("GetBrandSales", m::brandSales);
    }

    private static String clientId(StubServer.Call c) {
        String id = c.session().clientId;
        if (id == null) throw new StubServer.Fail("9007", "请先选择公司");
        return id;
    }

    private JsonArray mine(StubServer.Call c, String kind) {
        JsonArray list = data.getAsJsonObject(kind).getAsJsonArray(clientId(c));
        return list == null ? new JsonArray() : list;
    }

    private static int num(StubServer.Call c, String name, int otherwise) {
        String v = c.str(name);
        return v.isEmpty() ? otherwise : (int) Double.parseDouble(v);
    }

    private static LocalDate day(String text) {
        String digits = text.replaceAll("\\D", "");
        if (digits.length() != 8) throw new StubServer.Fail("9301", "日期格式错误: " + text);
        return LocalDate.parse(digits, DAY);
    }

    private static JsonObject result(boolean ok, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", ok);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The client's invoices issued within [begin, end] at that merchant ("" = all), newest first. */
    private List<JsonObject> invoicesIn(StubServer.Call c, String begin, String end, String org) {
        LocalDate from = day(begin);
        LocalDate to = day(end);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : mine(c, "invoices")) {
            JsonObject i = e.getAsJsonObject();
            LocalDate issued = LocalDate.now().minusDays(i.get("daysAgo").getAsInt());
            if (issued.isBefore(from) || issued.isAfter(to)) continue;
            if (!org.isEmpty() && !org.equals(StubServer.str(i, "BusiOrgId"))) continue;
            JsonObject row = i.deepCopy();
            row.remove("daysAgo");
            row.remove("BusiOrgId");
            row.addProperty("IDATE", issued.toString());
            hits.add(c.urls(row, "PATH"));
        }
        hits.sort((a, b) -> StubServer.str(b, "IDATE").compareTo(StubServer.str(a, "IDATE")));
        return hits;
    }

    /** {begin_time, end_time (YYYYMMDD), BusiOrgId, page (from 1), pageSize}: one page, each with TOTALROWS. */
    private Object invoices(StubServer.Call c) {
        List<JsonObject> hits = invoicesIn(c, c.str("begin_time"), c.str("end_time"), c.str("BusiOrgId"));
        int page = num(c, "page", 1);
        int size = num(c, "pageSize", 20);
        if (page < 1 || size < 1) throw new StubServer.Fail("9001", "分页参数错误");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            hits.get(i).addProperty("TOTALROWS", hits.size());
            list.add(hits.get(i));
        }
        return list;
    }

    /** {STARTDATE, ENDDATE (YYYY-MM-DD), BUSIORGID, OPALL 1/0, SELECTNO, ALLCANCELNO, EMAIL}: Data {result, msg}. */
    private Object sendInvoices(StubServer.Call c) {
        if (!c.str("EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return result(false, "邮箱格式不正确");
        List<JsonObject> hits = invoicesIn(c, c.str("STARTDATE"), c.str("ENDDATE"), c.str("BUSIORGID"));
        List<String> chosen = new ArrayList<>();
        boolean all = "1".equals(c.str("OPALL")) || "true".equals(c.str("OPALL"));
        List<String> listed = List.of(c.str(all ? "ALLCANCELNO" : "SELECTNO").split(","));
        for (JsonObject i : hits) {
            if (all != listed.contains(StubServer.str(i, "SID"))) chosen.add(StubServer.str(i, "SID"));
        }
        if (chosen.isEmpty()) return result(false, "请选择要发送的发票");
        return result(true, String.join(",", chosen));
    }

    private JsonObject bill(StubServer.Call c) {
        JsonElement b = data.getAsJsonObject("bills").get(clientId(c));
        return b == null ? null : b.getAsJsonObject();
    }

    /** No param: Data {Receive, BillType} of the kept settings, or null when none are kept. */
    private Object billRecord(StubServer.Call c) {
        JsonObject b = bill(c);
        if (b == null) return null;
        JsonObject reply = new JsonObject();
        reply.add("Receive", b.get("Receive"));
        reply.add("BillType", b.get("BillType"));
        return reply;
    }

    /** No param: Data = the kept InvoiceInfo. */
    private Object billInfo(StubServer.Call c) {
        JsonObject b = bill(c);
        if (b == null) throw new StubServer.Fail("9302", "尚未维护开票信息");
        JsonObject info = b.deepCopy();
        info.remove("Receive");
        return info;
    }

    /** No param: Data = the client's red-letter protocols, signed or not. */
    private Object protocals(StubServer.Call c, boolean signed) {
        JsonArray list = new JsonArray();
        JsonElement all = data.getAsJsonObject("protocals").get(clientId(c));
        if (all != null) {
            for (JsonElement e : all.getAsJsonArray()) {
                if ("是".equals(StubServer.str(e.getAsJsonObject(), "SIGNSTATUS")) == signed) list.add(c.urls(e.getAsJsonObject().deepCopy(), "FILEURL"));
            }
        }
        return list;
    }

    /** {img {imgBase64}}: Data = the address of the uploaded attachment (a picture). */
    private synchronized Object uploadRedFile(StubServer.Call c) {
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(StubServer.str(c.param.getAsJsonObject("img"), "imgBase64"));
        } catch (RuntimeException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw new StubServer.Fail("9303", "图片内容为空");
        String path = "/upload/red-" + clientId(c) + "-" + (nextRed++) + ".jpg";
        redFiles.add(path);
        return c.url(path);
    }

    /** {AGREEMENTID ("" = new), ORDERID = the signed red-letter protocol (WD_NO), DOWNLOADLINK (uploaded
     * here), REDINVOICENO, THEME = the amount}: a new notice order, or the resubmitted one, waits for
     * approval (STATE 1); Data {result, msg}. */
    private synchronized Object submitRed(StubServer.Call c) {
        String link = c.str("DOWNLOADLINK");
        String path = link.startsWith("http") ? java.net.URI.create(link).getPath() : link;
        if (c.str("REDINVOICENO").trim().isEmpty() || !c.str("THEME").matches("\\d+(\\.\\d{1,2})?")) return result(false, "红字发票号或金额有误");
        JsonObject notice = null;
        for (JsonElement e : mine(c, "noticeOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (!c.str("AGREEMENTID").isEmpty() && c.str("AGREEMENTID").equals(StubServer.str(o, "AGREEMENTID"))
                    && c.str("ORDERID").equals(StubServer.str(o, "ORDERID"))) notice = o;
        }
        if (notice == null) {
            if (!c.str("AGREEMENTID").isEmpty()) return result(false, "红字信息表不存在");
            if (!redFiles.contains(path)) return result(false, "请上传信息表附件");
            JsonObject protocal = null;
            for (JsonElement e : mine(c, "protocals")) {
                if (c.str("ORDERID").equals(StubServer.str(e.getAsJsonObject(), "WD_NO"))
                        && "是".equals(StubServer.str(e.getAsJsonObject(), "SIGNSTATUS"))) protocal = e.getAsJsonObject();
            }
            if (protocal == null) return result(false, "请选择已签署的协议");
            notice = new JsonObject();
            notice.addProperty("AGREEMENTID", "HZN" + LocalDate.now().format(DAY) + String.format("%03d", nextRed++));
            notice.addProperty("Title", "红字信息表 " + c.str("REDINVOICENO"));
            notice.addProperty("ORDERID", c.str("ORDERID"));
            notice.addProperty("APPROVER", "");
            notice.add("FILEURL", protocal.get("FILEURL"));
            mine(c, "noticeOrders").add(notice);
        } else if (!redFiles.contains(path) && !path.equals(StubServer.str(notice, "DOWNLOADLINK"))) {
            return result(false, "请上传信息表附件");
        }
        notice.addProperty("REDINVOICENO", c.str("REDINVOICENO").trim());
        notice.addProperty("THEME", c.str("THEME"));
        notice.addProperty("DOWNLOADLINK", path);
        notice.addProperty("STATE", "1");
        notice.addProperty("CHECKREMARKS", "");
        notice.addProperty("daysAgo", 0);
        return result(true, "提交成功");
    }

    /** {begin_time, end_time (yyyyMMdd), state ("" = all, 1 待审批, 2 已受理, 3 已拒绝), page, pageSize}:
     * Data = the notice orders uploaded in the range, rejected ones first, then newest first. */
    private Object noticeOrders(StubServer.Call c) {
        LocalDate from = day(c.str("begin_time"));
        LocalDate to = day(c.str("end_time"));
        String[] names = {"", "待审批", "已受理", "已拒绝"};
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : mine(c, "noticeOrders")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate uploaded = LocalDate.now().minusDays(o.get("daysAgo").getAsInt());
            if (uploaded.isBefore(from) || uploaded.isAfter(to)) continue;
            if (!c.str("state").isEmpty() && !c.str("state").equals(StubServer.str(o, "STATE"))) continue;
            JsonObject row = o.deepCopy();
            row.remove("daysAgo");
            row.addProperty("UPLOADDATE", uploaded.toString());
            row.addProperty("CHECKDATE", "2".equals(StubServer.str(o, "STATE")) || "3".equals(StubServer.str(o, "STATE")) ? uploaded.plusDays(1).toString() : "");
            row.addProperty("STATESTR", names[Integer.parseInt(StubServer.str(o, "STATE"))]);
            row.addProperty("CLENTID", clientId(c));
            hits.add(c.urls(row, "FILEURL", "DOWNLOADLINK"));
        }
        hits.sort((a, b) -> {
            boolean ra = "3".equals(StubServer.str(a, "STATE"));
            boolean rb = "3".equals(StubServer.str(b, "STATE"));
            return ra != rb ? (ra ? -1 : 1) : StubServer.str(b, "UPLOADDATE").compareTo(StubServer.str(a, "UPLOADDATE"));
        });
        JsonArray list = new JsonArray();
        hits.forEach(list::add);
        return list;
    }

    /** No param: Data {SFKP 是 = invoices are issued (settings kept with Receive), else 否; InvoiceMaxMoney}. */
    private Object invoiceLimit(StubServer.Call c) {
        JsonObject b = bill(c);
        JsonObject reply = new JsonObject();
        reply.addProperty("SFKP", b != null && b.get("Receive").getAsBoolean() ? "是" : "否");
        reply.addProperty("InvoiceMaxMoney", b == null ? "" : StubServer.str(b, "InvoiceMaxMoney"));
        return reply;
    }

    /** {InvoiceMaxMoney}: kept when invoices are issued and the amount is positive; Data {result, msg}. */
    private Object saveInvoiceLimit(StubServer.Call c) {
        JsonObject b = bill(c);
        if (b == null || !b.get("Receive").getAsBoolean()) return result(false, "未维护开票信息，不可设置开票限额");
        BigDecimal limit;
        try {
            limit = new BigDecimal(c.str("InvoiceMaxMoney").trim());
        } catch (NumberFormatException e) {
            return result(false, "请输入正确的金额");
        }
        if (limit.signum() <= 0) return result(false, "开票限额须大于0");
        b.addProperty("InvoiceMaxMoney", limit.stripTrailingZeros().toPlainString());
        return result(true, "");
    }

    /** No param: Data {result, message}; the captcha goes to the account's phone. */
    private Object sendCaptcha(StubServer.Call c) {
        captchaSent.add(clientId(c));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("message", "验证码已发送至" + c.session().account.substring(0, 3) + "****" + c.session().account.substring(7));
        return reply;
    }

    /** {Receive 1/0, InvoiceType, BillingName, TaxIdentification, ReceivingContact, ReceivingPhone, Regio, City, Country,
     * Street, ReceivingAddress, Address, AccountNumber, Captcha}: kept as the client's settings. A second-type client
     * needs the sent captcha; a first-type client gets the settings' authorisation to sign: Data {type, html, orderId}. */
    private Object saveBill(StubServer.Call c) {
        int type = server.company(clientId(c)).get("UserType").getAsInt();
        if (type == 2 && (!captchaSent.contains(clientId(c)) || !c.str("Captcha").equals(StubServer.str(data, "captcha")))) {
            throw new StubServer.Fail("9304", "验证码错误");
        }
        boolean receive = "1".equals(c.str("Receive")) || "true".equals(c.str("Receive"));
        if (receive && (c.str("BillingName").trim().isEmpty() || c.str("TaxIdentification").trim().isEmpty())) {
            throw new StubServer.Fail("9305", "请填写发票抬头和税号");
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("Receive", receive);
        bill.addProperty("BillType", c.str("InvoiceType"));
        for (String k : new String[]{"BillingName", "TaxIdentification", "Address", "AccountNumber", "ReceivingContact", "ReceivingPhone",
                "Regio", "City", "Country", "Street", "ReceivingAddress"}) {
            bill.addProperty(k, c.str(k));
        }
        JsonObject old = bill(c);
        bill.addProperty("InvoiceMaxMoney", old == null ? "" : StubServer.str(old, "InvoiceMaxMoney"));
        data.getAsJsonObject("bills").add(clientId(c), bill);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", String.valueOf(type));
        boolean sign = type == 1 && receive;
        String orderId = sign ? "KP" + clientId(c) + (nextSign++) : "";
        reply.addProperty("html", sign ? c.url("/sign/invoice/" + orderId + ".html") : "");
        reply.addProperty("orderId", orderId);
        return reply;
    }

    /** Unsigned {PageID, NumID} or signed {Type (0 = all), TimeType 0..4, PageID, NumID}: Data.OrderList. */
    private Object docs(StubServer.Call c, boolean signed) {
        int type = num(c, "Type", 0);
        int timeType = num(c, "TimeType", -1);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : mine(c, "docs")) {
            JsonObject d = e.getAsJsonObject();
            if ((d.get("signed").getAsBoolean() || SignMethods.signed(server, StubServer.str(d, "OrderID"))) != signed) continue;
            if (signed && type != 0 && type != d.get("Type").getAsInt()) continue;
            if (signed && timeType >= 0) {
                int age = d.has("monthsAgo") ? d.get("monthsAgo").getAsInt() : 0; // signed just now: this month
                int[] upTo = {0, 2, 5, 11};
                if (timeType < 4 ? age > upTo[timeType] : age <= 11) continue;
            }
            JsonObject doc = d.deepCopy();
            doc.remove("signed");
            doc.remove("monthsAgo");
            hits.add(c.urls(doc, "Fileurl"));
        }
        int page = num(c, "PageID", 1);
        int size = num(c, "NumID", 20);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(hits.size(), page * size); i++) list.add(hits.get(i));
        JsonObject reply = new JsonObject();
        reply.add("OrderList", list);
        return reply;
    }

    /** No param: Data = the client's pre-allocated orders that still have goods to take. */
    private Object preOrders(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mine(c, "preOrders")) {
            if (e.getAsJsonObject().getAsJsonArray("Goods").size() > 0) list.add(e.deepCopy());
        }
        return list;
    }

    /** The goods line with that PKID, and the order holding it. */
    private JsonObject[] preGoods(StubServer.Call c, String pkid) {
        for (JsonElement e : mine(c, "preOrders")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("Goods")) {
                if (pkid.equals(StubServer.str(g.getAsJsonObject(), "PKID"))) {
                    return new JsonObject[]{e.getAsJsonObject(), g.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** Checks each {PKID, CancelQty} of Goods: known and 1..NeedQty; null when all are fine, else the message. */
    private String invalid(StubServer.Call c) {
        JsonArray goods = c.param.getAsJsonArray("Goods");
        if (goods == null || goods.size() == 0) return "请选择商品";
        for (JsonElement g : goods) {
            JsonObject line = g.getAsJsonObject();
            JsonObject[] found = preGoods(c, StubServer.str(line, "PKID"));
            if (found == null) return "预分货商品不存在";
            int qty = line.get("CancelQty").getAsInt();
            if (qty < 1 || qty > new BigDecimal(StubServer.str(found[1], "NeedQty")).intValue()) {
                return StubServer.str(found[1], "GoodsName") + " 数量须在1到" + StubServer.str(found[1], "NeedQty") + "之间";
            }
        }
        return null;
    }

    /** {Goods [{PKID, CancelQty}]}: declines that many of each line; lines declined in full go away. */
    private Object cancelPreGoods(StubServer.Call c) {
        String wrong = invalid(c);
        if (wrong != null) return result(false, wrong);
        for (JsonElement g : c.param.getAsJsonArray("Goods")) {
            JsonObject line = g.getAsJsonObject();
            JsonObject[] found = preGoods(c, StubServer.str(line, "PKID"));
            int left = new BigDecimal(StubServer.str(found[1], "NeedQty")).intValue() - line.get("CancelQty").getAsInt();
            if (left == 0) {
                found[0].getAsJsonArray("Goods").remove(found[1]);
            } else {
                found[1].addProperty("NeedQty", String.valueOf(left));
            }
        }
        return result(true, "");
    }

    /** {Goods [{CancelQty, PKID, Price}]}: whether those quantities may be ordered. */
    private Object checkPreGoods(StubServer.Call c) {
        String wrong = invalid(c);
        return result(wrong == null, wrong == null ? "" : wrong);
    }

    /** {startMonth, endMonth (yyyyMM)}: Data.BrandList, each brand's months (newest first) with product lines. */
    private Object brandSales(StubServer.Call c) {
        YearMonth from = month(c.str("startMonth"));
        YearMonth to = month(c.str("endMonth"));
        if (from.isAfter(to)) throw new StubServer.Fail("9303", "开始月份不能晚于结束月份");
        Map<String, Map<YearMonth, List<JsonObject>>> brands = new LinkedHashMap<>();
        for (JsonElement e : mine(c, "brandSales")) {
            JsonObject line = e.getAsJsonObject();
            YearMonth m = YearMonth.now().minusMonths(line.get("monthsAgo").getAsInt());
            if (m.isBefore(from) || m.isAfter(to)) continue;
            brands.computeIfAbsent(StubServer.str(line, "BrandName"), k -> new java.util.TreeMap<>(java.util.Comparator.reverseOrder()))
                    .computeIfAbsent(m, k -> new ArrayList<>()).add(line);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<YearMonth, List<JsonObject>>> b : brands.entrySet()) {
            JsonArray months = new JsonArray();
            for (Map.Entry<YearMonth, List<JsonObject>> m : b.getValue().entrySet()) {
                BigDecimal amount = BigDecimal.ZERO;
                int qty = 0;
                JsonArray detail = new JsonArray();
                for (JsonObject line : m.getValue()) {
                    amount = amount.add(new BigDecimal(StubServer.str(line, "Amount")));
                    qty += line.get("Quantity").getAsInt();
                    JsonObject d = new JsonObject();
                    d.add("SortName", line.get("SortName"));
                    d.add("Amount", line.get("Amount"));
                    d.add("Quantity", line.get("Quantity"));
                    detail.add(d);
                }
                JsonObject month = new JsonObject();
                month.addProperty("Month", m.getKey().toString());
                month.addProperty("Amount", amount.setScale(2).toPlainString());
                month.addProperty("Quantity", qty);
                month.add("Detail", detail);
                months.add(month);
            }
            JsonObject brand = new JsonObject();
            brand.addProperty("BrandName", b.getKey());
            brand.add("Month", months);
            brand.addProperty("IsSelected", list.size() == 0);
            list.add(brand);
        }
        JsonObject reply = new JsonObject();
        reply.add("BrandList", list);
        return reply;
    }

    private static YearMonth month(String text) {
        String digits = text.replaceAll("\\D", "");
        if (digits.length() != 6) throw new StubServer.Fail("9301", "月份格式错误: " + text);
        return YearMonth.of(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4)));
    }
}
