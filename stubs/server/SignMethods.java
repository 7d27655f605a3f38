// Stand-in for the backend's cloud-seal Methods (com.elvelin.framework.cloud_sign.CloudSignApi and the
// cloud-sign screens): applying for the seal, the bank micro-deposit check, activating it, the
// authorized persons, the protocols and the sign permission. State per client of the caller's session,
// seeded from server/sign.json; SMS codes per phone; sign tokens per session.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

public final class SignMethods {
    private static final Map<StubServer, SignMethods> BY_SERVER = new WeakHashMap<>();

    private JsonObject data;
    private JsonObject clients;
    /** The last code texted to each phone, and the SMS type it was asked for. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** What the SDK was asked (Yqz_AddSdkApiLog), oldest first. */
    final List<String> sdkLog = new ArrayList<>();
    private final Random random = new Random();

    private SignMethods(JsonObject data) {
        this.data = data;
        clients = data.getAsJsonObject("clients");
    }

    private static JsonObject load() {
        try {
            return StubServer.loadJson("server/sign.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void install(StubServer s) {
        SignMethods m = new SignMethods(load());
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, m);
        }
        s.methods.put("Yqz_ClientBankCheck", m::bankCheck);
        s.methods.put("Yqz_ClientCanJoin", c -> { JsonObject cl = m.client(c); return !cl.get("apply").isJsonNull() && !bool(cl, "activated"); });
        s.methods.put("Yqz_GetClientMSSPID", m::clientMsspId);
        s.methods.put("FJ_GetAuthInfoMSSPID", m::authMsspId);
        s.methods.put("Yqz_RegisterProtocol", c -> m.protocol(c, "registered", "registerProtocolUrl"));
        s.methods.put("Yqz_RiskBook", c -> m.protocol(c, "riskBook", "riskBookUrl"));
        s.methods.put("Yqz_Register", c -> m.sign(c, "registered"));
        s.methods.put("Yqz_AddRiskBook", c -> m.sign(c, "riskBook"));
        s.methods.put("Yqz_GetClientCert", m::clientCert);
        s.methods.put("Yqz_GetSignToken", m::signToken);
        s.methods.put("Yqz_CheckFaceVerify", m::checkFace);
        s.methods.put("Yqz_AddFaceVerify", m::addFace);
        s.methods.put("Yqz_AddSdkApiLog", c -> { m.sdkLog.add(c.str("Content")); return null; });
        s.methods.put("Yqz_ClientApplyInfo", m::applyInfo);
        s.methods.put("Yqz_BankList", c -> m.data.getAsJsonArray("banks"));
        s.methods.put("Yqz_AddClientInfo", c -> m.addClientInfo(c, true));
        s.methods.put("Yqz_AddClientInfoFreeSign", c -> m.addClientInfo(c, false));
        s.methods.put("Yqz_UpdateBank", m::updateBank);
        s.methods.put("Yqz_UploadAuthImages", m::uploadImages);
        s.methods.put("Yqz_AuthTypes", c -> { JsonObject d = new JsonObject(); d.add("TypeList", m.data.getAsJsonArray("authTypes")); return d; });
        s.methods.put("Yqz_AuthorizedPersons", m::authorizedPersons);
        s.methods.put("Yqz_GetAuthInfo", m::authInfo);
        s.methods.put("Yqz_ClientInfo_JH", m::clientInfo);
        s.methods.put("Yqz_GetAuthInfoNoActive", m::authInfoNoActive);
        s.methods.put("Yqz_AddAuthInfo", m::addAuthInfo);
        s.methods.put("Yqz_AddAuthInfoAll", m::addAuthInfoAll);
        s.methods.put("Yqz_ChangeAuthInfo", m::changeAuthInfo);
        s.methods.put("Yqz_ActivateClient", m::activate);
        s.methods.put("Yqz_SendMobileMsg", m::sendCode);
        s.methods.put("Yqz_ChangeAuthInfoPhone", m::changePhone);
        s.methods.put("Yqz_ResetSigning", m::reset);
        s.methods.put("Yqz_AuditAuthInfo", m::audit);
        s.methods.put("Yqz_CheckLogistics", m::checkLogistics);
        s.methods.put("Yqz_QueryFileStatus", m::fileStatus);
        s.methods.put("Yqz_QueryFileDetail", m::fileDetail);
        s.methods.put("Yqz_CheckSignPermission", m::signPermission);
        s.methods.put("Yqz_ClientBankCheckMoney", m::checkMoney);
        s.methods.put("Yqz_AuthList", c -> m.auths(c));
        s.methods.put("Yqz_RemoveAuth", m::removeAuth);
        s.methods.put("IdCardFrontOcr", m::ocr);
        s.methods.put("CheckVerificationCode", m::checkCode);
        s.methods.put("FJ_AddAuthInfoAll", m::addAuthInfoAll);
        s.methods.put("FJ_GetAuthType", s.methods.get("Yqz_AuthTypes"));
        s.methods.put("GetFjClientInfoList", m::authPersons);
        s.methods.put("SaveFjClientInfo", m::saveRoles);
        s.methods.put("CheckFjClientIsExistToBeReceived", m::checkRemovable);
        s.methods.put("DeleteFjClient", m::deletePerson);
        s.methods.put("GetGuarantorInfo", m::guarantorSeal);
        s.methods.put("ConfirmFjClient", m::confirmAuths);
        s.methods.put("BatchLogiCheck", c -> {
            m.batchLogistics(c);
            s.orders.received(c, c.param.getAsJsonArray("OrderParas")); // the signed notes' orders are received
            return null;
        });
        s.methods.put("GetHelpLogi", c -> {
            JsonObject d = result(true, "");
            d.addProperty("Name", m.data.get("signHelpName").getAsString());
            d.addProperty("LinkUrl", c.url(m.data.get("signHelpUrl").getAsString()));
            return d;
        });
    }

