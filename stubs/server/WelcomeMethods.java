// Stand-in for the backend's old registration Methods (welcome/ResginAgreementActivity and
// ResginActivity): the agreement page's address, an SMS check code for a phone, and the new
// account, which can then log in. Check codes go through PasswordMethods' SMS store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class WelcomeMethods {
    private WelcomeMethods() {
    }

    static void install(StubServer s) {
        s.methods.put("RegisterPact", WelcomeMethods::registerPact);
        s.methods.put("GetCheckCode", c -> checkCode(s, c));
        s.methods.put("RegisterInfo", c -> registerInfo(s, c));
    }

    /** No param: Data = the address of the registration agreement page, on this server. */
    private static Object registerPact(StubServer.Call c) {
        return "http://" + c.header("Host") + "/agreement/register.html";
    }

    /** Param {Mobile}: a code goes to that phone; Data = an id for this code. */
    private static Object checkCode(StubServer s, StubServer.Call c) {
        String mobile = c.str("Mobile");
        if (!mobile.matches("1\\d{10}")) throw new StubServer.Fail("9020", "手机号格式不正确");
        PasswordMethods.of(s).send("register", mobile);
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Param {UserName, Password = upper-case md5, Contact, Mobile, CheckCode, Province, City}: a new
     * account named UserName, without roles yet. Data = {Token, Descript}.
     */
    private static Object registerInfo(StubServer s, StubServer.Call c) {
        String name = c.str("UserName");
        if (name.isEmpty() || c.str("Contact").isEmpty()) throw new StubServer.Fail("9021", "请填写完整的注册信息");
        if (!c.str("Password").matches("[0-9a-fA-F]{32}")) throw new StubServer.Fail("9013", "密码格式不正确");
        synchronized (s) {
            if (s.users.containsKey(name)) throw new StubServer.Fail("9022", "用户名已存在");
        }
        PasswordMethods.of(s).check("register", c.str("Mobile"), c.str("CheckCode"));
        JsonObject user = new JsonObject();
        user.addProperty("Account", name);
        user.addProperty("PasswordMd5", c.str("Password").toLowerCase());
        user.addProperty("Name", c.str("Contact"));
        user.addProperty("Mobile", c.str("Mobile"));
        user.addProperty("Province", c.str("Province"));
        user.addProperty("City", c.str("City"));
        user.addProperty("isPersonal", false);
        user.add("roles", new JsonArray());
        user.add("cart", new JsonArray());
        user.add("messages", new JsonArray());
        StubServer.Session session = new StubServer.Session(name, UUID.randomUUID().toString().replace("-", ""));
        synchronized (s) {
            s.users.put(name, user);
            s.sessions.put(session.token, session);
            s.lastSession.put(name, session);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Token", session.token);
        data.addProperty("Descript", "账号" + name + "注册成功，请继续完善企业信息");
        return data;
    }
}
