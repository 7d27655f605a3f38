// Stand-in for the backend's Methods behind the bank cards of the "my" tools (bank_card/: the bank
// list, adding a card, the pending and verified card lists, verifying a card by the amount paid into
// it, cancelling one whose payment failed), the current user's name, the two registration steps (framework/register) and the help
// centre (myself/HelpActivity). Data: server/reg.json (banks, the provinces and cities of the bank
// network, extra accounts and their verified cards, registrations sent back, help pages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class RegMethods {
    /** Wrong amounts allowed before a pending card is locked. */
    static final int MAX_TRIES = 5;

    private final JsonArray banks;
    private final Map<String, String> places = new HashMap<>();          // province/city code -> name
    private final Map<String, JsonArray> pending = new HashMap<>();      // by Account
    private final Map<String, JsonArray> verified = new HashMap<>();     // by Account
    private int nextOrder = 1;

    private static final Map<StubServer, RegMethods> BY_SERVER = new HashMap<>();

    private final JsonArray bankPlaces;
    private final JsonArray helpPages;
    private final Map<String, JsonObject> registrations = new HashMap<>();   // by OrderId
    private int nextRegistration = 1;
    private final Map<String, byte[]> images = new HashMap<>();        // uploaded photos, by path

    private RegMethods(JsonObject data) {
        banks = data.getAsJsonArray("banks");
        bankPlaces = data.getAsJsonArray("bankPlaces");
        helpPages = data.getAsJsonArray("helpPages");
        for (JsonElement p : bankPlaces) {
            JsonObject province = p.getAsJsonObject();
            places.put(StubServer.str(province, "PVCSEQ"), StubServer.str(province, "ProvinceName"));
            for (JsonElement c : province.getAsJsonArray("cities")) {
                places.put(StubServer.str(c.getAsJsonObject(), "CTYSEQ"), StubServer.str(c.getAsJsonObject(), "CRTCTY"));
            }
        }
        JsonObject regs = data.getAsJsonObject("registrations");
        for (String id : regs.keySet()) registrations.put(id, regs.getAsJsonObject(id).deepCopy());
        JsonObject cards = data.getAsJsonObject("verifiedCards");
        for (String account : cards.keySet()) verified.put(account, cards.getAsJsonArray(account).deepCopy());
        JsonObject waiting = data.getAsJsonObject("pendingCards");
        for (String account : waiting.keySet()) pending.put(account, waiting.getAsJsonArray(account).deepCopy());
    }

    static void install(StubServer s) {
        RegMethods m;
        try {
            JsonObject data = StubServer.loadJson("server/reg.json");
            m = new RegMethods(data);
            for (JsonElement u : data.getAsJsonArray("users")) {
                s.users.put(u.getAsJsonObject().get("Account").getAsString(), u.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, m);
        }
        s.methods.put("GetCurrentUserName", c -> StubServer.str(c.user(), "Name"));
        s.methods.put("GetBankInfoList", m::bankList);
        s.methods.put("GetBankInfoProvinceList", c -> m.provinces());
        s.methods.put("GetBankInfoCityList", m::cities);
        s.methods.put("AddBankAccount", m::addCard);
        s.methods.put("GetNotCertifiedBankAccount", c -> m.cards(m.pending, c, true));
        s.methods.put("GetBankAccount", c -> m.cards(m.verified, c, false));
        s.methods.put("CertifiedBankAccount", m::certify);
        s.methods.put("CancelBankAccount", m::cancelCard);
        s.methods.put("VerificaAccount", c -> verifyAccount(s, c));
        s.methods.put("SetBasicInfo", c -> basicInfo(s, c));
        s.methods.put("GetRegistrationInfo", m::registration);
        s.methods.put("GetHelpList", m::helpList);
        s.methods.put("UploadLicenseBase64ReturnInfo", c -> m.upload(c, "license"));
        s.methods.put("UploadIDBase64ReturnInfo", c -> m.upload(c, c.str("imgType")));
        s.methods.put("SetCompanyInfoV2", c -> m.companyInfo(s, c));
        s.methods.put("SetCompanyData", c -> m.companyData(c));
        s.methods.put("SetPersonalInfoV2", c -> m.personalInfo(s, c));
    }

    /** The amount paid into a pending card (what its owner reads on the bank statement), for tests. */
    public static String paidAmount(StubServer s, String account, String orderId) {
        RegMethods m;
        synchronized (BY_SERVER) {
            m = BY_SERVER.get(s);
        }
        synchronized (m) {
            JsonObject card = m.find(account, orderId);
            return card == null ? null : StubServer.str(card, "amount");
        }
    }

    /** No param: Data = {result, msg, HelpList = [{Name, LinkUrl (a page on this server)}]}. */
    private Object helpList(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : helpPages) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            page.addProperty("LinkUrl", "http://" + c.header("Host") + StubServer.str(page, "LinkUrl"));
            list.add(page);
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("msg", "");
        data.add("HelpList", list);
        return data;
    }

    // ---- registration, step 1 (register/activity/RegisterAccountActivity) -----------------------

    /** Param {Account}: fails when the name is taken or not a valid account name. */
    private static Object verifyAccount(StubServer s, StubServer.Call c) {
        String account = c.str("Account").trim();
        if (!account.matches("[A-Za-z0-9_]{4,20}")) throw new StubServer.Fail("9040", "账号须为4到20位字母、数字或下划线");
        synchronized (s) {
            if (s.users.containsKey(account)) throw new StubServer.Fail("9041", "该账号已被注册");
        }
        return null;
    }

    /**
     * Param {Account, Password (plain), EMail, Telephone, UserName (contact), Mobile, CheckCode,
     * CheckCodeId, Source}: a new account without roles, waiting for its company information.
     * Data = {account}.
     */
    private static Object basicInfo(StubServer s, StubServer.Call c) {
        verifyAccount(s, c);
        String account = c.str("Account").trim();
        String password = c.str("Password");
        if (password.length() < 8 || password.length() > 16) throw new StubServer.Fail("9042", "密码长度为8到16位");
        if (!c.str("EMail").contains("@")) throw new StubServer.Fail("9043", "邮箱格式不正确");
        if (c.str("UserName").trim().isEmpty()) throw new StubServer.Fail("9021", "请填写完整的注册信息");
        if (c.str("CheckCodeId").isEmpty()) throw new StubServer.Fail("9044", "请您获取验证码");
        PasswordMethods.of(s).check("register", c.str("Mobile"), c.str("CheckCode"));
        JsonObject user = new JsonObject();
        user.addProperty("Account", account);
        user.addProperty("Password", password);
        user.addProperty("Name", c.str("UserName").trim());
        user.addProperty("Mobile", c.str("Mobile"));
        user.addProperty("EMail", c.str("EMail"));
        user.addProperty("Telephone", c.str("Telephone"));
        user.addProperty("isPersonal", false);
        user.add("roles", new JsonArray());
        user.add("cart", new JsonArray());
        user.add("messages", new JsonArray());
        synchronized (s) {
            if (s.users.containsKey(account)) throw new StubServer.Fail("9041", "该账号已被注册");
            s.users.put(account, user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        return data;
    }

    // ---- registration, step 2 (register/activity/CompanyRegisterActivity2) ----------------------

    private static final String[] IMAGES = {"LicenseImgUrl", "FrontOfIDCard", "BackOfIDCard"};

    /** Param {orderId}: Data = that registration as last sent (image paths as full addresses). */
    private synchronized Object registration(StubServer.Call c) {
        JsonObject reg = registrations.get(c.str("orderId"));
        if (reg == null) throw new StubServer.Fail("9050", "注册信息不存在");
        JsonObject out = reg.deepCopy();
        for (String image : IMAGES) {
            String path = StubServer.str(out, image);
            if (path.startsWith("/")) out.addProperty(image, "http://" + c.header("Host") + path);
        }
        return out;
    }

    /**
     * Param {fileName, fileBase64Str = "data:image/...;base64,..."} (and imgType front/back for an ID
     * card): the photo is kept on this server. There is no OCR here: the recognised fields come
     * back empty and the user types them. Data = {licenseImgUrl, and empty corporateName,
     * licenseNumber, licenseAddressStr / name, idNumber, addressStr}.
     */
    private synchronized Object upload(StubServer.Call c, String kind) {
        if (!kind.equals("license") && !kind.equals("front") && !kind.equals("back")
                && !kind.equals("other") && !kind.equals("noOCR")) { // the last two: a new contact's or representative's ID card
            throw new StubServer.Fail("9060", "图片类型不正确");
        }
        String text = c.str("fileBase64Str");
        int comma = text.indexOf(',');
        byte[] bytes;
        try {
            bytes = text.startsWith("data:image/") && comma > 0
                    ? java.util.Base64.getMimeDecoder().decode(text.substring(comma + 1)) : new byte[0];
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) throw new StubServer.Fail("9061", "图片格式不正确，请重新上传");
        String path = "/img/up/" + kind + "-" + (images.size() + 1) + (png ? ".png" : ".jpg");
        images.put(path, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("licenseImgUrl", "http://" + c.header("Host") + path);
        if (kind.equals("license")) {
            data.addProperty("corporateName", "");
            data.addProperty("licenseNumber", "");
            data.addProperty("licenseAddressStr", "");
        } else {
            data.addProperty("name", "");
            data.addProperty("idNumber", "");
            data.addProperty("addressStr", "");
        }
        return data;
    }

    /** How many photos of this kind (license, front, back) were uploaded, for tests. */
    public static int uploadedImages(StubServer s, String kind) {
        RegMethods m;
        synchronized (BY_SERVER) {
            m = BY_SERVER.get(s);
        }
        synchronized (m) {
            int n = 0;
            for (String path : m.images.keySet()) if (path.startsWith("/img/up/" + kind + "-")) n++;
            return n;
        }
    }

    /** The latest company information this account sent through SetCompanyData, for tests (null: none). */
    public static JsonObject companyData(StubServer s, String account) {
        RegMethods m;
        synchronized (BY_SERVER) {
            m = BY_SERVER.get(s);
        }
        synchronized (m) {
            JsonObject last = null;
            for (JsonObject reg : m.registrations.values()) {
                if (account.equals(StubServer.str(reg, "Account")) && reg.has("WarrantUrl")) last = reg;
            }
            return last == null ? null : last.deepCopy();
        }
    }

    /** The registration of this order, for tests (null: none). */
    public static String registrationField(StubServer s, String orderId, String field) {
        RegMethods m;
        synchronized (BY_SERVER) {
            m = BY_SERVER.get(s);
        }
        synchronized (m) {
            JsonObject reg = m.registrations.get(orderId);
            return reg == null ? null : StubServer.str(reg, field);
        }
    }

    /** The account must exist; an OrderId sent again must be its own and not under review. */
    private void checkResubmit(StubServer s, String account, String orderId) {
        synchronized (s) {
            if (!s.users.containsKey(account)) throw new StubServer.Fail("9051", "账号不存在");
        }
        if (!orderId.isEmpty()) {
            JsonObject old = registrations.get(orderId);
            if (old == null || !StubServer.str(old, "Account").equals(account)) throw new StubServer.Fail("9050", "注册信息不存在");
            if ("待审核".equals(StubServer.str(old, "Status"))) throw new StubServer.Fail("9052", "资料已提交，请等待审核");
        }
    }

    /**
     * Param = RegSubmitReq.Param {Account, OrderId ("" for a new one), LicenseImgUrl,
     * CorporateName, LicenseNumber, LicenseAddress* codes, LicenseAddressDetails, LicenseValidDate,
     * ChkLong, FrontOfIDCard, BackOfIDCard, RepresentativeName/Phone/IDNumber, NationalityType,
     * SHProvince, ...}: the company information of the account, waiting for review. An OrderId sent
     * back for changes is replaced; a new one is made otherwise. Data = {OrderId}.
     */
    private synchronized Object companyInfo(StubServer s, StubServer.Call c) {
        String account = c.str("Account");
        String orderId = c.str("OrderId");
        checkResubmit(s, account, orderId);
        for (String image : IMAGES) {
            if (c.str(image).isEmpty()) throw new StubServer.Fail("9053", "请上传营业执照及法人身份证照片");
        }
        if (c.str("CorporateName").trim().isEmpty() || c.str("LicenseAddressDetails").trim().isEmpty()
                || c.str("RepresentativeName").trim().isEmpty() || c.str("SHProvince").isEmpty()
                || c.str("LicenseAddressStreet").isEmpty() || c.str("LicenseValidDate").isEmpty()) {
            throw new StubServer.Fail("9054", "请填写完整的企业信息");
        }
        if (!c.str("LicenseNumber").matches("[0-9A-Z]{18}")) throw new StubServer.Fail("9055", "营业执照号应为18位统一社会信用代码");
        if (!c.str("RepresentativePhone").matches("1\\d{10}")) throw new StubServer.Fail("9056", "法人代表手机号码格式不正确");
        if (!c.str("RepresentativeIDNumber").matches("\\d{17}[0-9X]")) throw new StubServer.Fail("9057", "法人代表身份证号码格式不正确");
        if (orderId.isEmpty()) orderId = String.format("R9%03d", nextRegistration++);
        JsonObject reg = c.param.deepCopy();
        reg.addProperty("OrderId", orderId);
        reg.addProperty("Status", "待审核");
        for (String image : IMAGES) {   // kept as paths on this server
            String url = StubServer.str(reg, image);
            int at = url.indexOf("/img/");
            if (at > 0) reg.addProperty(image, url.substring(at));
        }
        registrations.put(orderId, reg);
        JsonObject data = new JsonObject();
        data.addProperty("OrderId", orderId);
        return data;
    }

    private static final String[] COMPANY_DATA_IMAGES = {"LicenseNegativeUrl", "LowerIDUrl", "LowerIDNegativeUrl",
            "AcceptIDUrl", "AcceptIDNegativeUrl", "WarrantUrl"};

    /**
     * The old supplement flow (userinfo/activity, four steps). Param {Name, LicenseID, LowerName,
     * LowerIDCard, AcceptName, AcceptMobile, AcceptIDCard, Province, City, Address, the photos as
     * Base64 (LicenseNegativeUrl, LowerIDUrl, LowerIDNegativeUrl, AcceptIDUrl, AcceptIDNegativeUrl,
     * WarrantUrl) with their *FileName}: the caller's company information, kept for review with the
     * photos on this server. A person's sends no Name, LicenseID or licence photo.
     */
    private synchronized Object companyData(StubServer.Call c) {
        String account = StubServer.str(c.user(), "Account");
        boolean person = !c.param.has("Name");   // a person (the app's UserType 1) sends no company fields
        if ((!person && (c.str("Name").trim().isEmpty() || c.str("LicenseID").trim().isEmpty())) || c.str("LowerName").trim().isEmpty()
                || c.str("AcceptName").trim().isEmpty() || c.str("Province").isEmpty() || c.str("City").isEmpty()
                || c.str("Address").trim().isEmpty()) {
            throw new StubServer.Fail("9054", "请填写完整的企业信息");
        }
        if (!c.str("AcceptMobile").matches("1\\d{10}")) throw new StubServer.Fail("9056", "收货人手机号码格式不正确");
        if (!c.str("LowerIDCard").matches("\\d{17}[0-9X]") || !c.str("AcceptIDCard").matches("\\d{17}[0-9X]")) {
            throw new StubServer.Fail("9057", "身份证号码格式不正确");
        }
        JsonObject reg = c.param.deepCopy();
        for (String image : COMPANY_DATA_IMAGES) {
            if (person && image.startsWith("License")) continue;
            byte[] bytes;
            try {
                bytes = java.util.Base64.getMimeDecoder().decode(c.str(image));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            if (!jpeg && !png) throw new StubServer.Fail("9061", "图片格式不正确，请重新上传");
            String path = "/img/up/company-" + (images.size() + 1) + (png ? ".png" : ".jpg");
            images.put(path, bytes);
            reg.addProperty(image, path);
        }
        String orderId = String.format("R9%03d", nextRegistration++);
        reg.addProperty("Account", account);
        reg.addProperty("OrderId", orderId);
        reg.addProperty("Status", "待审核");
        registrations.put(orderId, reg);
        return null;
    }

    private static final String[] PERSONAL_IMAGES = {"FrontOfIDCard", "BackOfIDCard", "ConsigneeFrontOfIDCard", "ConsigneeBackOfIDCard"};

    /**
     * The old natural-person registration (NaturalPersonRegisterActivity, then
     * CompanyDeliveryAddressActivity). Param {Account, OrderId (absent for a new one), FrontOfIDCard,
     * BackOfIDCard, RepresentativeName/Phone/IDNumber, PersonalAddress* codes and details, Address*
     * codes, AddressDetails, Phone, Postcode, Telephone, EMail, Consignee* photos/name/IDNumber,
     * InvoiceType 2/1 (OnsetTime for 1), ...}: kept for review like SetCompanyInfoV2. Data = {OrderId}.
     */
    private synchronized Object personalInfo(StubServer s, StubServer.Call c) {
        String account = c.str("Account");
        String orderId = c.str("OrderId");
        checkResubmit(s, account, orderId);
        for (String image : PERSONAL_IMAGES) {
            if (c.str(image).isEmpty()) throw new StubServer.Fail("9053", "请上传身份证照片");
        }
        if (c.str("RepresentativeName").trim().isEmpty() || c.str("PersonalAddressStreet").isEmpty()
                || c.str("AddressStreet").isEmpty() || c.str("AddressDetails").trim().isEmpty()
                || c.str("ConsigneeName").trim().isEmpty()) {
            throw new StubServer.Fail("9054", "请填写完整的个人及收货信息");
        }
        if (!c.str("RepresentativePhone").matches("1\\d{10}") || !c.str("Phone").matches("1\\d{10}")) {
            throw new StubServer.Fail("9056", "手机号码格式不正确");
        }
        if (!c.str("RepresentativeIDNumber").matches("\\d{17}[0-9X]") || !c.str("ConsigneeIDNumber").matches("\\d{17}[0-9X]")) {
            throw new StubServer.Fail("9057", "身份证号码格式不正确");
        }
        String invoice = c.str("InvoiceType");
        if (!invoice.equals("2") && !(invoice.equals("1") && !c.str("OnsetTime").isEmpty())) {
            throw new StubServer.Fail("9058", "发票类型不正确");
        }
        if (orderId.isEmpty()) orderId = String.format("R9%03d", nextRegistration++);
        JsonObject reg = c.param.deepCopy();
        reg.addProperty("OrderId", orderId);
        reg.addProperty("Status", "待审核");
        reg.addProperty("IsPersonal", true);
        for (String image : PERSONAL_IMAGES) {   // kept as paths on this server
            String url = StubServer.str(reg, image);
            int at = url.indexOf("/img/");
            if (at > 0) reg.addProperty(image, url.substring(at));
        }
        registrations.put(orderId, reg);
        JsonObject data = new JsonObject();
        data.addProperty("OrderId", orderId);
        return data;
    }

    /** How many wrong amounts were sent for a pending card, for tests (-1: no such card). */
    public static int wrongTries(StubServer s, String account, String orderId) {
        RegMethods m;
        synchronized (BY_SERVER) {
            m = BY_SERVER.get(s);
        }
        synchronized (m) {
            JsonObject card = m.find(account, orderId);
            return card == null ? -1 : card.get("tries").getAsInt();
        }
    }

    /** Param {Name, CurPage (from 1), PageSize}: Data = the page of banks whose name holds Name. */
    private synchronized Object bankList(StubServer.Call c) {
        String name = c.str("Name").trim();
        int page = Math.max(1, c.param.get("CurPage") == null ? 1 : c.param.get("CurPage").getAsInt());
        int size = Math.max(1, c.param.get("PageSize") == null ? 20 : c.param.get("PageSize").getAsInt());
        JsonArray found = new JsonArray();
        for (JsonElement b : banks) {
            if (StubServer.str(b.getAsJsonObject(), "Name").contains(name)) found.add(b);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) out.add(found.get(i).deepCopy());
        return out;
    }

    /** No param: Data = [{PVCSEQ, ProvinceName}]. */
    private Object provinces() {
        JsonArray out = new JsonArray();
        for (JsonElement p : bankPlaces) {
            JsonObject row = new JsonObject();
            row.addProperty("PVCSEQ", StubServer.str(p.getAsJsonObject(), "PVCSEQ"));
            row.addProperty("ProvinceName", StubServer.str(p.getAsJsonObject(), "ProvinceName"));
            out.add(row);
        }
        return out;
    }

    /** Param {PVCSEQ}: Data = that province's [{CTYSEQ, CRTCTY}]. */
    private Object cities(StubServer.Call c) {
        for (JsonElement p : bankPlaces) {
            if (StubServer.str(p.getAsJsonObject(), "PVCSEQ").equals(c.str("PVCSEQ"))) {
                return p.getAsJsonObject().getAsJsonArray("cities").deepCopy();
            }
        }
        throw new StubServer.Fail("9039", "省份不存在");
    }

    /**
     * Param {Name (bank), BankCode, BankAccount (card no.), Province, City (codes)}: a pending card
     * of the caller, into which a small amount is paid; Data = {OrderId}.
     */
    private synchronized Object addCard(StubServer.Call c) {
        String account = c.session().account;
        String bankCode = c.str("BankCode");
        String cardNo = c.str("BankAccount").replace(" ", "");
        JsonObject bank = null;
        for (JsonElement b : banks) {
            if (StubServer.str(b.getAsJsonObject(), "Code").equals(bankCode)) bank = b.getAsJsonObject();
        }
        if (bank == null) throw new StubServer.Fail("9030", "开户行不存在");
        if (!cardNo.matches("\\d{12,19}")) throw new StubServer.Fail("9031", "银行卡号格式不正确");
        String province = places.get(c.str("Province"));
        String city = places.get(c.str("City"));
        if (province == null || city == null) throw new StubServer.Fail("9032", "请选择开户行所在地");
        if (list(pending, account).size() > 0) {
            throw new StubServer.Fail("9033", "只能有一条待确认数据，只有认证成功之后，才可以再添加其他银行账户");
        }
        for (JsonElement v : list(verified, account)) {
            if (StubServer.str(v.getAsJsonObject(), "BANKNO").equals(cardNo)) throw new StubServer.Fail("9034", "该银行卡已认证");
        }
        if (list(verified, account).size() >= 10) throw new StubServer.Fail("9035", "每个客户只能保存十条银行账户信息");

        String orderId = String.format("BK%06d", nextOrder++);
        JsonObject card = new JsonObject();
        card.addProperty("ORDERID", orderId);
        card.addProperty("BANKNAME", StubServer.str(bank, "Name"));
        card.addProperty("BANKNO", cardNo);
        card.addProperty("BANKCODE", bankCode);
        card.addProperty("PAYMSG", "已打款");
        card.addProperty("PAYRESPONSE", "");
        card.addProperty("CLIENTNAME", StubServer.str(c.user(), "Name"));
        card.addProperty("CRTPVC", province);
        card.addProperty("CRTCTY", city);
        // 0.01 .. 0.99, taken from the card number and the order.
        int cents = 1 + Math.floorMod((cardNo + orderId).hashCode(), 99);
        card.addProperty("amount", BigDecimal.valueOf(cents, 2).toPlainString());
        card.addProperty("tries", 0);
        list(pending, account).add(card);
        JsonObject data = new JsonObject();
        data.addProperty("OrderId", orderId);
        return data;
    }

    /** No param: Data = the caller's pending (or verified) cards. */
    private synchronized Object cards(Map<String, JsonArray> which, StubServer.Call c, boolean pendingCards) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(which, c.session().account)) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.remove("amount");
            card.remove("tries");
            out.add(card);
        }
        return out;
    }

    /**
     * Param {OrderId, BankAccount (card no.), Money}: the right amount verifies the pending card (it
     * moves to the verified list); a wrong one counts, and after MAX_TRIES the card is locked.
     */
    private synchronized Object certify(StubServer.Call c) {
        String account = c.session().account;
        JsonObject card = find(account, c.str("OrderId"));
        if (card == null || !StubServer.str(card, "BANKNO").equals(c.str("BankAccount"))) {
            throw new StubServer.Fail("9036", "待认证的银行卡不存在");
        }
        int tries = card.get("tries").getAsInt();
        if (tries >= MAX_TRIES) throw new StubServer.Fail("9037", "验证失败次数已达五次，已禁止维护");
        BigDecimal money;
        try {
            money = new BigDecimal(c.str("Money").trim());
        } catch (NumberFormatException e) {
            money = null;
        }
        if (money == null || money.compareTo(new BigDecimal(StubServer.str(card, "amount"))) != 0) {
            card.addProperty("tries", ++tries);
            if (tries >= MAX_TRIES) {
                card.addProperty("PAYMSG", "打款失败");
                throw new StubServer.Fail("9037", "验证失败次数已达五次，已禁止维护");
            }
            throw new StubServer.Fail("9038", "金额不正确，还可尝试" + (MAX_TRIES - tries) + "次");
        }
        list(pending, account).remove(card);
        JsonObject done = new JsonObject();
        done.addProperty("CLIENTNAME", StubServer.str(card, "CLIENTNAME"));
        done.addProperty("BANKNO", StubServer.str(card, "BANKNO"));
        done.addProperty("BANKNAME", StubServer.str(card, "BANKNAME"));
        list(verified, account).add(done);
        return null;
    }

    /** Param {OrderId}: the caller's pending card whose payment failed leaves the list. */
    private synchronized Object cancelCard(StubServer.Call c) {
        JsonObject card = find(c.session().account, c.str("OrderId"));
        if (card == null) throw new StubServer.Fail("9036", "待认证的银行卡不存在");
        if (!"打款失败".equals(StubServer.str(card, "PAYMSG"))) throw new StubServer.Fail("9040", "只能取消认证失败的银行卡");
        list(pending, c.session().account).remove(card);
        return null;
    }

    private JsonObject find(String account, String orderId) {
        for (JsonElement e : list(pending, account)) {
            if (StubServer.str(e.getAsJsonObject(), "ORDERID").equals(orderId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(Map<String, JsonArray> which, String account) {
        return which.computeIfAbsent(account, a -> new JsonArray());
    }
}