    private static SignMethods of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Puts the clients back as server/sign.json seeds them (each test starts from the seed). */
    public static void restore(StubServer s) {
        SignMethods m = of(s);
        synchronized (m) {
            m.data = load();
            m.clients = m.data.getAsJsonObject("clients");
            m.codes.clear();
            m.signedFiles.clear();
            m.signing.clear();
        }
    }

    /** The code last texted to the phone (tests read it as the user reads the SMS). */
    public static String sentCode(StubServer s, String phone) {
        String[] sent = of(s).codes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** What the app reported of its SDK calls (Yqz_AddSdkApiLog), oldest first. */
    public static List<String> sdkLog(StubServer s) {
        return new ArrayList<>(of(s).sdkLog);
    }

    /** A copy of a client's state, as the server holds it now. */
    public static JsonObject clientState(StubServer s, String clientId) {
        return of(s).clients.getAsJsonObject(clientId).deepCopy();
    }

    /** The client state of the caller's session. */
    JsonObject client(StubServer.Call c) {
        String id = c.session().clientId;
        if (id == null) throw new StubServer.Fail("9007", "请先选择公司");
        JsonObject state = clients.getAsJsonObject(id);
        if (state == null) {
            state = clients.getAsJsonObject("C2001").deepCopy();
            clients.add(id, state);
        }
        return state;
    }

    static boolean bool(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    static JsonObject result(boolean ok, String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("result", ok);
        d.addProperty("msg", ok ? "" : msg);
        return d;
    }

    private static String required(StubServer.Call c, String name, String label) {
        String v = c.str(name).trim();
        if (v.isEmpty()) throw new StubServer.Fail("9101", "请填写" + label);
        return v;
    }

    /** Data {result false when the bank account must be changed (not yet checked), msg}. */
    private Object bankCheck(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject d = result(cl.get("apply").isJsonNull() || bool(cl, "bankChecked") || !cl.has("bankFailed"), "银行账户验证失败，请修改银行账户");
        d.addProperty("type", 0);
        d.addProperty("needCompleteInfo", false);
        return d;
    }

    private Object clientMsspId(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject d = result(bool(cl, "activated"), "云签章未激活");
        d.addProperty("msspid", bool(cl, "activated") ? cl.get("msspid").getAsString() : "");
        return d;
    }

    /** The caller's own authorization: his msspid once confirmed. */
    private Object authMsspId(StubServer.Call c) {
        JsonObject auth = findAuth(client(c), c.session().account, null);
        boolean ok = auth != null && "1".equals(auth.get("State").getAsString());
        JsonObject d = result(ok, auth == null ? "您不是授权人" : "授权尚未确认");
        d.addProperty("msspid", ok ? "MSSP-" + auth.get("AuthCart").getAsString() : "");
        return d;
    }

    /** Data {result = already signed, msg, contenturl of the page to read and confirm}. */
    private Object protocol(StubServer.Call c, String flag, String url) {
        JsonObject d = result(bool(client(c), flag), "");
        d.addProperty("contenturl", c.url(data.get(url).getAsString()));
        return d;
    }

    private Object sign(StubServer.Call c, String flag) {
        JsonObject cl = client(c);
        if (!bool(cl, "activated")) return result(false, "云签章未激活");
        cl.addProperty(flag, true);
        return result(true, "");
    }

    /** Data {certType 1 person (an authorized person, not as buyer or guarantor) / 2 enterprise, name, idCardNumber, IDType, enterpriseorg}. */
    private Object clientCert(StubServer.Call c) {
        JsonObject cl = client(c);
        if (cl.get("apply").isJsonNull()) throw new StubServer.Fail("9102", "尚未申请云签章");
        JsonObject apply = cl.getAsJsonObject("apply");
        JsonObject d = new JsonObject();
        JsonObject auth = findAuth(cl, c.session().account, null);
        String role = String.valueOf(c.session().roleId);
        if (auth != null && !role.equals("6") && !role.equals("12")) { // an authorized person's own certificate
            d.addProperty("certType", 1);
            d.add("name", auth.get("AuthName"));
            d.add("idCardNumber", auth.get("AuthCart"));
            d.addProperty("IDType", "SF");
            return d;
        }
        d.addProperty("certType", 2);
        d.add("name", apply.get("COMPANYNAME"));
        d.add("idCardNumber", apply.get("CORCART"));
        d.addProperty("IDType", "SF");
        d.add("enterpriseorg", apply.get("ORGCODE"));
        return d;
    }

    /** A sign token: with it the certificate service signs, for this session, the file it asks about next (Yqz_QueryFileStatus). */
    private Object signToken(StubServer.Call c) {
        client(c);
        signing.add(c.session().token);
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Data {result, msg, state 1 activating (regist = the invitation code) / 2 activated (msspid)}. */
    private JsonObject face(JsonObject cl, boolean ok, String msg) {
        JsonObject d = result(ok, msg);
        boolean activated = bool(cl, "activated");
        d.addProperty("state", !ok ? 0 : activated ? 2 : 1);
        d.addProperty("regist", ok && !activated && !cl.get("apply").isJsonNull() ? certId(cl) : "");
        d.addProperty("msspid", activated ? cl.get("msspid").getAsString() : "");
        return d;
    }

    /** The certificate service names an enterprise's certificate by its organisation code; the
     * invitation code handed out for registering names the same. */
    private static String certId(JsonObject cl) {
        return "MSSP-" + cl.getAsJsonObject("apply").get("ORGCODE").getAsString();
    }

    /** A picture sent as Base64 (the face the signing SDK took). */
    private static boolean picture(String base64) {
        try {
            return base64.trim().length() > 0 && java.util.Base64.getMimeDecoder().decode(base64.trim()).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Param {token = the face the SDK took, purpose}. */
    private Object checkFace(StubServer.Call c) {
        return face(client(c), picture(c.str("token")), "人脸识别未通过");
    }

    /** Param {IsClient, base64, purpose}: a face image was sent. */
    private Object addFace(StubServer.Call c) {
        return face(client(c), picture(c.str("base64")), "未获取到人脸照片");
    }

    /** Data {idCard {FrontUrl, BackUrl}, infodata = the application (null before applying)}. */
    private Object applyInfo(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject d = new JsonObject();
        d.add("idCard", c.urls(cl.getAsJsonObject("idCard").deepCopy(), "FrontUrl", "BackUrl"));
        d.add("infodata", cl.get("apply"));
        return d;
    }

    /** Param = CloudSignApi.InfoParam; withPerson: the legal person's name, id card and phone too. */
    private Object addClientInfo(StubServer.Call c, boolean withPerson) {
        JsonObject cl = client(c);
        JsonObject apply = new JsonObject();
        apply.addProperty("COMPANYNAME", required(c, "CompanyName", "企业名称"));
        apply.addProperty("ORGCODE", c.str("OrgCode"));
        apply.addProperty("CORNAME", withPerson ? required(c, "Name", "法人姓名") : c.str("Name"));
        apply.addProperty("CORCART", withPerson ? required(c, "IdCard", "法人身份证号") : c.str("IdCard"));
        apply.addProperty("CORPHONE", withPerson ? required(c, "Phone", "法人手机号") : c.str("Phone"));
        bank(c, apply);
        cl.add("apply", apply);
        if (withPerson) {
            JsonObject person = new JsonObject();
            person.add("AUTHNAME", apply.get("CORNAME"));
            person.add("AUTHCART", apply.get("CORCART"));
            person.add("AUTHPHONE", apply.get("CORPHONE"));
            cl.add("person", person);
        }
        cl.addProperty("bankChecked", false);
        return null;
    }

    private static void bank(StubServer.Call c, JsonObject apply) {
        apply.addProperty("CORBANKNO", required(c, "BankNo", "银行账号"));
        apply.addProperty("CORBANKNAME", required(c, "BankName", "开户行"));
        apply.addProperty("CRTPVC", c.str("BankProvince"));
        apply.addProperty("CRTCTY", c.str("BankCity"));
        apply.addProperty("BANKTYPE", c.str("BankType"));
    }

    /** A changed bank account must pass the micro-deposit check again. */
    private Object updateBank(StubServer.Call c) {
        JsonObject cl = client(c);
        if (cl.get("apply").isJsonNull()) throw new StubServer.Fail("9102", "尚未申请云签章");
        bank(c, cl.getAsJsonObject("apply"));
        cl.addProperty("bankChecked", false);
        cl.remove("bankFailed");
        return null;
    }

    /** Param {IsClient, Imglist [{type, style 1 front / 2 back, base64, phone}]}. */
    private Object uploadImages(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonArray imgs = c.param.has("Imglist") && c.param.get("Imglist").isJsonArray() ? c.param.getAsJsonArray("Imglist") : new JsonArray();
        for (JsonElement e : imgs) {
            JsonObject img = e.getAsJsonObject();
            if (img.get("base64") == null || img.get("base64").isJsonNull() || img.get("base64").getAsString().isEmpty()) {
                throw new StubServer.Fail("9103", "照片内容为空");
            }
            int style = img.get("style").getAsInt();
            String url = "/img/" + c.session().clientId + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
            if (bool(c.param.getAsJsonObject(), "IsClient")) {
                if (style == 1) cl.getAsJsonObject("idCard").addProperty("FrontUrl", url);
                if (style == 2) cl.getAsJsonObject("idCard").addProperty("BackUrl", url);
            }
        }
        return null;
    }

    private Object authorizedPersons(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : client(c).getAsJsonArray("auths")) {
            JsonObject p = new JsonObject();
            p.add("AuthName", e.getAsJsonObject().get("AuthName"));
            p.add("AuthCart", e.getAsJsonObject().get("AuthCart"));
            list.add(p);
        }
        return list;
    }

    private static JsonObject findAuth(JsonObject cl, String phone, String type) {
        for (JsonElement e : cl.getAsJsonArray("auths")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("AuthPhone").getAsString().equals(phone) && (type == null || a.get("Type").getAsString().equals(type))) return a;
        }
        return null;
    }

    /** Param {AuthPhone, Type}: Data {authdata, picdata}. */
    private Object authInfo(StubServer.Call c) {
        JsonObject a = findAuth(client(c), c.str("AuthPhone"), c.str("Type"));
        if (a == null) throw new StubServer.Fail("9104", "授权人不存在");
        JsonObject info = c.urls(a.deepCopy(), "ContentUrl");
        info.addProperty("State", Integer.parseInt(a.get("State").getAsString()));
        JsonObject d = new JsonObject();
        d.add("authdata", info);
        d.add("picdata", a.has("picdata") ? a.get("picdata") : new JsonArray());
        return d;
    }

    /** Data {idCard, infodata} of the person who holds the cloud seal. */
    private Object clientInfo(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject d = new JsonObject();
        d.add("idCard", c.urls(cl.getAsJsonObject("idCard").deepCopy(), "FrontUrl", "BackUrl"));
        d.add("infodata", cl.has("person") ? cl.get("person") : JsonNull.INSTANCE);
        return d;
    }

    /** Param {AuthCart}: that authorized person (confirmed or not), as {idCard, infodata}. */
    private Object authInfoNoActive(StubServer.Call c) {
        for (JsonElement e : client(c).getAsJsonArray("auths")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("AuthCart").getAsString().equals(c.str("AuthCart"))) {
                JsonObject info = new JsonObject();
                info.add("AUTHNAME", a.get("AuthName"));
                info.add("AUTHCART", a.get("AuthCart"));
                info.add("AUTHPHONE", a.get("AuthPhone"));
                JsonObject d = new JsonObject();
                d.add("idCard", new JsonObject());
                d.add("infodata", info);
                return d;
            }
        }
        throw new StubServer.Fail("9104", "未找到该授权人");
    }

    /** Param field names: CloudSignApi's (Name, Phone, IdCard) or the in24 screens' (AuthName, AuthPhone, AuthCart). */
    private static String person(StubServer.Call c, String field) {
        String[][] names = {{"Name", "AuthName", "姓名"}, {"Phone", "AuthPhone", "手机号"}, {"IdCard", "AuthCart", "身份证号"}};
        for (String[] n : names) {
            if (n[0].equals(field)) return required(c, c.param.has(n[1]) ? n[1] : n[0], n[2]);
        }
        throw new IllegalArgumentException(field);
    }

    private JsonObject newAuth(StubServer.Call c) {
        return newAuth(person(c, "Name"), person(c, "Phone"), person(c, "IdCard"), required(c, "Type", "授权类型"), c.str("TypeName"));
    }

    private JsonObject newAuth(String name, String phone, String card, String type, String typeName) {
        JsonObject a = new JsonObject();
        a.addProperty("AuthName", name);
        a.addProperty("AuthPhone", phone);
        a.addProperty("AuthCart", card);
        a.addProperty("Type", type);
        a.addProperty("TypeName", typeName);
        String pkid = "AU" + (1000 + random.nextInt(9000));
        a.addProperty("ContentUrl", "/auth/" + pkid + ".pdf");
        a.addProperty("State", "0");
        a.addProperty("pkid", pkid);
        return a;
    }

    /** Param = InfoParam: IsClient the seal holder; else an authorization added or (IsModify) changed. */
    private Object addAuthInfo(StubServer.Call c) {
        JsonObject cl = client(c);
        if (bool(c.param, "IsClient")) {
            JsonObject person = new JsonObject();
            person.addProperty("AUTHNAME", required(c, "Name", "姓名"));
            person.addProperty("AUTHCART", required(c, "IdCard", "身份证号"));
            person.addProperty("AUTHPHONE", required(c, "Phone", "手机号"));
            cl.add("person", person);
            return null;
        }
        JsonObject a = newAuth(c);
        JsonObject old = findAuth(cl, a.get("AuthPhone").getAsString(), a.get("Type").getAsString());
        if (old != null && !bool(c.param, "IsModify")) throw new StubServer.Fail("9105", "该授权人已存在");
        if (old != null) cl.getAsJsonArray("auths").remove(old);
        cl.getAsJsonArray("auths").add(a);
        return null;
    }

    /** An authorization with its card photos: Data {result, msg, contenturl, pkid}. */
    private Object addAuthInfoAll(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject a = newAuth(c);
        if (findAuth(cl, a.get("AuthPhone").getAsString(), a.get("Type").getAsString()) != null) {
            return result(false, "该授权人已存在");
        }
        cl.getAsJsonArray("auths").add(a);
        JsonObject d = result(true, "");
        d.addProperty("contenturl", c.url(a.get("ContentUrl").getAsString()));
        d.add("pkid", a.get("pkid"));
        return d;
    }

    /** Replaces the seal holder. Param = InfoParam, or the in24 form {AuthName, AuthCart, AuthPhone, Imglist, Code, Type 5}. */
    private Object changeAuthInfo(StubServer.Call c) {
        JsonObject cl = client(c);
        if (!bool(cl, "activated")) return result(false, "云签章未激活");
        if (c.param.has("Code") && !codeSent(person(c, "Phone"), c.str("Code"))) return result(false, "验证码不正确");
        JsonObject person = new JsonObject();
        person.addProperty("AUTHNAME", person(c, "Name"));
        person.addProperty("AUTHCART", person(c, "IdCard"));
        person.addProperty("AUTHPHONE", person(c, "Phone"));
        cl.add("person", person);
        return result(true, "");
    }

    /** Param {IsClient}: the bank check must have passed. Data {result, msg}. */
    private Object activate(StubServer.Call c) {
        JsonObject cl = client(c);
        if (cl.get("apply").isJsonNull()) return result(false, "尚未申请云签章");
        if (!bool(cl, "bankChecked")) return result(false, "请先完成银行账户验证");
        cl.addProperty("activated", true);
        cl.addProperty("msspid", certId(cl));
        return result(true, "");
    }

    /** Param {Phone (empty: the seal holder's), Type}: texts a 6-digit code; Data {result, msg, code}. */
    private Object sendCode(StubServer.Call c) {
        JsonObject cl = client(c);
        String phone = c.str("Phone");
        if (phone.isEmpty() && cl.has("person") && !cl.get("person").isJsonNull()) {
            phone = cl.getAsJsonObject("person").get("AUTHPHONE").getAsString();
        }
        if (!phone.matches("1\\d{10}")) return result(false, "手机号不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, c.str("Type")});
        JsonObject d = result(true, "");
        d.addProperty("code", code);
        return d;
    }

    /** Whether this code was the last one texted to the phone. */
    private boolean codeSent(String phone, String code) {
        String[] sent = codes.get(phone);
        return sent != null && sent[0].equals(code.trim());
    }

    /** Param {Phone, Type, Code (when the screen sends it)}: a code must have been texted to the new phone, and be that code. */
    private Object changePhone(StubServer.Call c) {
        JsonObject cl = client(c);
        String[] sent = codes.get(c.str("Phone"));
        if (sent == null) return result(false, "请先获取新手机号的验证码");
        if (c.param.has("Code") && !codeSent(c.str("Phone"), c.str("Code"))) return result(false, "验证码不正确");
        if (!cl.has("person") || cl.get("person").isJsonNull()) return result(false, "没有授权人");
        cl.getAsJsonObject("person").addProperty("AUTHPHONE", c.str("Phone"));
        codes.remove(c.str("Phone"));
        return result(true, "");
    }

    /** The seal, its protocols and authorizations are cleared; the client applies again. */
    private Object reset(StubServer.Call c) {
        JsonObject cl = client(c);
        if (!bool(cl, "activated")) return result(false, "云签章未激活，无需重置");
        cl.addProperty("activated", false);
        cl.addProperty("registered", false);
        cl.addProperty("riskBook", false);
        cl.addProperty("bankChecked", false);
        cl.addProperty("msspid", "");
        cl.add("auths", new JsonArray());
        return result(true, "");
    }

    /** Param {OrderNo = pkid of an authorization}: the legal person confirms it. */
    private Object audit(StubServer.Call c) {
        for (JsonElement e : client(c).getAsJsonArray("auths")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("pkid").getAsString().equals(c.str("OrderNo"))) {
                a.addProperty("State", "1");
                return result(true, "");
            }
        }
        return result(false, "授权不存在");
    }

    private final Map<String, String> signedFiles = new HashMap<>();
    /** Sessions (by token) that fetched a sign token and have not yet signed with it. */
    private final java.util.Set<String> signing = new java.util.HashSet<>();

    /** Whether a file (a document, order, invoice setting or protocol) of this number was signed. */
    static boolean signed(StubServer s, String orderNo) {
        for (String key : of(s).signedFiles.keySet()) if (key.startsWith(orderNo + "/")) return true;
        return false;
    }

    /** Param {OrderNo, SignType 1 sign / -1 deny}: the logistics document is recorded. */
    private Object checkLogistics(StubServer.Call c) {
        if (c.str("OrderNo").isEmpty()) return result(false, "单号为空");
        signedFiles.put(c.str("OrderNo") + "/", c.str("SignType"));
        return result(true, "");
    }

    /** Param {OrderNo, SubType}: whether a signed document was recorded for it; after a sign token,
     * the file asked about is the one signed with it. */
    private Object fileStatus(StubServer.Call c) {
        if (signing.remove(c.session().token) && !c.str("OrderNo").isEmpty()) signedFiles.put(c.str("OrderNo") + "/" + c.str("SubType"), "1");
        boolean ok = signedFiles.containsKey(c.str("OrderNo") + "/" + c.str("SubType")) || signedFiles.containsKey(c.str("OrderNo") + "/");
        return result(ok, "文件尚未签署完成");
    }

    /** Param {OrderNo, SubType}: Data = SubmitOrderEntity of the order; result once signed. */
    private Object fileDetail(StubServer.Call c) {
        if (c.str("OrderNo").isEmpty()) throw new StubServer.Fail("9106", "单号为空");
        boolean signed = signedFiles.containsKey(c.str("OrderNo") + "/" + c.str("SubType"));
        JsonObject d = result(signed, "文件尚未签署完成");
        d.add("OrderNO", c.param.get("OrderNo"));
        d.add("OrderID", c.param.get("OrderNo"));
        d.addProperty("YqzState", signed ? "1" : "0");
        d.addProperty("OrderPDFurl", c.url("/order/" + c.str("OrderNo") + ".pdf"));
        return d;
    }

    /** The seal holder (or a confirmed authorized person) of an activated seal may sign. */
    private Object signPermission(StubServer.Call c) {
        JsonObject cl = client(c);
        if (!bool(cl, "activated")) return result(false, "云签章未激活");
        String account = c.session().account;
        boolean holder = cl.has("person") && !cl.get("person").isJsonNull()
                && cl.getAsJsonObject("person").get("AUTHPHONE").getAsString().equals(account);
        JsonObject auth = findAuth(cl, account, null);
        return result(holder || auth != null && "1".equals(auth.get("State").getAsString()), "您没有云签章签署权限");
    }

    /** Param {Code, Mcode, Money}: the micro-deposit's amount and code (and a texted code if sent). */
    private Object checkMoney(StubServer.Call c) {
        JsonObject cl = client(c);
        if (cl.get("apply").isJsonNull()) return result(false, "尚未申请云签章");
        JsonObject deposit = cl.getAsJsonObject("deposit");
        if (!c.str("Mcode").isEmpty()) {
            String phone = cl.has("person") && !cl.get("person").isJsonNull() ? cl.getAsJsonObject("person").get("AUTHPHONE").getAsString() : "";
            String[] sent = codes.get(phone);
            if (sent == null || !sent[0].equals(c.str("Mcode"))) return result(false, "短信验证码不正确");
        }
        boolean money;
        try {
            money = new java.math.BigDecimal(c.str("Money").trim()).compareTo(new java.math.BigDecimal(deposit.get("Money").getAsString())) == 0;
        } catch (NumberFormatException e) {
            money = false;
        }
        if (!money || !deposit.get("Code").getAsString().equals(c.str("Code").trim())) {
            return result(false, "打款金额或验证码不正确");
        }
        cl.addProperty("bankChecked", true);
        return result(true, "");
    }

    /** The client's authorizations, their letters' addresses on this server. */
    private Object auths(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : client(c).getAsJsonArray("auths")) list.add(c.urls(e.getAsJsonObject().deepCopy(), "ContentUrl"));
        return list;
    }

    /** Param {AuthPhone, Type}. */
    private Object removeAuth(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonObject a = findAuth(cl, c.str("AuthPhone"), c.str("Type"));
        if (a == null) return result(false, "授权人不存在");
        cl.getAsJsonArray("auths").remove(a);
        return result(true, "");
    }

    /** Param {AuthIds = pkids}: the legal person confirms several authorizations at once. */
    private Object confirmAuths(StubServer.Call c) {
        JsonObject cl = client(c);
        JsonArray ids = c.param.has("AuthIds") && c.param.get("AuthIds").isJsonArray() ? c.param.getAsJsonArray("AuthIds") : new JsonArray();
        if (ids.size() == 0) return result(false, "请选择授权");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject hit = null;
            for (JsonElement e : cl.getAsJsonArray("auths")) {
                if (e.getAsJsonObject().get("pkid").getAsString().equals(id.getAsString())) hit = e.getAsJsonObject();
            }
            if (hit == null) return result(false, "授权不存在: " + id.getAsString());
            found.add(hit);
        }
        for (JsonObject a : found) a.addProperty("State", "1");
        return result(true, "");
    }

