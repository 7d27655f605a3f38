// Stand-in for the backend's Methods behind the my-tab tools grid (MyToolsFragmentCheckStateWhenClick):
// the user type that decides which tools open, and the cloud-signature checks its tiles send on the
// first tap. State per client and account from server/tools.json; the user type is the selected
// client's UserType of seed.json.
package server;

import com.google.gson.JsonObject;

import java.io.IOException;

final class ToolsMethods {
    private final StubServer server;
    private final JsonObject clients;
    private final JsonObject accounts;

    private ToolsMethods(StubServer server, JsonObject data) {
        this.server = server;
        clients = data.getAsJsonObject("clients");
        accounts = data.getAsJsonObject("accounts");
    }

    static void install(StubServer s) {
        ToolsMethods m;
        try {
            m = new ToolsMethods(s, StubServer.loadJson("server/tools.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetUserType", m::userType);
        s.methods.put("Yqz_ClientUseState", c -> m.client(c).get("useState").getAsInt());
        s.methods.put("Yqz_ClientCompanyType", m::companyType);
        s.methods.put("Yqz_AuthInfoState", m::authInfoState);
        s.methods.put("GetGuarantorBankInfo", m::guarantorBank);
    }

    /** The selected client of the caller's session. */
    private String clientId(StubServer.Call c) {
        String id = c.session().clientId;
        if (id == null) throw new StubServer.Fail("9007", "请先选择公司");
        return id;
    }

    private JsonObject client(StubServer.Call c) {
        JsonObject state = clients.getAsJsonObject(clientId(c));
        if (state == null) throw new StubServer.Fail("9003", "公司不存在: " + clientId(c));
        return state;
    }

    private JsonObject account(StubServer.Call c) {
        JsonObject state = accounts.getAsJsonObject(c.session().account);
        return state == null ? new JsonObject() : state;
    }

    /** No param: Data {type, msg}; type 1 or 2 open the tools, any other type shows msg. */
    private Object userType(StubServer.Call c) {
        int type = server.company(clientId(c)).get("UserType").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("type", String.valueOf(type));
        data.addProperty("msg", type == 1 || type == 2 ? "" : "当前客户类型暂不支持此功能");
        return data;
    }

    /** No param: Data {type 1 individual / 2 company / 0 unknown, needCompleteInfo, result, msg}. */
    private Object companyType(StubServer.Call c) {
        JsonObject state = client(c);
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("msg", "");
        data.add("type", state.get("companyType"));
        data.add("needCompleteInfo", state.get("needCompleteInfo"));
        return data;
    }

    /** No param: Data = -1 no permission, 0 to activate, 1 granted (no entry: to activate). */
    private Object authInfoState(StubServer.Call c) {
        JsonObject state = account(c);
        return state.has("authInfoState") ? state.get("authInfoState").getAsInt() : 0;
    }

    /** No param, guarantors (role 12) only: Data {state, bankNo, orderId}; nothing bound: state 0. */
    private Object guarantorBank(StubServer.Call c) {
        if (!"12".equals(c.session().roleId)) throw new StubServer.Fail("9008", "当前角色不是担保人");
        JsonObject state = account(c);
        if (state.has("guarantorBank")) return state.getAsJsonObject("guarantorBank");
        JsonObject none = new JsonObject();
        none.addProperty("state", 0);
        none.addProperty("bankNo", "");
        none.addProperty("orderId", "");
        return none;
    }
}
