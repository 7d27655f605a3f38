// Stand-in for the backend's password Methods (forgot password, change password) and its SMS
// check codes: a code "sent" to a phone is kept here, and the next request must bring it back.
// Extra accounts for these flows come from server/password.json, so the seed users keep theirs.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class PasswordMethods {
    private static final Map<StubServer, PasswordMethods> BY_SERVER = new WeakHashMap<>();

    private final StubServer server;
    /** The last code sent to each phone, by purpose + phone; a code is used once. */
    private final Map<String, String> codes = new HashMap<>();
    /** The last code sent to each phone, whatever its purpose: what the phone's owner reads. */
    private final Map<String, String> inbox = new HashMap<>();
    private final Random random = new Random();

    private PasswordMethods(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        PasswordMethods m = new PasswordMethods(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, m);
        }
        try {
            for (JsonElement u : StubServer.loadJson("server/password.json").getAsJsonArray("users")) {
                s.users.put(u.getAsJsonObject().get("Account").getAsString(), u.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.methods.put("GetRecordCode", m::recordCode);
        s.methods.put("RecoredPassword", m::recordPassword);
        s.methods.put("GetChangPasswordCode", m::changeCode);
        s.methods.put("ChangePassword", m::changePassword);
        s.methods.put("UpdatePwd", m::initPassword);
    }

    static PasswordMethods of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** The last check code the server sent to this phone (what its owner reads in the SMS). */
    public static String sentCode(StubServer s, String phone) {
        synchronized (of(s)) {
            return of(s).inbox.get(phone);
        }
    }

    /** The md5 (lower-case hex) a login's password must match: a changed one, else the seed's. */
    static String passwordMd5(JsonObject user) {
        return user.has("PasswordMd5") ? StubServer.str(user, "PasswordMd5") : StubServer.md5Hex(StubServer.str(user, "Password"));
    }

    /** Sends a fresh 6-digit code to the phone for this purpose; returns the masked phone. */
    synchronized String send(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        inbox.put(phone, code);
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** Fails unless the code is the one last sent to the phone for this purpose; it is then used up. */
    synchronized void check(String purpose, String phone, String code) {
        String sent = codes.get(purpose + ":" + phone);
        if (sent == null) throw new StubServer.Fail("9011", "请先获取验证码");
        if (!sent.equals(code)) throw new StubServer.Fail("9012", "验证码错误");
        codes.remove(purpose + ":" + phone);
    }

    private static JsonObject mobileData(String masked) {
        JsonObject data = new JsonObject();
        data.addProperty("mobile", masked);
        return data;
    }

    /** The user's phone: the account is the phone number. */
    private static String phoneOf(JsonObject user) {
        return StubServer.str(user, "Account");
    }

    private static String newMd5(String md5) {
        if (!md5.matches("[0-9a-fA-F]{32}")) throw new StubServer.Fail("9013", "新密码格式不正确");
        return md5.toLowerCase();
    }

    /** Forgot password. Param {Account}: a code goes to the account's phone; Data {mobile}. */
    private Object recordCode(StubServer.Call c) {
        JsonObject user = server.users.get(c.str("Account"));
        if (user == null) throw new StubServer.Fail("9010", "账号不存在");
        return mobileData(send("forget", phoneOf(user)));
    }

    /** Forgot password. Param {Account, NewPwd = md5 of the new password, CheckCode}. */
    private Object recordPassword(StubServer.Call c) {
        JsonObject user = server.users.get(c.str("Account"));
        if (user == null) throw new StubServer.Fail("9010", "账号不存在");
        String md5 = newMd5(c.str("NewPwd"));
        check("forget", phoneOf(user), c.str("CheckCode"));
        synchronized (server) {
            user.addProperty("PasswordMd5", md5);
        }
        return null;
    }

    /** Change password, logged in. No param: a code goes to the user's phone; Data {mobile}. */
    private Object changeCode(StubServer.Call c) {
        return mobileData(send("change", phoneOf(c.user())));
    }

    /** Change password, logged in. Param {OldPWD, NewPWD (md5s), code}. */
    private Object changePassword(StubServer.Call c) {
        JsonObject user = c.user();
        if (!passwordMd5(user).equalsIgnoreCase(c.str("OldPWD"))) throw new StubServer.Fail("9014", "原密码错误");
        String md5 = newMd5(c.str("NewPWD"));
        check("change", phoneOf(user), c.str("code"));
        synchronized (server) {
            user.addProperty("PasswordMd5", md5);
        }
        return null;
    }

    /**
     * First login (login code 9989). Param {Account, OldPassword, NewPassword (md5s)}: the new
     * password replaces the given one and the account logs in normally from then on.
     */
    private Object initPassword(StubServer.Call c) {
        JsonObject user = server.users.get(c.str("Account"));
        if (user == null) throw new StubServer.Fail("9010", "账号不存在");
        if (!passwordMd5(user).equalsIgnoreCase(c.str("OldPassword"))) throw new StubServer.Fail("9014", "原密码错误");
        String md5 = newMd5(c.str("NewPassword"));
        synchronized (server) {
            user.addProperty("PasswordMd5", md5);
            if ("9989".equals(StubServer.str(user, "loginCode"))) user.remove("loginCode");
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("msg", "修改成功");
        return data;
    }
}