    /** Param {Type 1 sign / -1 deny, OrderParas [{VipOrderId, SapOrderId, LosOrderId}]}: recorded per order. */
    private Object batchLogistics(StubServer.Call c) {
        client(c);
        JsonArray orders = c.param.has("OrderParas") && c.param.get("OrderParas").isJsonArray() ? c.param.getAsJsonArray("OrderParas") : new JsonArray();
        if (orders.size() == 0) throw new StubServer.Fail("9106", "没有选择物流单");
        for (JsonElement e : orders) {
            JsonElement id = e.getAsJsonObject().get("VipOrderId");
            if (id == null || id.isJsonNull()) throw new StubServer.Fail("9106", "单号为空");
            signedFiles.put(id.getAsString() + "/", c.str("Type"));
        }
        return null;
    }

    /** Param {imgBase64} of the card's portrait side: Data {Name, IdCard}. This stand-in reads no text
     * off a picture: it checks that one was sent, and the user types the name and number. */
    private Object ocr(StubServer.Call c) {
        if (!picture(c.str("imgBase64"))) throw new StubServer.Fail("9108", "未识别到身份证");
        JsonObject d = new JsonObject();
        d.addProperty("Name", "");
        d.addProperty("IdCard", "");
        return d;
    }

    /** Param {AuthPhone, VerificationCode {Code, Type}}: Data {result, msg}. */
    private Object checkCode(StubServer.Call c) {
        JsonObject code = c.param.has("VerificationCode") && c.param.get("VerificationCode").isJsonObject() ? c.param.getAsJsonObject("VerificationCode") : new JsonObject();
        return result(codeSent(c.str("AuthPhone"), StubServer.str(code, "Code")), "验证码不正确");
    }

