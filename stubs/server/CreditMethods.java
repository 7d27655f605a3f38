// Stand-in for the backend's credit-record Methods (submit_resources: the list, its type and date
// filters, the editor, the detail, and the signing step of YqzAuthActivity): one store of records per
// client, seeded by server/credit.json. Photos are uploaded one by one under a type and then saved
// with a record (and served at the address handed out); a saved record is previewed (its document),
// signed (then 待审核) or cancelled.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CreditMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] STATES = {"", "已保存", "待审核", "审核成功", "审核失败", "已注销"};
    /** The list's date filter (ResourceListViewModel.periodNames) as months back from now. */
    private static final Map<String, Integer> PERIODS = Map.of("最近一个月", 1, "最近三个月", 3, "最近半年", 6, "最近一年", 12);

    private final StubServer server;
    private final JsonArray types;
    private final JsonObject records;
    /** Uploaded photos by ImageId: the client and type they were sent under, and their bytes. */
    private final Map<String, Object[]> photos = new HashMap<>();
    private int next = 100;

    private CreditMethods(StubServer server, JsonObject data) {
        this.server = server;
        types = data.getAsJsonArray("types");
        records = data.getAsJsonObject("records");
        LocalDateTime now = LocalDateTime.now();
        for (String client : records.keySet()) {
            for (JsonElement e : records.getAsJsonArray(client)) {
                JsonObject r = e.getAsJsonObject();
                String time = now.minusDays(r.remove("ageDays").getAsInt()).format(TIME);
                r.addProperty("CreateTime", time);
                int state = r.get("OrderState").getAsInt();
                if (state > 1) r.addProperty("SubmitTime", time);
                if (state == 3 || state == 4) r.addProperty("AuditTime", time);
                JsonArray ids = new JsonArray();
                for (int i = r.remove("images").getAsInt(); i > 0; i--) {
                    ids.add(keep(client, r.get("CreditType").getAsInt(), new byte[0]));
                }
                r.add("images", ids);
            }
        }
    }

    static void install(StubServer s) {
        CreditMethods m;
        try {
            m = new CreditMethods(s, StubServer.loadJson("server/credit.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("CreditType", c -> m.types.deepCopy());
        s.methods.put("CreditInformationList", m::list);
        s.methods.put("CreditInformationSingle", c -> m.single(c, m.record(c)));
        s.methods.put("UploadCreditFile", m::upload);
        s.methods.put("AddCreditInformation", m::save);
        s.methods.put("PreviewCreditInformation", m::preview);
        s.methods.put("SignatureCreditInformation", m::sign);
        s.methods.put("CancelCreditInformation", m::cancel);
    }

    private synchronized String keep(String client, int type, byte[] bytes) {
        String id = "IMG" + (next++);
        photos.put(id, new Object[]{client, type, bytes});
        return id;
    }

    private JsonArray mine(StubServer.Call c) {
        String client = c.session().clientId;
        if (client == null) throw new StubServer.Fail("9007", "请先选择公司");
        if (!records.has(client)) records.add(client, new JsonArray());
        return records.getAsJsonArray(client);
    }

    /** {orderId}: the caller's record of that id. */
    private JsonObject record(StubServer.Call c) {
        for (JsonElement e : mine(c)) {
            if (c.str("orderId").equals(StubServer.str(e.getAsJsonObject(), "OrderId"))) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("9301", "资料不存在");
    }

    private String typeName(int type) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("type").getAsInt() == type) return StubServer.str(t.getAsJsonObject(), "typeName");
        }
        throw new StubServer.Fail("9302", "资料类型不存在");
    }

    /** A record as the app reads it (ResResource); with its photos and document for the detail. */
    private JsonObject single(StubServer.Call c, JsonObject r) {
        JsonObject out = new JsonObject();
        int state = r.get("OrderState").getAsInt();
        out.add("OrderId", r.get("OrderId"));
        out.add("CreditType", r.get("CreditType"));
        out.addProperty("CreditTypeName", typeName(r.get("CreditType").getAsInt()));
        out.addProperty("OrderState", state);
        out.addProperty("OrderStateText", STATES[state]);
        for (String k : new String[]{"CreateTime", "SubmitTime", "AuditTime"}) out.addProperty(k, StubServer.str(r, k));
        JsonArray imgs = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("images")) {
            JsonObject img = new JsonObject();
            img.add("ImageId", id);
            img.addProperty("ImageUrl", c.url("/credit/img/" + id.getAsString() + ".jpg"));
            imgs.add(img);
        }
        out.add("CreditPhotoVOs", imgs);
        out.addProperty("PdfUrl", state == 1 ? "" : c.url("/credit/" + StubServer.str(r, "OrderId") + ".pdf"));
        return out;
    }

    /** {orderState, creditType (-1 all), timeScope (a period name or 全部), currPage (from 1), pageSize}:
     * that page of the records, newest first. */
    private Object list(StubServer.Call c) {
        int state = c.param.get("orderState").getAsInt();
        int type = c.param.get("creditType").getAsInt();
        Integer months = PERIODS.get(c.str("timeScope"));
        String since = months == null ? "" : LocalDateTime.now().minusMonths(months).format(TIME);
        int page = c.param.get("currPage").getAsInt();
        int size = c.param.get("pageSize").getAsInt();
        if (page < 1 || size < 1) throw new StubServer.Fail("9001", "分页参数错误");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : mine(c)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("OrderState").getAsInt() != state || type != -1 && r.get("CreditType").getAsInt() != type
                    || StubServer.str(r, "CreateTime").compareTo(since) < 0) continue;
            hits.add(r);
        }
        hits.sort((a, b) -> StubServer.str(b, "CreateTime").compareTo(StubServer.str(a, "CreateTime")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) data.add(single(c, hits.get(i)));
        return data;
    }

    /** {creditType, img {imgBase64}}: the photo is kept under that type; Data {ImageId, ImageUrl}. */
    private Object upload(StubServer.Call c) {
        int type = c.param.get("creditType").getAsInt();
        typeName(type);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(c.param.getAsJsonObject("img").get("imgBase64").getAsString());
        } catch (RuntimeException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw new StubServer.Fail("9303", "图片内容为空");
        String id = keep(c.session().clientId, type, bytes);
        byte[] photo = bytes;
        server.methods.put("/credit/img/" + id + ".jpg", x -> new StubServer.Raw(photo, "image/jpeg"));
        JsonObject data = new JsonObject();
        data.addProperty("ImageId", id);
        data.addProperty("ImageUrl", c.url("/credit/img/" + id + ".jpg"));
        return data;
    }

    /** {orderId ("" = new), creditType, creditTypeName, imgList [{imageId}]}: saves the record with
     * those photos, each uploaded by this client under this type; only a saved record can change. */
    private synchronized Object save(StubServer.Call c) {
        int type = c.param.get("creditType").getAsInt();
        typeName(type);
        JsonArray ids = new JsonArray();
        for (JsonElement e : c.param.getAsJsonArray("imgList")) {
            String id = StubServer.str(e.getAsJsonObject(), "imageId");
            Object[] photo = photos.get(id);
            if (photo == null || !photo[0].equals(c.session().clientId) || (int) photo[1] != type) {
                throw new StubServer.Fail("9304", "图片不存在或不属于该资料类型");
            }
            ids.add(id);
        }
        if (ids.size() == 0) throw new StubServer.Fail("9305", "需上传至少一张图片");
        JsonObject r;
        if (c.str("orderId").isEmpty()) {
            r = new JsonObject();
            r.addProperty("OrderId", "ZX" + c.session().clientId.substring(1) + (next++));
            r.addProperty("OrderState", 1);
            r.addProperty("CreateTime", LocalDateTime.now().format(TIME));
            mine(c).add(r);
        } else {
            r = record(c);
            if (r.get("OrderState").getAsInt() != 1) throw new StubServer.Fail("9306", "该资料当前状态不能修改");
        }
        r.addProperty("CreditType", type);
        r.add("images", ids);
        r.remove("previewed");
        JsonObject data = new JsonObject();
        data.add("OrderId", r.get("OrderId"));
        return data;
    }

    /** {orderId}: a saved record's document to read before signing; Data {PdfUrl}. */
    private Object preview(StubServer.Call c) {
        JsonObject r = record(c);
        if (r.get("OrderState").getAsInt() != 1) throw new StubServer.Fail("9306", "该资料当前状态不能提交");
        r.addProperty("previewed", true);
        JsonObject data = new JsonObject();
        data.addProperty("PdfUrl", c.url("/credit/" + StubServer.str(r, "OrderId") + ".pdf"));
        return data;
    }

    /** {orderId}: the previewed record is signed and submitted: 待审核. */
    private Object sign(StubServer.Call c) {
        JsonObject r = record(c);
        if (r.get("OrderState").getAsInt() != 1 || !r.has("previewed")) throw new StubServer.Fail("9307", "请先预览资料");
        r.addProperty("OrderState", 2);
        r.addProperty("SubmitTime", LocalDateTime.now().format(TIME));
        return null;
    }

    /** {orderId}: the record is cancelled (已注销); one under review or already cancelled can't be. */
    private Object cancel(StubServer.Call c) {
        JsonObject r = record(c);
        int state = r.get("OrderState").getAsInt();
        if (state == 2 || state == 5) throw new StubServer.Fail("9306", "该资料当前状态不能注销");
        r.addProperty("OrderState", 5);
        return null;
    }
}
