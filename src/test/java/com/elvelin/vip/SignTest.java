/*
 * Robolectric tests that drive the cloud-seal screens against a local server whose per-client
 * state SignMethods seeds, restores and reads back. Each test logs a seeded account in through
 * loggedIn, builds a screen, acts on its views, and polls with waitUntil for replies that arrive
 * off the main thread. It then checks both what the screen shows and what the server recorded,
 * such as bankChecked, activated, the auths array or the holder's AUTHPHONE. Screens that start
 * others for a result are chained by hand: the started intent is launched, acted on, and its
 * result is fed back with receiveResult. The PDF tests swap in the BlankPdfRenderer shadow,
 * because the real renderer is not available under Robolectric.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.boot.LoginReq;
import com.elvelin.framework.boot.SelectRoleAndCompanyReq;
import com.elvelin.framework.cloud_sign.ActiveCloudSignInfoActivity;
import com.elvelin.framework.cloud_sign.ActiveCloudSignPasswordActivity;
import com.elvelin.framework.cloud_sign.CloudSignTextActivity;
import com.elvelin.framework.cloud_sign.PasswordDialog;
import com.elvelin.framework.cloud_sign.ApplyCloudSignActivity;
import com.elvelin.framework.cloud_sign.ChangeAuthorizedPersonDialog;
import com.elvelin.framework.cloud_sign.ActiveCloudSignValidationActivity;
import com.elvelin.framework.cloud_sign.ActiveCloudSignValidationActivity2;
import com.elvelin.framework.cloud_sign.CloudSignDataActivity;
import com.elvelin.framework.cloud_sign.CloudSignPdfActivity;
import com.elvelin.framework.cloud_sign.PdfActivity;
import com.elvelin.framework.cloud_sign.PdfActivity2;
import com.elvelin.framework.cloud_sign.camera.IDCardCaptureActivity;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocActivity;
import com.elvelin.framework.cloud_sign.CloudSignImageActivity;
import com.elvelin.framework.cloud_sign.CloundSignImageDialog;
import com.elvelin.framework.cloud_sign.ManageCloudSignActivity;
import com.elvelin.framework.cloud_sign.CloudSignApplySuccessActivity;
import com.elvelin.framework.cloud_sign.CloudSignAuthManageActivity;
import com.elvelin.framework.cloud_sign.CloudSignChangePhoneActivity;
import com.elvelin.framework.cloud_sign.CloudSignLegalPersonManagementAct;
import com.elvelin.framework.cloud_sign.CloudSignModifyBankActivity;
import com.elvelin.framework.cloud_sign.CloudSignProtocalActivity;
import com.elvelin.framework.cloud_sign.FilterableListActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.in24.first_auth.CloudSignActivity;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.cloud_sign.seal_manage.SealMangeActivity;
import com.elvelin.framework.widget.NumIputKeyBoard;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import request.RequestSender;
import startup.AppInitializer;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import server.SignMethods;

import java.util.HashSet;
import java.util.Set;

/** The cloud seal (survey sign.md, SIGN-xx): apply, check the bank, activate, manage, sign. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppTest {

    /**
     * Runs before every test, so each test starts from the seeded server state even though earlier
     * tests change banks, holders, authorizations, activation and documents.
     */
    @Before
    public void seed() {
        SignMethods.restore(server);
    }

    /** Logs the account in through the server and selects role and client, as the boot does. */
    private static void loggedIn(String account, String password, String roleId, String clientId) {
        // The password is hashed and upper-cased before it is sent. The same string is kept in the
        // BootInfo, so the login request and the boot info carry identical credentials.
        String md5 = HashUtils.hashString(password).toUpperCase();
        // The request is sent at once; waitUntil polls until the reply has been stored in the
        // call, so the token below is never read from an empty reply.
        RequestSender.Call<LoginRolesResponse> login = RequestSender.send(new LoginReq(account, md5));
        waitUntil(() -> login.getValue() != null);
        // Role "12" is labelled 担保人 and any other role 采购员. The client id fills both of the last
        // two constructor slots.
        BootInfo info = new BootInfo(account, md5, roleId, "12".equals(roleId) ? "担保人" : "采购员", clientId, clientId);
        // The boot info, token included, is installed globally before the role-and-company request
        // is sent, which is the order the boot uses.
        info.setToken(login.getValue().Data.Token);
        App.getInstance().getGlobalData().bootInfo = info;
        RequestSender.Call<?> select = RequestSender.send(new SelectRoleAndCompanyReq(roleId, clientId, true));
        waitUntil(() -> select.getValue() != null);
        // A failed selection stops the test here rather than surfacing later as an unrelated
        // screen failure.
        assertTrue(((BaseResponse) select.getValue()).isSuccess());
    }

    /** 13800000002 as 采购员 of C2002: applied, the bank check still to do. */
    private static void appliedClient() {
        loggedIn("13800000002", "654321", "6", "C2002");
    }

    /** The certificate of C1001's cloud seal (named by its organisation code). */
    private static final String CERT = "MSSP-91310000MA1FL0001X";

    /** 13800000001 as 采购员 of C1001: the cloud seal is active; he holds it. */
    private static void activeClient() {
        loggedIn("13800000001", "123456", "6", "C1001");
    }

    /**
     * setText fires the field's text watchers just like typing does, so screens that enable
     * buttons from their inputs react to it (see the confirm button becoming activated after two
     * calls).
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast counts, so a matching toast followed by any other toast keeps this
     * waiting until waitUntil gives up.
     */
    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Each entry of the menu grid shows its placeholder with its word: more than the shape's one colour. */
    private static void eachEntryShowsAWord(GridView grid) {
        // Each entry's view is built straight from the adapter with no recycled view, so entries
        // that are not on screen are checked too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ico);
            // The icon must be a BitmapDrawable; any other drawable makes this cast throw.
            Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            Set<Integer> colours = new HashSet<>();
            // Counts the distinct fully opaque colours. A shape filled with one colour gives a set
            // of size 1 and fails; a word drawn on it in another colour adds at least a second.
            for (int x = 0; x < shown.getWidth(); x++)
                for (int y = 0; y < shown.getHeight(); y++)
                    if (Color.alpha(shown.getPixel(x, y)) == 255) colours.add(shown.getPixel(x, y));
            assertTrue("entry " + i + " is a plain shape", colours.size() > 1);
        }
    }

    // ---- application submitted ------------------------------------------------

    @Test
    public void theSuccessPageOffersActivationOnlyWhileTheClientMayJoin() {
        // A client that has applied but not yet joined, so the success page may offer activation.
        appliedClient();
        Intent intent = new Intent(App.getInstance(), CloudSignApplySuccessActivity.class).putExtra("data", "申请已提交");
        CloudSignApplySuccessActivity page = Robolectric.buildActivity(CloudSignApplySuccessActivity.class, intent).setup().get();
        assertTrue(textOf(page.findViewById(R.id.tv)).contains("申请已提交"));
        // Whether activation is offered is settled only after a server reply, so the test waits
        // for the button rather than checking it right after setup.
        waitUntil(() -> page.findViewById(R.id.action).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.action).performClick();
        // The click starts the bank check screen and closes the success page.
        launch(shadowOf(page).getNextStartedActivity(), ActiveCloudSignValidationActivity2.class);
        assertTrue(page.isFinishing());

        // Logging in a second time inside the same test switches the global boot info to C1001,
        // whose seal is already active.
        activeClient(); // an active seal cannot be joined again
        CloudSignApplySuccessActivity again = Robolectric.buildActivity(CloudSignApplySuccessActivity.class, intent).setup().get();
        // With the same intent, the action now ends up hidden.
        waitUntil(() -> again.findViewById(R.id.action).getVisibility() == View.GONE);
    }

    // ---- the bank micro-deposit check ---------------------------------------------------

    @Test
    public void theDepositCheckNeedsTheRightAmountAndCodeThenOpensThePersonForm() {
        appliedClient();
        ActiveCloudSignValidationActivity2 check = Robolectric.buildActivity(ActiveCloudSignValidationActivity2.class).setup().get();
        // Confirm stays inactive while either the amount or the code is empty.
        assertFalse(check.findViewById(R.id.confirm).isActivated());
        // A wrong amount (0.50) with the right code (264801): the server refuses and the page
        // stays open.
        type(check, R.id.amount, "0.50");
        type(check, R.id.code, "264801");
        assertTrue(check.findViewById(R.id.confirm).isActivated());
        check.findViewById(R.id.confirm).performClick();
        waitForToast("打款金额或验证码不正确");
        assertFalse(check.isFinishing());

        // Only the amount is retyped; the code typed before is kept, so the pair sent is 0.58 with
        // 264801, which the seeded server accepts.
        type(check, R.id.amount, "0.58");
        check.findViewById(R.id.confirm).performClick();
        waitUntil(check::isFinishing);
        assertEquals(ActiveCloudSignInfoActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        // The server records the passed check on the client, and the person form opens next.
        assertTrue(SignMethods.clientState(server, "C2002").get("bankChecked").getAsBoolean());
    }

    // ---- the seal holder's phone ---------------------------------------------------------

    @Test
    public void thePhoneChangesOnlyWithTheCodeTextedToTheNewPhone() {
        activeClient();
        CloudSignChangePhoneActivity change = Robolectric.buildActivity(CloudSignChangePhoneActivity.class).setup().get();
        // The current holder's phone and name arrive from the server, so the test waits for them
        // before typing.
        waitUntil(() -> "13800000001".equals(((TextView) change.findViewById(R.id.old_phone)).getText().toString()));
        assertEquals("张三", ((TextView) change.findViewById(R.id.name)).getText().toString());

        type(change, R.id.new_phone, "13900000009");
        // Asks for a code for the new number. SignMethods.sentCode reads what the server issued
        // for that phone, and the countdown label starting with 剩余 shows the screen took the
        // reply.
        change.findViewById(R.id.get_code).performClick();
        waitUntil(() -> SignMethods.sentCode(server, "13900000009") != null);
        waitUntil(() -> ((TextView) change.findViewById(R.id.get_code)).getText().toString().startsWith("剩余"));
        // Types a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(change, R.id.code, "000000".equals(SignMethods.sentCode(server, "13900000009")) ? "111111" : "000000");
        change.findViewById(R.id.confirm).performClick();
        waitForToast("验证码不正确");

        // The code actually sent to the new phone is accepted, the screen closes, and the holder's
        // AUTHPHONE on the server becomes the new number.
        type(change, R.id.code, SignMethods.sentCode(server, "13900000009"));
        change.findViewById(R.id.confirm).performClick();
        waitUntil(change::isFinishing);
        assertEquals("13900000009", SignMethods.clientState(server, "C1001").getAsJsonObject("person").get("AUTHPHONE").getAsString());
    }

    // ---- authorized persons ----------------------------------------------------------------

    @Test
    public void theAuthorizedPersonsAreListedAndOneIsRemovedAfterConfirming() {
        activeClient();
        CloudSignAuthManageActivity manage = Robolectric.buildActivity(CloudSignAuthManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.lv);
        // The list fills after a server reply; the test waits for the last seeded person before
        // reading the rows.
        waitUntil(() -> laidOutText(list).contains("王五"));
        String text = laidOutText(list);
        // Both persons must show, along with their bracketed sign scopes and the unconfirmed
        // marker.
        assertTrue(text, text.contains("李四") && text.contains("[订单签收]") && text.contains("[物流签收]") && text.contains("(未确认)"));

        // Searches only the rows that are laid out; if several rows mention 王五, the last one wins.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains("王五")) row = list.getChildAt(i);
        }
        // Removing asks for confirmation first. Only the positive button sends the removal, after
        // which one authorization is left on the server.
        row.findViewById(R.id.remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !laidOutText(list).contains("王五"));
        assertTrue(laidOutText(list).contains("李四"));
        assertEquals(1, SignMethods.clientState(server, "C1001").getAsJsonArray("auths").size());
    }

    // ---- the bank account ---------------------------------------------------------

    @Test
    public void theBankAccountIsChangedWithABankPickedByItsPinyinAndMustBeCheckedAgain() {
        appliedClient();
        CloudSignModifyBankActivity modify = Robolectric.buildActivity(CloudSignModifyBankActivity.class).setup().get();
        // The form loads the client's current bank and company from the server before anything is
        // changed.
        waitUntil(() -> "中国建设银行".equals(((TextView) modify.findViewById(R.id.bank)).getText().toString()));
        assertEquals("北方示例二号贸易有限公司", ((TextView) modify.findViewById(R.id.enterprise_name)).getText().toString());

        // The bank tab opens the bank list for a result.
        modify.findViewById(R.id.bank_tab).performClick();
        waitUntil(() -> shadowOf(modify).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        // The list opens on the intent the form started, which lets the test drive it directly.
        FilterableListActivity banks = launch(pick, FilterableListActivity.class);
        ListView list = banks.findViewById(R.id.lv);
        // Four banks unfiltered; typing 招商 into the filter leaves exactly one.
        assertEquals(4, list.getAdapter().getCount());
        type(banks, R.id.et, "招商");
        assertEquals(1, list.getAdapter().getCount());
        // Called for its side effect of laying out the list, so that getChildAt(0) returns a row
        // to click.
        laidOutText(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(banks.isFinishing());
        // The test hands the picker's result back to the form by hand, after which the form shows
        // the chosen bank.
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) modify.findViewById(R.id.bank)).getText().toString());

        type(modify, R.id.bank_card, "6225880000003333");
        // Saving the new bank and card updates the application on the server and clears
        // bankChecked, so the micro-deposit check must be done again.
        modify.findViewById(R.id.action).performClick();
        waitUntil(modify::isFinishing);
        JsonObject state = SignMethods.clientState(server, "C2002");
        assertEquals("招商银行", state.getAsJsonObject("apply").get("CORBANKNAME").getAsString());
        assertEquals("6225880000003333", state.getAsJsonObject("apply").get("CORBANKNO").getAsString());
        assertFalse(state.get("bankChecked").getAsBoolean());
    }

    @Test
    public void theBankLocationIsPickedFromTheCloudSigningProvincesAndCities() {
        appliedClient();
        CloudSignModifyBankActivity modify = Robolectric.buildActivity(CloudSignModifyBankActivity.class).setup().get();
        waitUntil(() -> "中国建设银行".equals(((TextView) modify.findViewById(R.id.bank)).getText().toString()));
        modify.findViewById(R.id.bank_loc_tab).performClick();
        // Draining the main looper commits the picker dialog's fragment transaction, so it can be
        // found by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog is registered under its class's simple name.
        androidx.fragment.app.Fragment dialog = modify.getSupportFragmentManager()
                .findFragmentByTag(com.elvelin.framework.ui22.pcas.SelectPCASDialog.class.getSimpleName());
        androidx.recyclerview.widget.RecyclerView places = dialog.getView().findViewById(R.id.rv);
        // GetProvinceCities: the provinces with their cities, by name.
        waitUntil(() -> textOf(Ui22Test.laidOut(places)).contains("江苏省"));
        // The city list loads only after a province is tapped, so the test waits again before
        // picking 苏州市.
        Ui22Test.row(places, "江苏省").performClick();
        waitUntil(() -> textOf(Ui22Test.laidOut(places)).contains("苏州市"));
        Ui22Test.row(places, "苏州市").performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        // The field shows the province and city joined with no separator.
        assertEquals("江苏省苏州市", ((TextView) modify.findViewById(R.id.bank_loc)).getText().toString());
    }

    // ---- legal-person menu: reset ----------------------------------------------------------

    @Test
    public void theLegalPersonResetsTheCloudSealAfterTheWarning() {
        activeClient();
        CloudSignLegalPersonManagementAct menu = Robolectric.buildActivity(CloudSignLegalPersonManagementAct.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        // The menu's adapter is set after a server reply, so the grid may be empty right after
        // setup.
        waitUntil(() -> grid.getAdapter() != null);
        eachEntryShowsAWord(grid);
        // Position 1 opens the phone-change screen. Position 2 first shows a warning dialog, and
        // only its positive button resets the seal.
        grid.performItemClick(null, 1, 1);
        assertEquals(CloudSignChangePhoneActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(null, 2, 2);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(warning.getWindow().getDecorView()).contains("警告"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the reset, the server marks the client inactive and empties its authorized
        // persons.
        waitUntil(() -> !SignMethods.clientState(server, "C1001").get("activated").getAsBoolean());
        assertEquals(0, SignMethods.clientState(server, "C1001").getAsJsonArray("auths").size());
    }

    // ---- register protocol and risk book ---------------------------------------------------

    @Test
    public void confirmingTheProtocolLeadsToTheRiskBookAndThenToTheCloudSealMenu() {
        activeClient();
        // Type 0 with the register page's URL on the local server. Confirming it leads on to the
        // risk book at the same host.
        Intent reg = new Intent(App.getInstance(), CloudSignProtocalActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.port() + "/protocol/register.html").putExtra("type", 0);
        CloudSignProtocalActivity protocol = Robolectric.buildActivity(CloudSignProtocalActivity.class, reg).setup().get();
        protocol.findViewById(R.id.confirm).performClick();
        waitUntil(protocol::isFinishing);
        Intent risk = shadowOf(protocol).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + server.port() + "/protocol/riskbook.html", risk.getStringExtra("url"));

        // Confirming the risk book opens the first-auth CloudSignActivity and sets riskBook on the
        // server.
        CloudSignProtocalActivity riskBook = launch(risk, CloudSignProtocalActivity.class);
        riskBook.findViewById(R.id.confirm).performClick();
        waitUntil(riskBook::isFinishing);
        assertEquals(CloudSignActivity.class.getName(), shadowOf(riskBook).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SignMethods.clientState(server, "C1001").get("riskBook").getAsBoolean());
    }

    // ---- the older deposit check on the in-app number pad ---------------------------------

    /** Taps the number pad's keys, one per character. */
    private static void press(NumIputKeyBoard pad, String keys) {
        // Each character is tapped as its own key, so "0.58" presses 0, the point key, 5 and 8.
        for (char key : keys.toCharArray()) {
            pressKey(pad, String.valueOf(key));
        }
    }

    /**
     * Searches the pad depth-first for a TextView whose label equals the key exactly and clicks
     * it. Within one group, it stops at the first match.
     */
    private static void pressKey(ViewGroup group, String key) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && key.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                pressKey((ViewGroup) child, key);
            }
        }
    }

    @Test
    public void theNumberPadFormChecksTheTextedCodeAmountAndRegisterCode() {
        appliedClient();
        ActiveCloudSignValidationActivity check = Robolectric.buildActivity(ActiveCloudSignValidationActivity.class).setup().get();
        NumIputKeyBoard pad = check.findViewById(R.id.inputer);
        // Asks the server to text a code to the account's phone, which the test then reads back
        // from the server.
        check.findViewById(R.id.action).performClick();
        waitUntil(() -> SignMethods.sentCode(server, "13800000002") != null);
        String sms = SignMethods.sentCode(server, "13800000002");

        // Tapping a field makes it the pad's target; the keys pressed afterwards go there.
        check.findViewById(R.id.textView1).performClick();
        press(pad, sms);
        // The pad's entry is mirrored with its first five characters dropped, so for a code 123456
        // textView6 would show 6.
        assertEquals(sms.substring(5), ((TextView) check.findViewById(R.id.textView6)).getText().toString());
        check.findViewById(R.id.amount).performClick();
        press(pad, "0.58");
        check.findViewById(R.id.code).performClick();
        // 264800 is one digit off the seeded 264801, so the server refuses and no screen is
        // started.
        press(pad, "264800");
        check.findViewById(R.id.next).performClick();
        waitForToast("打款金额或验证码不正确");
        assertNull(shadowOf(check).getNextStartedActivity());

        check.findViewById(R.id.code).performClick();
        // The 删除 key removes the last digit, turning 264800 into 26480, and pressing 1 makes it
        // 264801.
        pressKey(pad, "删除");
        press(pad, "1");
        assertEquals("264801", ((TextView) check.findViewById(R.id.code)).getText().toString());
        check.findViewById(R.id.next).performClick();
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(ActiveCloudSignInfoActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the cloud-seal menu ---------------------------------------------------------------

    @Test
    public void theMenuOpensTheSealsAndSignsAScannedCodeWithTheCertificateOnThisDevice() {
        activeClient();
        // Registers the certificate in the signing SDK on this device, so the menu finds it
        // without re-downloading it.
        SignetToolApi.hold(App.getInstance(), CERT, "华东示例商贸有限公司"); // found back on this device before
        Intent intent = new Intent(App.getInstance(), ManageCloudSignActivity.class).putExtra("msspID", CERT);
        ManageCloudSignActivity menu = Robolectric.buildActivity(ManageCloudSignActivity.class, intent).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getCount()); // a buyer: seals, scan, three auth entries, more
        eachEntryShowsAWord(grid);

        // The seal entry passes the same msspID on to the seal manager.
        grid.performItemClick(null, 0, 0);
        Intent seals = shadowOf(menu).getNextStartedActivity();
        assertEquals(SealMangeActivity.class.getName(), seals.getComponent().getClassName());
        assertEquals(CERT, seals.getStringExtra("msspID"));

        // Remembers how long the SDK log is, so that the scan entry's signature can be seen as a
        // new log entry.
        int logged = SignMethods.sdkLog(server).size();
        grid.performItemClick(null, 1, 1);
        waitForToast("二维码签名成功");
        waitUntil(() -> SignMethods.sdkLog(server).size() > logged);
    }

    // ---- sign a scanned data string ---------------------------------------------------------

    @Test
    public void signingScannedDataNeedsThePermissionThenTheCertificateOnThisDevice() {
        appliedClient(); // not activated: refused with the server's reason
        Intent intent = new Intent(App.getInstance(), CloudSignDataActivity.class).putExtra("data", "QR-DATA-1");
        CloudSignDataActivity refused = Robolectric.buildActivity(CloudSignDataActivity.class, intent).setup().get();
        // The page asks the server for permission, closes, and shows the server's reason in a
        // dialog.
        waitUntil(refused::isFinishing);
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(reason.getWindow().getDecorView()).contains("云签章未激活"));

        activeClient(); // allowed: the certificate is found back onto this device after a face check
        CloudSignDataActivity sign = Robolectric.buildActivity(CloudSignDataActivity.class, intent).setup().get();
        waitUntil(() -> shadowOf(sign).peekNextStartedActivityForResult() != null);
        // By the time the risk book is requested, the certificate is already held on this device.
        assertTrue(SignetToolApi.holds(App.getInstance(), CERT));
        ShadowActivity.IntentForResult risk = shadowOf(sign).getNextStartedActivityForResult();
        // The risk book is started for a result. After it is confirmed, its result code is passed
        // back, and signing completes with a toast and the page closing.
        CloudSignProtocalActivity riskBook = launch(risk.intent, CloudSignProtocalActivity.class); // the risk book is not signed yet
        riskBook.findViewById(R.id.confirm).performClick();
        waitUntil(riskBook::isFinishing);
        shadowOf(sign).receiveResult(risk.intent, shadowOf(riskBook).getResultCode(), null);
        waitForToast("签名成功");
        assertTrue(sign.isFinishing());
    }

    // ---- apply for the cloud seal -----------------------------------------------------------

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a place whose name and code are both the given text. That is why the server later
     * stores 北京市 as the application's province.
     */
    private static LocDataSource.Loc loc(String name) {
        return new LocDataSource.Loc() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getCode() {
                return name;
            }
        };
    }

    @Test
    public void aCompanyAppliesWithItsBankAccountAndAgreeingToTheTerms() {
        // Runs the app initializer before this flow.
        AppInitializer.initialize(App.getInstance());
        loggedIn("13800000002", "654321", "6", "C2001"); // not applied yet
        // This extra lets the application form open without first asking for missing information.
        Intent intent = new Intent(App.getInstance(), ApplyCloudSignActivity.class).putExtra(ApplyCloudSignActivity.NOT_NEED_COMPELETE_INFO, true);
        ApplyCloudSignActivity apply = Robolectric.buildActivity(ApplyCloudSignActivity.class, intent).setup().get();
        // An empty form is refused with a toast before anything is sent.
        apply.findViewById(R.id.action).performClick();
        waitForToast("请填写完整信息");

        text(apply, R.id.enterprise_name, "北方示例贸易有限公司");
        text(apply, R.id.org_code, "91110000MA01X0001Z");
        text(apply, R.id.bank_card, "6222020200004444");
        apply.findViewById(R.id.bank_tab).performClick();
        waitUntil(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        FilterableListActivity banks = launch(pick, FilterableListActivity.class);
        ListView list = banks.findViewById(R.id.lv);
        laidOutText(list);
        // Taking the first bank of the unfiltered list gives 中国工商银行, as the final check confirms.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        // Calls the form's place callback directly with level 2, province and city, and no
        // district or street, as the picker dialog would.
        apply.onSelectedPCAS(2, loc("北京市"), loc("北京市"), null, null); // the place picked in the dialog
        apply.findViewById(R.id.action).performClick();
        waitForToast("需同意" + apply.getString(R.string.cloud_sign_apply_protocal) + "才能继续");

        // The terms row toggles the agreement. Without it, submitting is refused with the terms
        // toast.
        apply.findViewById(R.id.layout).performClick();
        apply.findViewById(R.id.action).performClick();
        waitUntil(apply::isFinishing);
        assertEquals(CloudSignApplySuccessActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        JsonObject applied = SignMethods.clientState(server, "C2001").getAsJsonObject("apply");
        assertEquals("中国工商银行", applied.get("CORBANKNAME").getAsString());
        assertEquals("北京市", applied.get("CRTPVC").getAsString());
    }

    // ---- the person who holds the seal --------------------------------------------------

    @Test
    public void anApplicantConfirmsTheSealHolderAndTheApplicationIsSubmitted() {
        AppInitializer.initialize(App.getInstance());
        appliedClient();
        // isApply sends the form down the application path, which ends on the success page.
        Intent intent = new Intent(App.getInstance(), ActiveCloudSignInfoActivity.class).putExtra("isApply", true);
        ActiveCloudSignInfoActivity info = Robolectric.buildActivity(ActiveCloudSignInfoActivity.class, intent).setup().get();
        // The seal holder's name and ID number come prefilled from the server; only the phone is
        // entered.
        waitUntil(() -> "李四".equals(((TextView) info.findViewById(R.id.name)).getText().toString()));
        assertEquals("110101198502020022", ((TextView) info.findViewById(R.id.id)).getText().toString());
        text(info, R.id.phone, "13900000002");
        info.findViewById(R.id.action).performClick();
        waitForToast("需同意" + info.getString(R.string.cloud_sign_active_protocal) + "才能继续");

        // Ticking the protocol row is what lets the second submit go through and store the phone
        // as AUTHPHONE.
        info.findViewById(R.id.protocalLayout).performClick();
        info.findViewById(R.id.action).performClick();
        waitUntil(info::isFinishing);
        assertEquals(CloudSignApplySuccessActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000002", SignMethods.clientState(server, "C2002").getAsJsonObject("person").get("AUTHPHONE").getAsString());
    }

    @Test
    public void activatingTheSealRegistersItsCertificateOnThisDeviceAndLogsIn() {
        AppInitializer.initialize(App.getInstance());
        appliedClient();
        // Passes the bank check first, so the person form is opened from the intent that check
        // starts.
        ActiveCloudSignValidationActivity2 check = Robolectric.buildActivity(ActiveCloudSignValidationActivity2.class).setup().get();
        type(check, R.id.amount, "0.58");
        type(check, R.id.code, "264801");
        check.findViewById(R.id.confirm).performClick();
        waitUntil(check::isFinishing);
        ActiveCloudSignInfoActivity info = launch(shadowOf(check).getNextStartedActivity(), ActiveCloudSignInfoActivity.class);
        waitUntil(() -> "李四".equals(((TextView) info.findViewById(R.id.name)).getText().toString()));
        info.findViewById(R.id.protocalLayout).performClick();
        // With an empty phone the form is refused even though the protocol is ticked.
        text(info, R.id.phone, "");
        info.findViewById(R.id.action).performClick();
        waitForToast("请填写完整信息");

        text(info, R.id.phone, "13800000002");
        info.findViewById(R.id.action).performClick(); // the card photos on file, face check, register by invitation code, log in
        waitUntil(info::isFinishing);
        // The certificate for C2002 is named after its organisation code, in the same way as CERT.
        String cert = "MSSP-91110000MA01X0002Y";
        assertTrue(SignMethods.clientState(server, "C2002").get("activated").getAsBoolean());
        assertEquals(cert, SignMethods.clientState(server, "C2002").get("msspid").getAsString());
        assertTrue(SignetToolApi.holds(App.getInstance(), cert));
        // After logging in, the form starts the register protocol for a result; the test waits
        // until that is the started screen.
        waitUntil(() -> { // logged in: on to the register protocol
            ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
            return next != null && CloudSignProtocalActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
    }

    // ---- pick the new seal holder among the authorized persons ----------------------------

    @Test
    public void changingTheHolderFillsTheFormFromAnAuthorizedPersonOrClearsItForANewOne() {
        AppInitializer.initialize(App.getInstance());
        activeClient();
        // This mode shows the tab for picking a different holder.
        Intent intent = new Intent(App.getInstance(), ActiveCloudSignInfoActivity.class).putExtra("inEnhancedChangeMode", true);
        ActiveCloudSignInfoActivity info = Robolectric.buildActivity(ActiveCloudSignInfoActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.change_tab).getVisibility());

        info.findViewById(R.id.change_tab).performClick();
        // The picker is a dialog fragment whose view exists only after it has been added, so both
        // are awaited.
        waitUntil(() -> dialogOf(info) != null && dialogOf(info).getView() != null);
        ListView persons = dialogOf(info).getView().findViewById(R.id.lv);
        String text = laidOutText(persons);
        assertTrue(text, text.contains("李四") && text.contains("王五"));
        persons.performItemClick(persons.getChildAt(0), 0, 0); // 李四, confirmed
        waitUntil(() -> "李四".equals(((TextView) info.findViewById(R.id.name)).getText().toString()));
        // Picking a person fills both name and phone from that person.
        assertEquals("13800000021", ((TextView) info.findViewById(R.id.phone)).getText().toString());

        info.findViewById(R.id.change_tab).performClick();
        waitUntil(() -> dialogOf(info) != null && dialogOf(info).getView() != null);
        // The none button empties the form and relabels it for adding a new authorized person.
        dialogOf(info).getView().findViewById(R.id.none).performClick();
        waitUntil(() -> ((TextView) info.findViewById(R.id.name)).getText().length() == 0);
        assertEquals("新增授权人", ((TextView) info.findViewById(R.id.change)).getText().toString());
    }

    /**
     * Returns the first change dialog that is added and not being removed, so a dismissed one
     * still listed during its removal is skipped. Returns null while none is shown.
     */
    private static ChangeAuthorizedPersonDialog dialogOf(ActiveCloudSignInfoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeAuthorizedPersonDialog && f.isAdded() && !f.isRemoving()) return (ChangeAuthorizedPersonDialog) f;
        }
        return null;
    }

    // ---- the old seal images grid -----------------------------------------------------------

    @Test
    public void aGuarantorSeesHisSealFromTheServerAndOpensItLarge() {
        // A guarantor (role 12) of C1001, whose seal images come from the server under his own
        // msspID.
        loggedIn("13800000071", "717171", "12", "C1001");
        Intent intent = new Intent(App.getInstance(), CloudSignImageActivity.class).putExtra("msspID", "MSSP-13800000071");
        CloudSignImageActivity seals = Robolectric.buildActivity(CloudSignImageActivity.class, intent).setup().get();
        GridView grid = seals.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(laidOutText(grid).contains("郑十"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Drains the main looper so the enlarged-seal dialog fragment is attached before the
        // fragment list is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last CloundSignImageDialog in the list is the one checked.
        Fragment big = null;
        for (Fragment f : seals.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloundSignImageDialog) big = f;
        }
        assertNotNull(big);
        assertTrue(textOf(big.getView()).contains("郑十"));

        // For a buyer, the single grid entry shows the company name registered with the held
        // certificate.
        activeClient(); // a buyer's seal is the one of the certificate on this device
        SignetToolApi.hold(App.getInstance(), CERT, "华东示例商贸有限公司");
        CloudSignImageActivity own = Robolectric.buildActivity(CloudSignImageActivity.class,
                new Intent(App.getInstance(), CloudSignImageActivity.class).putExtra("msspID", CERT)).setup().get();
        GridView ownGrid = own.findViewById(R.id.gridView);
        waitUntil(() -> ownGrid.getAdapter().getCount() == 1);
        assertTrue(laidOutText(ownGrid).contains("华东示例商贸有限公司"));
    }

    // ---- the code-and-password activation form ------------------------------------------

    @Test
    public void thePasswordFormShowsTheTypedPasswordsAsDotsAndOpensTheMenu() {
        activeClient();
        ActiveCloudSignPasswordActivity form = Robolectric.buildActivity(ActiveCloudSignPasswordActivity.class).setup().get();
        NumIputKeyBoard pad = form.findViewById(R.id.inputer);
        // The code field shows its digits as typed.
        form.findViewById(R.id.code).performClick();
        press(pad, "123456");
        assertEquals("123456", ((TextView) form.findViewById(R.id.code)).getText().toString());
        form.findViewById(R.id.pwd).performClick();
        press(pad, "2468");
        // The password field masks its input: four characters for four keys, none of them the
        // typed digit 2.
        String dots = ((TextView) form.findViewById(R.id.pwd)).getText().toString();
        assertEquals(4, dots.length());
        assertFalse(dots.contains("2"));
        // The repeat field gets the same four digits, so the form accepts.
        form.findViewById(R.id.pwd2).performClick();
        press(pad, "2468");
        form.findViewById(R.id.action).performClick();
        // The form finishes and starts the menu at once, with no server wait.
        assertTrue(form.isFinishing());
        assertEquals(ManageCloudSignActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the password gate before the menu ------------------------------------------------

    @Test
    public void thePasswordGateOpensTheMenuOnlyForTheRightCode() {
        activeClient();
        CloudSignTextActivity host = Robolectric.buildActivity(CloudSignTextActivity.class,
                new Intent(App.getInstance(), CloudSignTextActivity.class).putExtra("data", "云签章")).setup().get();
        // The gate dialog is shown on a plain host activity, so the menu start can be read from
        // that host.
        PasswordDialog gate = new PasswordDialog();
        gate.show(host.getSupportFragmentManager(), "pwd");
        // Drains the main looper to commit the dialog's fragment transaction, so that its view and
        // pad exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NumIputKeyBoard pad = gate.getView().findViewById(R.id.inputer);
        // Six digits submit without any confirm key. A wrong code toasts and clears the entry, and
        // nothing is started.
        press(pad, "654321");
        waitForToast("口令不正确");
        assertEquals("", ((TextView) gate.getView().findViewById(R.id.textView1)).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        // The right code starts the menu at once from the host.
        press(pad, "123456");
        assertEquals(ManageCloudSignActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the PDF screens -----------------------------------------------

    private static String pdfFile(String name) throws java.io.IOException {
        // Writes a tiny file that begins with the PDF header into the cache directory and returns
        // its absolute path. Under BlankPdfRenderer its content is never parsed.
        java.io.File file = new java.io.File(App.getInstance().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes("US-ASCII"));
        return file.getAbsolutePath();
    }

    /** Robolectric renders no PDF: the renderer opens any file and reports no pages to draw. */
    @Implements(PdfRenderer.class)
    public static class BlankPdfRenderer {
        /**
         * Skips the real native open, so any file descriptor is accepted.
         */
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            // Zero pages, so the screens have nothing to render.
            return 0;
        }

        /**
         * Nothing was opened, so nothing needs closing.
         */
        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = BlankPdfRenderer.class)
    public void theLegalPersonConfirmsAnAuthorizationLetterOnThePdfScreen() throws Exception {
        activeClient();
        // An authorization letter: SIGN_TYPE_AUTH makes the action read 签收, and orderNo names the
        // authorization that gets confirmed.
        Intent intent = new Intent(App.getInstance(), CloudSignPdfActivity.class)
                .putExtra("data", pdfFile("AU1002.pdf")).putExtra("title", "确认授权")
                .putExtra(CloudSignPdfActivity.SIGN_TYPE, CloudSignPdfActivity.SIGN_TYPE_AUTH)
                .putExtra("orderNo", "AU1002").putExtra("contextID", 1);
        CloudSignPdfActivity pdf = Robolectric.buildActivity(CloudSignPdfActivity.class, intent).setup().get();
        assertFalse(pdf.isFinishing());
        assertEquals("签收", ((TextView) pdf.findViewById(R.id.action)).getText().toString());
        waitUntil(() -> textOf(pdf.findViewById(R.id.titleBar)).contains("签收帮助")); // the help link of an order's sign page

        pdf.findViewById(R.id.action).performClick();
        waitUntil(pdf::isFinishing);
        // After confirming, the second authorization in the server's list (index 1) has State "1".
        assertEquals("1", SignMethods.clientState(server, "C1001").getAsJsonArray("auths").get(1).getAsJsonObject().get("State").getAsString());
    }

    @Test
    @Config(shadows = BlankPdfRenderer.class)
    public void aDocumentSignedOnThePdfScreenMovesToTheSignedList() throws Exception {
        activeClient();
        // A document to sign: SIGN_TYPE_DOC makes the action read 签章.
        Intent intent = new Intent(App.getInstance(), CloudSignPdfActivity.class)
                .putExtra("data", pdfFile("DOC2002.pdf")).putExtra("title", "送货单 D2024062800020")
                .putExtra(CloudSignPdfActivity.SIGN_TYPE, CloudSignPdfActivity.SIGN_TYPE_DOC)
                .putExtra("orderNo", "DOC2002").putExtra("signSubType", "2").putExtra("contextID", 1);
        CloudSignPdfActivity pdf = Robolectric.buildActivity(CloudSignPdfActivity.class, intent).setup().get();
        assertEquals("签章", ((TextView) pdf.findViewById(R.id.action)).getText().toString());
        pdf.findViewById(R.id.action).performClick(); // permission, face check, certificate found back, login, sign
        waitUntil(pdf::isFinishing);

        // A fresh document screen reloads both lists from the server: the signed delivery note is
        // gone from the to-sign list and shows on the signed tab.
        CloudSignDocActivity docs = Robolectric.buildActivity(CloudSignDocActivity.class).setup().get();
        View root = docs.findViewById(R.id.contentFrame);
        waitUntil(() -> laidOutText(root).contains("2024年度购销合同"));
        assertFalse(laidOutText(root).contains("送货单 D2024062800020"));
        docs.findViewById(R.id.signed_tab).performClick();
        waitUntil(() -> laidOutText(root).contains("送货单 D2024062800020"));
        SignMethods.restore(server); // other classes' tests find the documents as seeded
    }

    @Test
    public void aPdfThatCannotBeOpenedIsDroppedAndThePageCloses() {
        // The file is never created, so opening it fails during setup: the page finishes and
        // toasts.
        java.io.File broken = new java.io.File(App.getInstance().getCacheDir(), "missing.pdf");
        PdfActivity2 viewer = Robolectric.buildActivity(PdfActivity2.class,
                new Intent(App.getInstance(), PdfActivity2.class).putExtra("data", broken.getAbsolutePath()).putExtra("title", "合同")).setup().get();
        assertTrue(viewer.isFinishing());
        assertEquals("打开PDF文件失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = BlankPdfRenderer.class)
    public void theOldPagedViewerShowsThePdfsTitle() throws Exception {
        // The older viewer shows the title from the intent and closes on its close button.
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class,
                new Intent(App.getInstance(), PdfActivity.class).putExtra("data", pdfFile("old.pdf")).putExtra("title", "订单合同")).setup().get();
        assertEquals("订单合同", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.close).performClick();
        assertTrue(viewer.isFinishing());
    }

    // ---- photograph the ID card ------------------------------------------------------------

    @Test
    public void theCardIsPhotographedAndItsFileReturnedOrThePageClosesWithoutACamera() {
        // With no camera feature, the capture page finishes during setup and toasts.
        shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        IDCardCaptureActivity none = Robolectric.buildActivity(IDCardCaptureActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("此功能需要相机", ShadowToast.getTextOfLatestToast());

        shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // With a camera present and its permission granted, the capture page stays open.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        IDCardCaptureActivity capture = Robolectric.buildActivity(IDCardCaptureActivity.class,
                new Intent(App.getInstance(), IDCardCaptureActivity.class).putExtra("front", true)).setup().get();
        // Drains the main looper so the camera setup posted during creation runs before confirm is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        capture.findViewById(R.id.confirm).performClick();
        waitUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The result carries the path of a file that exists.
        assertTrue(new java.io.File(shadowOf(capture).getResultIntent().getStringExtra("data")).isFile());
    }

    // ---- documents to sign and signed --------------------------------------

    @Test
    public void theDocumentPagesListTheDocumentsToSignAndTheSignedOnes() throws Exception {
        activeClient();
        CloudSignDocActivity docs = Robolectric.buildActivity(CloudSignDocActivity.class).setup().get();
        View root = docs.findViewById(R.id.contentFrame);
        waitUntil(() -> laidOutText(root).contains("2024年度购销合同"));
        String text = laidOutText(root);
        // The to-sign tab is selected first and lists the unsigned documents, not the signed 2023
        // agreement.
        assertTrue(text, text.contains("送货单 D2024062800020") && !text.contains("2023年度服务协议"));
        assertTrue(docs.findViewById(R.id.to_sign_tab).isSelected());

        docs.findViewById(R.id.signed_tab).performClick();
        waitUntil(() -> laidOutText(root).contains("2023年度服务协议"));
        assertFalse(laidOutText(root).contains("2024年度购销合同"));
        assertTrue(docs.findViewById(R.id.signed_tab).isSelected());

        ListView list = null; // the signed tab's list: a signed document opens from the server
        // The signed tab's list lives in a child fragment of the first top-level fragment; the
        // visible one is the tab on show.
        for (Fragment f : docs.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f.isVisible()) list = f.getView().findViewById(R.id.lv);
        }
        laidOutText(list);
        // Tapping a signed document asks for confirmation. The positive button downloads it from
        // the server and opens it in PdfActivity2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(docs).peekNextStartedActivity() != null);
        Intent open = shadowOf(docs).getNextStartedActivity();
        assertEquals(PdfActivity2.class.getName(), open.getComponent().getClassName());
        // The downloaded file is read one byte per character, so its first bytes can be compared
        // with the PDF header.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(open.getStringExtra("data")).toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void aListLeftBeforeItsFirstPageArrivedLetsItsReplyBe() {
        activeClient();
        java.util.concurrent.CompletableFuture<Void> release = new java.util.concurrent.CompletableFuture<>();
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        // The client field is static and shared, so the original is kept to restore in the finally
        // block.
        okhttp3.OkHttpClient original = com.elvelin.framework.util.AsyncHttpUtils.httpClient;
        // The documents to sign wait until the signed tab has been chosen.
        com.elvelin.framework.util.AsyncHttpUtils.httpClient = original.newBuilder().addInterceptor(chain -> {
            if (!"Yqz_FileList_DQ".equals(chain.request().header("Method"))) return chain.proceed(chain.request());
            release.join();
            okhttp3.Response response = chain.proceed(chain.request());
            // Set only after the held request's response has come back from the server.
            answered.set(true);
            return response;
        }).build();
        try {
            CloudSignDocActivity docs = Robolectric.buildActivity(CloudSignDocActivity.class).setup().get();
            View root = docs.findViewById(R.id.contentFrame);
            // Switches to the signed tab while the first to-sign page is still held back.
            docs.findViewById(R.id.signed_tab).performClick();
            waitUntil(() -> laidOutText(root).contains("2023年度服务协议"));
            // Lets the held to-sign reply through only after the signed list is on screen.
            release.complete(null);
            waitUntil(answered::get);
            // Drains the main looper so that any callback of the late reply has run before the
            // check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The late to-sign reply must not replace the signed list that is on screen.
            assertTrue(laidOutText(root).contains("2023年度服务协议"));
        } finally {
            // Restored even if the test fails, so later tests use the unmodified client.
            com.elvelin.framework.util.AsyncHttpUtils.httpClient = original;
        }
    }

    @Test
    public void theSignedListShowsTheLastFilterChosenWhileAnEarlierOneWasLoading() {
        activeClient();
        CloudSignDocActivity docs = Robolectric.buildActivity(CloudSignDocActivity.class).setup().get();
        View root = docs.findViewById(R.id.contentFrame);
        docs.findViewById(R.id.signed_tab).performClick();
        waitUntil(() -> laidOutText(root).contains("2023年度服务协议"));
        com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocListFragment signed = null;
        // The visible child fragment under the first top-level fragment is the signed tab's list.
        for (Fragment f : docs.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f.isVisible()) signed = (com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocListFragment) f;
        }
        // Time filter index 4, over a year, which brings in the 2022 agreement.
        signed.onConfirm(4, signed.timeTypeRequestCode); // 一年以上
        waitUntil(() -> laidOutText(root).contains("2022年度服务协议"));
        // Two filter changes in a row without waiting; only the last choice should decide what the
        // list shows.
        signed.onConfirm(0, signed.timeTypeRequestCode); // 本月
        signed.onConfirm(1, signed.fileTypeRequestCode); // 销售, none signed: chosen before 本月's answer came
        // Once the 2022 entry is gone, the list follows the last filter. Selling within this month
        // has nothing signed, so the 2023 agreement is absent too.
        waitUntil(() -> !laidOutText(root).contains("2022年度服务协议"));
        assertFalse(laidOutText(root).contains("2023年度服务协议"));
    }
}