    /** The client's authorized persons, each with his roles (one per authorization): GetAuthInfoList2Res.Auth. */
    private Object authPersons(StubServer.Call c) {
        Map<String, JsonObject> persons = new java.util.LinkedHashMap<>();
        for (JsonElement e : client(c).getAsJsonArray("auths")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p = persons.get(a.get("AuthCart").getAsString());
            if (p == null) {
                p = new JsonObject();
                p.add("AuthName", a.get("AuthName"));
                p.add("AuthPhone", a.get("AuthPhone"));
                p.add("AuthCard", a.get("AuthCart"));
                p.add("IdCardInfo", a.has("IdCardInfo") ? c.urls(a.getAsJsonObject("IdCardInfo").deepCopy(), "Front", "Back") : JsonNull.INSTANCE);
                p.add("TypeInfos", new JsonArray());
                persons.put(a.get("AuthCart").getAsString(), p);
            }
            boolean confirmed = "1".equals(a.get("State").getAsString());
            JsonObject role = new JsonObject();
            role.addProperty("Id", Integer.parseInt(a.get("Type").getAsString()));
            role.add("AuthId", a.get("pkid"));
            role.add("Name", a.get("TypeName"));
            role.addProperty("FileUrl", c.url(a.get("ContentUrl").getAsString()));
            role.addProperty("State", confirmed ? 1 : 0);
            role.addProperty("Label", confirmed ? "" : "待确认");
            role.addProperty("ActivationData", confirmed ? "已确认" : "");
            p.getAsJsonArray("TypeInfos").add(role);
        }
        return new ArrayList<>(persons.values());
    }

