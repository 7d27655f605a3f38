package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.boot.LoginActivity;
import com.elvelin.framework.boot.LoginReq;
import com.elvelin.framework.boot.SimpleWebActivity;
import com.elvelin.framework.welcome.ForgetPasswordActivity;
import com.elvelin.framework.welcome.ModifyPasswordActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.ApiConstants;
import request.RequestSender;
import server.PasswordMethods;

/** Password, web page and the old registration screens (jobs CORE-7 to CORE-13). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppTest {

    private static <T extends Activity> T launch(Intent intent, Class<T> type) {
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the server as the app does; the reply (null on no answer). */
    private static LoginRolesResponse login(String account, String password) {
        RequestSender.Call<LoginRolesResponse> call = RequestSender.send(new LoginReq(account, HashUtils.hashString(password)));
        waitUntil(() -> call.getValue() != null);
        return call.getValue();
    }

    /** Asks for a code on the screen and reads it from the phone's SMS. */
    private static String requestCode(Activity activity, String phone) {
        activity.findViewById(R.id.get_code).performClick();
        waitUntil(() -> textOf(activity.findViewById(R.id.info)).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        return PasswordMethods.sentCode(server, phone);
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheTextedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.psw2).performClick();
        ForgetPasswordActivity activity = launch(shadowOf(login).getNextStartedActivity(), ForgetPasswordActivity.class);

        type(activity, R.id.account_input, "13800000011");
        String code = requestCode(activity, "13800000011");
        // The code button is locked while its countdown runs.
        assertFalse(activity.findViewById(R.id.get_code).isActivated());
        assertFalse(activity.getString(R.string.getcode).equals(((TextView) activity.findViewById(R.id.get_code)).getText().toString()));
        type(activity, R.id.psw, "newpass11");
        type(activity, R.id.psw2, "newpass11");
        type(activity, R.id.code, code.equals("000000") ? "000001" : "000000"); // a wrong code first
        activity.findViewById(R.id.confirm).performClick();
        waitUntil(() -> activity.findViewById(R.id.confirm).isActivated());
        assertFalse(activity.isFinishing());
        assertEquals("9001", login("13800000011", "newpass11").Code);

        type(activity, R.id.code, code);
        activity.findViewById(R.id.confirm).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(login("13800000011", "newpass11").isSuccess());
        assertEquals("9001", login("13800000011", "11111111").Code);
    }

    @Test
    public void changePasswordNeedsTheOldPasswordAndTheTextedCode() {
        LoginRolesResponse r = login("13800000012", "22222222");
        App.getInstance().getGlobalData().bootInfo = new BootInfo("13800000012", HashUtils.hashString("22222222"), r.Data.Token);
        ModifyPasswordActivity2 activity = Robolectric.buildActivity(ModifyPasswordActivity2.class).setup().get();

        String code = requestCode(activity, "13800000012");
        type(activity, R.id.oldpwd, "wrongold1");
        type(activity, R.id.psw, "newpass22");
        type(activity, R.id.psw2, "newpass22");
        type(activity, R.id.code, code);
        activity.findViewById(R.id.confirm).performClick();
        waitUntil(() -> activity.findViewById(R.id.confirm).isActivated());
        assertFalse(activity.isFinishing());

        type(activity, R.id.oldpwd, "22222222");
        activity.findViewById(R.id.confirm).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(login("13800000012", "newpass22").isSuccess());
        assertEquals("9001", login("13800000012", "22222222").Code);
    }

    @Test
    public void theAgreementLinkOnLoginOpensTheTitledPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.pro_txt)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(login.findViewById(R.id.pro_txt));
        SimpleWebActivity web = launch(shadowOf(login).getNextStartedActivity(), SimpleWebActivity.class);

        assertTrue(textOf(web.findViewById(R.id.titleBar)).contains(web.getString(R.string.user_register_protocal)));
        assertEquals(ApiConstants.USER_PROTOCOL_URL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
