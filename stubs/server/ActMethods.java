// Stand-in for the backend's Methods behind the leftover activity-folder screens
// (ValueDistributionActivity: an org's assignable amount, brands, types, assigning;
// QuotationListFragment: categories and their brands;
// the quotation pages: each brand's goods, page by page;
// UserInfoSubmitActivity: the client's legal representative and online contact, kept on the
// seed's company; the old "my" pages: order counts, whether the papers are complete, the user;
// the home tab's page; feedback with its photos), from server/act.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ActMethods {
    private final JsonObject allow;
    private final JsonArray brands;
    private final JsonArray catalogs;
    /** Feedback photos by path on this server, and the feedback sent, by account. */
    private final Map<String, byte[]> feedbackPhotos = new HashMap<>();
    private final Map<String, List<JsonObject>> feedbacks = new HashMap<>();
    /** Assignments made, by client|org|type. */
    private final Map<String, List<JsonObject>> funds = new HashMap<>();

    private ActMethods(JsonObject data) {
        allow = data.getAsJsonObject("allowFinance");
        brands = data.getAsJsonArray("brands");
        catalogs = data.getAsJsonArray("catalogs");
    }

    static void install(StubServer s) {
        ActMethods m;
        try {
            m = new ActMethods(StubServer.loadJson("server/act.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetAllowFinance", m::allowFinance);
        s.methods.put("GetBrandList", m::brandList);
        s.methods.put("GetSortList", m::sortList);
        s.methods.put("SaveSpecailFund", m::saveFund);
        s.methods.put("GetCatalog", m::catalog);
        s.methods.put("GetCatalogBrand", m::catalogBrand);
        s.methods.put("GetProductList", m::productList);
        s.methods.put("GetLoginHomePage", c -> c.url("/page/home.html"));
        s.methods.put("/page/home.html", m::homePage);
        s.methods.put("AddReBackImgs", c -> m.feedbackImages(s, c));
        s.methods.put("AddReBackInfo", m::feedback);
        s.methods.put("GetUserInfoEditCode", c -> m.editCode(s, c));
        s.methods.put("UpdateCorporateInfo", c -> m.updatePerson(s, c, "Corporate"));
        s.methods.put("UpdateOnlineContacts", c -> m.updatePerson(s, c, "OnlineContact"));
        s.methods.put("GetUserCorporateOrOnline", c -> m.person(s, c));
        s.methods.put("GetOrderNum", c -> orderNum(s, c));
        s.methods.put("GetDataState", c -> dataState(s, c));
        s.methods.put("UserInfo", s.methods.get("GetSellerBasicInfo"));
    }

    /** No param: Data {PayNum, SendNum, ShippedNum}, the client's orders to pay (2), to ship (3), to receive (4). */
    private static Object orderNum(StubServer s, StubServer.Call c) {
        int[] count = new int[5];
        for (JsonElement e : s.orders.of(c)) {
            int state = Integer.parseInt(StubServer.str(e.getAsJsonObject(), "State"));
            if (state >= 2 && state <= 4) count[state]++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("PayNum", String.valueOf(count[2]));
        data.addProperty("SendNum", String.valueOf(count[3]));
        data.addProperty("ShippedNum", String.valueOf(count[4]));
        return data;
    }

    /** No param: Data {IsData}, "0" while the client's papers are to be supplied (the seed says so and
     * the user has not sent them through SetCompanyData yet), else "1". */
    private static Object dataState(StubServer s, StubServer.Call c) {
        JsonObject company = s.company(c.session().clientId);
        boolean sent = RegMethods.companyData(s, StubServer.str(c.user(), "Account")) != null;
        JsonObject data = new JsonObject();
        data.addProperty("IsData", company.has("IsData") && !sent ? StubServer.str(company, "IsData") : "1");
        return data;
    }

    private static JsonObject ok() {
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("msg", "成功");
        return data;
    }

    private static JsonObject refused(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("result", false);
        data.addProperty("msg", msg);
        return data;
    }

    /** The seeded amount of the caller's client, org and value type, less what was assigned. */
    private BigDecimal available(StubServer.Call c, String org, String type) {
        String client = c.session().clientId;
        if (client == null) throw new StubServer.Fail("9007", "请先选择公司");
        BigDecimal money = BigDecimal.ZERO;
        JsonObject orgs = allow.getAsJsonObject(client);
        if (orgs != null && orgs.getAsJsonObject(org) != null && orgs.getAsJsonObject(org).has(type)) {
            money = new BigDecimal(orgs.getAsJsonObject(org).get(type).getAsString());
        }
        for (JsonObject f : funds.getOrDefault(client + "|" + org + "|" + type, new ArrayList<>())) {
            money = money.subtract(new BigDecimal(f.get("Money").getAsString()));
        }
        return money.setScale(2);
    }

    /** Param {BusiOrgId, mt}: Data = {result, msg, AllowFinance{Money}}. */
    private Object allowFinance(StubServer.Call c) {
        JsonObject finance = new JsonObject();
        finance.addProperty("Money", available(c, c.str("BusiOrgId"), c.str("mt")).toPlainString());
        JsonObject data = ok();
        data.add("AllowFinance", finance);
        return data;
    }

    /** No param: Data = {result, msg, brandList[{Brand, BrandName}]}. */
    private Object brandList(StubServer.Call c) {
        c.session();
        JsonArray list = new JsonArray();
        for (JsonElement e : brands) {
            JsonObject b = new JsonObject();
            b.addProperty("Brand", StubServer.str(e.getAsJsonObject(), "Brand"));
            b.addProperty("BrandName", StubServer.str(e.getAsJsonObject(), "BrandName"));
            list.add(b);
        }
        JsonObject data = ok();
        data.add("brandList", list);
        return data;
    }

    private JsonObject brand(String code) {
        for (JsonElement e : brands) {
            if (code.equals(StubServer.str(e.getAsJsonObject(), "Brand"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Param {Brand}: Data = {result, msg, SortList[{Sort, SortName}]}. */
    private Object sortList(StubServer.Call c) {
        c.session();
        JsonObject brand = brand(c.str("Brand"));
        if (brand == null) return refused("品牌不存在");
        JsonObject data = ok();
        data.add("SortList", brand.getAsJsonArray("sorts").deepCopy());
        return data;
    }

    /** Param {BusiOrgId, mt?, Brand, BrandName, Sort, SortName, Money}: Data = {result, msg}. The
     * screen sends no value type: the assignment then counts against type "1". */
    private Object saveFund(StubServer.Call c) {
        String org = c.str("BusiOrgId");
        String type = c.str("mt").isEmpty() ? "1" : c.str("mt");
        JsonObject brand = brand(c.str("Brand"));
        if (brand == null) return refused("品牌不存在");
        BigDecimal money;
        try {
            money = new BigDecimal(c.str("Money").trim());
        } catch (NumberFormatException e) {
            return refused("分配金额格式不正确");
        }
        if (money.signum() <= 0) return refused("分配金额须大于0");
        if (money.compareTo(available(c, org, type)) > 0) return refused("分配金额不能大于可用金额");
        JsonObject f = c.param.deepCopy();
        f.addProperty("Money", money.toPlainString());
        funds.computeIfAbsent(c.session().clientId + "|" + org + "|" + type, k -> new ArrayList<>()).add(f);
        JsonObject data = ok();
        data.addProperty("msg", "分配成功");
        return data;
    }


    /** No param: Data = [{CatalogID, CatalogName}]. */
    private Object catalog(StubServer.Call c) {
        c.session();
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogs) {
            JsonObject o = new JsonObject();
            o.addProperty("CatalogID", StubServer.str(e.getAsJsonObject(), "CatalogID"));
            o.addProperty("CatalogName", StubServer.str(e.getAsJsonObject(), "CatalogName"));
            list.add(o);
        }
        return list;
    }

    private JsonObject catalogOf(String id) {
        for (JsonElement e : catalogs) {
            if (id.equals(StubServer.str(e.getAsJsonObject(), "CatalogID"))) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("9008", "分类不存在");
    }

    /** A brand of a category as the lists show it: {Name, Logo, URL (its picture here), BrandID}. */
    private static JsonObject brandGroup(StubServer.Call c, JsonObject brand) {
        JsonObject o = new JsonObject();
        String logo = StubServer.str(brand, "Logo");
        o.addProperty("Name", StubServer.str(brand, "Name"));
        o.addProperty("Logo", c.url(logo));
        o.addProperty("URL", c.url(logo));
        o.addProperty("BrandID", StubServer.str(brand, "BrandID"));
        return o;
    }

    /** Param {CatalogID}: Data = the category's brands [{Name, Logo, URL, BrandID}]. */
    private Object catalogBrand(StubServer.Call c) {
        c.session();
        JsonArray list = new JsonArray();
        for (JsonElement b : catalogOf(c.str("CatalogID")).getAsJsonArray("brands")) list.add(brandGroup(c, b.getAsJsonObject()));
        return list;
    }

    /**
     * Param {BrandID, CatalogID, PageNum (from 1), Length}: Data = [the brand's group with List =
     * that page of its goods], or [] past the last page.
     */
    private Object productList(StubServer.Call c) {
        c.session();
        int page = c.param.has("PageNum") ? c.param.get("PageNum").getAsInt() : 1;
        int length = c.param.has("Length") ? c.param.get("Length").getAsInt() : 10;
        JsonArray data = new JsonArray();
        for (JsonElement b : catalogOf(c.str("CatalogID")).getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            if (!c.str("BrandID").equals(StubServer.str(brand, "BrandID"))) continue;
            JsonArray goods = brand.getAsJsonArray("goods");
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, (page - 1) * length); i < Math.min(goods.size(), page * length); i++) list.add(goods.get(i));
            if (list.size() == 0) break;
            JsonObject group = brandGroup(c, brand);
            group.add("List", list);
            data.add(group);
        }
        return data;
    }

    // ---- the legal representative and the online contact (UserInfoSubmitActivity) ---------------

    private static String kind(String type) {
        return "2".equals(type) ? "OnlineContact" : "Corporate";
    }

    /** Param {Type: 2 online contact, 1 legal representative}: a code goes to the user's phone. */
    private Object editCode(StubServer s, StubServer.Call c) {
        PasswordMethods.of(s).send(kind(c.str("Type")), StubServer.str(c.user(), "Account"));
        return null;
    }

    /**
     * Param {Person, Mobile, IDCard, IDCardJustImgName, IDCardBackImgName, IDCardJustImgLink,
     * IDCardBackImgLink (photos uploaded here), Code (second-type clients)}: the client's new
     * representative or contact. Data = {html (the change, for first-type clients to sign), orderId, type}.
     */
    private synchronized Object updatePerson(StubServer s, StubServer.Call c, String kind) {
        String client = c.session().clientId;
        if (client == null) throw new StubServer.Fail("9007", "请先选择公司");
        JsonObject company = s.company(client);
        if (!c.str("IDCardJustImgLink").contains("/img/up/") || !c.str("IDCardBackImgLink").contains("/img/up/")) {
            throw new StubServer.Fail("9070", "请上传身份证正反面照片");
        }
        if (c.str("Person").isEmpty()) throw new StubServer.Fail("9071", "请填写姓名");
        if (!c.str("Mobile").matches("1\\d{10}")) throw new StubServer.Fail("9072", "手机号码格式不正确");
        if (!c.str("IDCard").matches("\\d{17}[0-9X]")) throw new StubServer.Fail("9073", "身份证号码格式不正确");
        if (company.get("UserType").getAsInt() == 2) {
            PasswordMethods.of(s).check(kind, StubServer.str(c.user(), "Account"), c.str("Code"));
        }
        JsonObject person = new JsonObject();
        person.addProperty("Person", c.str("Person"));
        person.addProperty("Mobile", c.str("Mobile"));
        person.addProperty("IDCard", c.str("IDCard"));
        person.addProperty("frontImg", c.str("IDCardJustImgLink").substring(c.str("IDCardJustImgLink").indexOf("/img/")));
        person.addProperty("backImg", c.str("IDCardBackImgLink").substring(c.str("IDCardBackImgLink").indexOf("/img/")));
        company.add(kind, person);
        JsonObject data = new JsonObject();
        data.addProperty("html", "<html><body><p>" + StubServer.str(company, "ClientName") + "："
                + (kind.equals("Corporate") ? "法定代表人" : "在线联系人") + "变更为" + c.str("Person") + "</p></body></html>");
        data.addProperty("orderId", client + "-" + kind);
        data.addProperty("type", kind.equals("Corporate") ? "1" : "2");
        return data;
    }

    /** Param {Type}: Data = the client's representative or contact {Person, Mobile, IDCard, frontImg, backImg}. */
    private synchronized Object person(StubServer s, StubServer.Call c) {
        String client = c.session().clientId;
        if (client == null) throw new StubServer.Fail("9007", "请先选择公司");
        JsonObject saved = s.company(client).getAsJsonObject(kind(c.str("Type")));
        if (saved == null) throw new StubServer.Fail("9074", "暂无信息");
        return c.urls(saved.deepCopy(), "frontImg", "backImg");
    }

    // ---- the home tab's page (MainFragment) -----------------------------------------------------------

    /** The home page: a search link, the goods in stock of the catalog's brands, and a link to the classify tab. */
    private Object homePage(StubServer.Call c) {
        String self = c.url("/page/home.html");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>首页</title></head><body>")
                .append("<p><a href=\"").append(self).append("?search=search\">搜索商品</a></p><ul>");
        for (JsonElement catalog : catalogs) {
            for (JsonElement brand : catalog.getAsJsonObject().getAsJsonArray("brands")) {
                for (JsonElement g : brand.getAsJsonObject().getAsJsonArray("goods")) {
                    JsonObject goods = g.getAsJsonObject();
                    if (goods.get("Stock").getAsInt() <= 0) continue;
                    html.append("<li><a href=\"").append(self).append("?productID=").append(StubServer.str(goods, "ProductID"))
                            .append("&amp;supplyOrganID=").append(StubServer.str(goods, "SupplyOrganID"))
                            .append("&amp;SellerID=").append(StubServer.str(goods, "SellerID"))
                            .append("&amp;BusiOrgId=").append(StubServer.str(goods, "BusiOrgId")).append("\">")
                            .append(StubServer.str(goods, "Goodsname")).append("</a></li>");
                }
            }
        }
        html.append("</ul><p><a href=\"").append(self).append("?moreproducts=moreproducts\">更多商品</a></p></body></html>");
        return new StubServer.Raw(html.toString(), "text/html; charset=utf-8");
    }

    // ---- feedback (advice2/AdviceActivity) --------------------------------------------------------------

    /**
     * Param {imgbase64list: [{imgbase64}]}: each photo is kept and served here. Data = {imgurllist:
     * [{imgurl}]}, in the order sent.
     */
    private synchronized Object feedbackImages(StubServer s, StubServer.Call c) {
        c.session();
        JsonArray sent = c.param.has("imgbase64list") ? c.param.getAsJsonArray("imgbase64list") : new JsonArray();
        if (sent.size() == 0) throw new StubServer.Fail("9080", "请上传图片");
        JsonArray urls = new JsonArray();
        for (JsonElement e : sent) {
            byte[] bytes;
            try {
                bytes = java.util.Base64.getMimeDecoder().decode(StubServer.str(e.getAsJsonObject(), "imgbase64"));
            } catch (IllegalArgumentException x) {
                bytes = new byte[0];
            }
            boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            if (!jpeg && !png) throw new StubServer.Fail("9061", "图片格式不正确，请重新上传");
            String path = "/img/feedback/" + (feedbackPhotos.size() + 1) + (png ? ".png" : ".jpg");
            feedbackPhotos.put(path, bytes);
            StubServer.Raw served = new StubServer.Raw(bytes, png ? "image/png" : "image/jpeg");
            s.methods.put(path, call -> served);
            JsonObject url = new JsonObject();
            url.addProperty("imgurl", c.url(path));
            urls.add(url);
        }
        JsonObject data = new JsonObject();
        data.add("imgurllist", urls);
        return data;
    }

    /** Param {Content, Contact, ImgUrls: [{imgurl} of photos sent here]}: Data = {result, msg}. */
    private synchronized Object feedback(StubServer.Call c) {
        String account = c.session().account;
        if (c.str("Content").trim().isEmpty()) return refused("请填写建议内容");
        JsonArray photos = c.param.has("ImgUrls") ? c.param.getAsJsonArray("ImgUrls") : new JsonArray();
        for (JsonElement e : photos) {
            String url = StubServer.str(e.getAsJsonObject(), "imgurl");
            if (!url.contains("/img/feedback/") || !feedbackPhotos.containsKey(url.substring(url.indexOf("/img/feedback/")))) {
                return refused("图片不存在，请重新上传");
            }
        }
        feedbacks.computeIfAbsent(account, k -> new ArrayList<>()).add(c.param.deepCopy());
        JsonObject data = ok();
        data.addProperty("msg", "提交成功，感谢您的反馈");
        return data;
    }
}