    /** Param {AuthName, AuthCard, AuthPhone, VerificationCode {Code, Type} (a new person), TypeInfos [{Id, Name}],
     * IdCardInfo {Front, Back} (Base64)}: the person's roles become those given; new ones await confirming.
     * Data {result, msg, authIds of the new ones, fileUrl of their letter}. */
    private Object saveRoles(StubServer.Call c) {
        JsonObject cl = client(c);
        String card = required(c, "AuthCard", "身份证号");
        String phone = required(c, "AuthPhone", "手机号");
        JsonObject code = c.param.has("VerificationCode") && c.param.get("VerificationCode").isJsonObject() ? c.param.getAsJsonObject("VerificationCode") : null;
        if (code != null && !codeSent(phone, StubServer.str(code, "Code"))) return result(false, "验证码不正确");
        JsonArray roles = c.param.has("TypeInfos") && c.param.get("TypeInfos").isJsonArray() ? c.param.getAsJsonArray("TypeInfos") : new JsonArray();
        if (roles.size() == 0) return result(false, "请选择授权类型");
        JsonArray auths = cl.getAsJsonArray("auths");
        List<String> kept = new ArrayList<>();
        for (JsonElement r : roles) kept.add(StubServer.str(r.getAsJsonObject(), "Id"));
        JsonObject ids = null;
        for (int i = auths.size() - 1; i >= 0; i--) {
            JsonObject a = auths.get(i).getAsJsonObject();
            if (!a.get("AuthCart").getAsString().equals(card)) continue;
            if (a.has("IdCardInfo")) ids = a.getAsJsonObject("IdCardInfo");
            if (kept.remove(a.get("Type").getAsString())) continue;
            auths.remove(i);
        }
        if (c.param.has("IdCardInfo") && c.param.get("IdCardInfo").isJsonObject()) {
            ids = new JsonObject();
            ids.addProperty("Front", "/img/auth/" + card + "-1.png");
            ids.addProperty("Back", "/img/auth/" + card + "-2.png");
        }
        JsonArray added = new JsonArray();
        for (JsonElement r : roles) {
            JsonObject role = r.getAsJsonObject();
            if (!kept.contains(StubServer.str(role, "Id"))) continue;
            JsonObject a = newAuth(required(c, "AuthName", "姓名"), phone, card, StubServer.str(role, "Id"), StubServer.str(role, "Name"));
            auths.add(a);
            added.add(a.get("pkid"));
        }
        for (JsonElement e : auths) {
            if (ids != null && e.getAsJsonObject().get("AuthCart").getAsString().equals(card)) e.getAsJsonObject().add("IdCardInfo", ids);
        }
        JsonObject d = result(true, "");
        d.add("authIds", added);
        d.addProperty("fileUrl", added.size() == 0 ? "" : c.url("/auth/" + added.get(0).getAsString() + ".pdf"));
        return d;
    }

