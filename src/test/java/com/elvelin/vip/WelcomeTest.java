/*
 * Drives the password, agreement, auto-login, registration and photo-popup screens under
 * Robolectric against the test server that AppTest supplies as `server`. The login helper sends a
 * LoginReq with the hashed password and polls for the reply. requestCode clicks the screen's code
 * button, waits for the masked phone number to appear, then reads the code the server recorded.
 * The password and registration tests click through each screen and check the result by logging in
 * again with the old and new credentials. AutoLoginActivity reads its account from AppPreferences
 * and ModifyPasswordActivity2 reads the App global bootInfo, so both are set before those screens
 * are built.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.welcome.AutoLoginActivity;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.welcome.CreateUserActivity;
import com.elvelin.framework.welcome.ForgetPasswordActivity;
import com.elvelin.framework.welcome.ModifyPasswordActivity2;
import com.elvelin.framework.welcome.ResginActivity;
import com.elvelin.framework.welcome.ResginAgreementActivity;
import com.elvelin.framework.widget.ScrollerNumberPicker;
import com.elvelin.vip.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.ApiConstants;
import request.RequestSender;
import server.PasswordMethods;

/** Password, web page and the old registration screens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppTest {

    /**
     * Replaces the whole text of the EditText with that id, so calling it again on the same field
     * overwrites the earlier value instead of appending.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the server as the app does; the reply (null on no answer). */
    private static LoginRolesResponse login(String account, String password) {
        // The password goes through HashUtils.hashString before sending, so the server is given
        // the hashed form that the app's own login request carries.
        RequestSender.Call<LoginRolesResponse> call = RequestSender.send(new LoginReq(account, HashUtils.hashString(password)));
        // Blocks until the call holds a value, because the request completes asynchronously.
        waitUntil(() -> call.getValue() != null);
        return call.getValue();
    }

    /** Asks for a code on the screen and reads it from the phone's SMS. */
    private static String requestCode(Activity activity, String phone) {
        activity.findViewById(R.id.get_code).performClick();
        // The wait ends once the info text shows the masked number: for "13800000011",
        // substring(0, 3) is "138" and substring(7) is "0011", so it waits for "138****0011".
        waitUntil(() -> textOf(activity.findViewById(R.id.info)).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        // The code is read from the server's record for that phone instead of from the screen,
        // since the screen shows only the masked number.
        return PasswordMethods.sentCode(server, phone);
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheTextedCode() {
        // Starts on the login screen so the test also checks that the psw2 view there opens
        // ForgetPasswordActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.psw2).performClick();
        ForgetPasswordActivity activity = launch(shadowOf(login).getNextStartedActivity(), ForgetPasswordActivity.class);

        type(activity, R.id.account_input, "13800000011");
        String code = requestCode(activity, "13800000011");
        // The code button is locked while its countdown runs.
        assertFalse(activity.findViewById(R.id.get_code).isActivated());
        // While the countdown runs, the button no longer shows the plain getcode label.
        assertFalse(activity.getString(R.string.getcode).equals(((TextView) activity.findViewById(R.id.get_code)).getText().toString()));
        type(activity, R.id.psw, "newpass11");
        type(activity, R.id.psw2, "newpass11");
        // Chooses whichever of "000000" and "000001" differs from the real code, so the first
        // submit is sure to be wrong.
        type(activity, R.id.code, code.equals("000000") ? "000001" : "000000"); // a wrong code first
        activity.findViewById(R.id.confirm).performClick();
        // The confirm button being activated again marks the end of the rejected request; the
        // screen must stay open.
        waitUntil(() -> activity.findViewById(R.id.confirm).isActivated());
        assertFalse(activity.isFinishing());
        // A login with the new password still returns code 9001, which shows the wrong SMS code
        // left the password unchanged.
        assertEquals("9001", login("13800000011", "newpass11").Code);

        type(activity, R.id.code, code);
        activity.findViewById(R.id.confirm).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(login("13800000011", "newpass11").isSuccess());
        // The old password "11111111" now gets 9001, which shows it was replaced and not merely
        // joined by the new one.
        assertEquals("9001", login("13800000011", "11111111").Code);
    }

    @Test
    public void changePasswordNeedsTheOldPasswordAndTheTextedCode() {
        LoginRolesResponse r = login("13800000012", "22222222");
        // The screen uses the global bootInfo, filled here from a real login's token, for the
        // account whose password it changes.
        App.getInstance().getGlobalData().bootInfo = new BootInfo("13800000012", HashUtils.hashString("22222222"), r.Data.Token);
        ModifyPasswordActivity2 activity = Robolectric.buildActivity(ModifyPasswordActivity2.class).setup().get();

        String code = requestCode(activity, "13800000012");
        type(activity, R.id.oldpwd, "wrongold1");
        type(activity, R.id.psw, "newpass22");
        type(activity, R.id.psw2, "newpass22");
        type(activity, R.id.code, code);
        activity.findViewById(R.id.confirm).performClick();
        // As on the forgot-password screen, reactivation of confirm marks the rejected attempt;
        // here the old password is wrong while the code is right.
        waitUntil(() -> activity.findViewById(R.id.confirm).isActivated());
        assertFalse(activity.isFinishing());

        // Only the old password is corrected; the new passwords and the code typed earlier stay in
        // their fields for the second submit.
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
        // Clicks the first ClickableSpan in the agreement text directly, since performClick on the
        // TextView would not reach a span.
        links[0].onClick(login.findViewById(R.id.pro_txt));
        SimpleWebActivity web = launch(shadowOf(login).getNextStartedActivity(), SimpleWebActivity.class);

        assertTrue(textOf(web.findViewById(R.id.titleBar)).contains(web.getString(R.string.user_register_protocal)));
        assertEquals(ApiConstants.USER_PROTOCOL_URL, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void autoLoginWithTheSavedAccountGoesToTheTabs() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.put("Account_Login", "13800000001");
        // The saved password is the upper-cased hash, the form the auto-login screen reads back
        // from "epwd".
        prefs.put("epwd", HashUtils.hashString("123456").toUpperCase());
        prefs.put("SelectUserDefaultRole", "6");
        prefs.put("SelectUserDefaultClient", "C1001");
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        waitUntil(activity::isFinishing);
        // With a valid role and company saved, auto-login finishes and starts
        // TabTransitionActivity.
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A saved company the role does not have: the server refuses it, and the user logs in anew.
        prefs.put("SelectUserDefaultClient", "C2001");
        AutoLoginActivity again = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        waitUntil(again::isFinishing);
        assertEquals("所选公司不存在或不属于该角色", ShadowToast.getTextOfLatestToast());
        // After the refusal, the next started activity must be WXEntryActivity, which launch
        // checks.
        launch(shadowOf(again).getNextStartedActivity(), WXEntryActivity.class);
    }

    @Test
    public void theAgreementUnlocksAfterTenSecondsAndLeadsToTheForm() {
        ResginAgreementActivity activity = Robolectric.buildActivity(ResginAgreementActivity.class).setup().get();
        android.webkit.WebView page = activity.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The URL is also the failure message, so a wrong page shows up in the test output.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/agreement/register.html"));
        assertFalse(activity.findViewById(R.id.linear_yes).isEnabled());
        // Before unlocking, the button label shows a countdown ending in "s）".
        assertTrue(textOf(activity.findViewById(R.id.linear_yes)).contains("s）"));

        // Advances the main looper's clock 11 seconds, just past the ten-second lock, so the
        // countdown's delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.findViewById(R.id.linear_yes).isEnabled());
        activity.findViewById(R.id.linear_yes).performClick();
        launch(shadowOf(activity).getNextStartedActivity(), ResginActivity.class);
    }

    @Test
    public void registeringWithTheTextedCodeCreatesAnAccountThatLogsIn() {
        ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        type(activity, R.id.M_resgin_yhm, "newshop01");
        type(activity, R.id.M_resgin_password, "abc12345");
        type(activity, R.id.M_resgin_password_two, "abc12345");
        type(activity, R.id.M_resgin_lxr, "孙八");
        type(activity, R.id.M_resgin_phone, "13900000021");

        // Province and city: drag the province wheel up three rows (to the fourth province).
        activity.findViewById(R.id.linear_city).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ScrollerNumberPicker province = dialog.findViewById(R.id.province);
        // One wheel row is 40 dp, turned into pixels by the screen density; at density 1.0 a row
        // is 40 px, and the drag below runs from y=150 to y=30.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share the same timestamp and zero meta state; only the y position
        // changes, so the picker sees a straight upward drag of three rows.
        province.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        province.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 150 - 3 * row, 0));
        province.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 150 - 3 * row, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button so that the province and city texts are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江省", ((TextView) activity.findViewById(R.id.province_txt)).getText().toString());
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.city_txt)).getText().toString());

        activity.findViewById(R.id.btn_code).performClick();
        // The button text starting with the task_detail_left string marks the countdown, so the
        // code request has gone out.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.btn_code)).getText().toString().startsWith(activity.getString(R.string.task_detail_left)));
        type(activity, R.id.regin_code, PasswordMethods.sentCode(server, "13900000021"));
        activity.findViewById(R.id.M_resgin_confire).performClick();
        waitUntil(activity::isFinishing);
        CreateUserActivity next = launch(shadowOf(activity).getNextStartedActivity(), CreateUserActivity.class);
        // The next screen must show the username chosen above anywhere in its view tree.
        assertTrue(textOf(next.getWindow().getDecorView()).contains("newshop01"));
        // Logging in with the new username and password proves the server created the account.
        assertTrue(login("newshop01", "abc12345").isSuccess());
    }

    @Test
    public void thePhotoPopupHandsTheChosenRowToItsHost() {
        Activity host = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        // The listener records each clicked view's id, so the test can check which row reached the
        // host.
        CreatePhotoPopupWindow popup = new CreatePhotoPopupWindow(host, v -> clicked.add(v.getId()));
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(textOf(popup.getContentView()).contains("上传头像"));
        popup.getContentView().findViewById(R.id.RelativeLayout2).performClick();
        // The first recorded click must be the RelativeLayout2 row, passed through unchanged.
        assertEquals(R.id.RelativeLayout2, (int) clicked.get(0));
        popup.getContentView().findViewById(R.id.myself_set_popupWindow_btn_cancel).performClick();
        // The cancel button must close the popup.
        assertFalse(popup.isShowing());
    }
}