    private JsonObject personByName(StubServer.Call c) {
        for (JsonElement e : client(c).getAsJsonArray("auths")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("AuthPhone").getAsString().equals(c.str("AuthPhone")) && a.get("AuthName").getAsString().equals(c.str("AuthName"))) return a;
        }
        return null;
    }

    /** Param {AuthName, AuthPhone}: the person may be removed when the client holds him; Message = the question put to the user. */
    private Object checkRemovable(StubServer.Call c) {
        if (personByName(c) == null) throw new StubServer.Fail("9104", "授权人不存在");
        return new StubServer.Said("确定删除授权人" + c.str("AuthName") + "的全部授权吗？", null);
    }

    /** Param {AuthName, AuthPhone, AuthIdCard}: all his authorizations are removed. Data {result, msg}. */
    private Object deletePerson(StubServer.Call c) {
        JsonArray auths = client(c).getAsJsonArray("auths");
        int before = auths.size();
        for (int i = auths.size() - 1; i >= 0; i--) {
            if (auths.get(i).getAsJsonObject().get("AuthCart").getAsString().equals(c.str("AuthIdCard"))) auths.remove(i);
        }
        JsonObject d = result(auths.size() < before, "授权人不存在");
        if (auths.size() < before) d.addProperty("msg", "删除成功");
        return d;
    }

    /** Param {mssPId}: Data {userName, sealImg (Base64 PNG)} of the guarantor with that seal. */
    private Object guarantorSeal(StubServer.Call c) {
        if (c.str("mssPId").isEmpty()) throw new StubServer.Fail("9107", "没有msspID");
        JsonObject d = new JsonObject();
        d.addProperty("userName", c.user().get("Name").getAsString());
        d.addProperty("sealImg", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        return d;
    }
}
