/*
 * Robolectric flows over bank cards, account registration, credit records and several older
 * screens, all checked against the data behind the inherited server field. The helpers set a
 * logged-in account, take the next started intent, type into fields, lay a view tree out at
 * 1080×1920, and find or tap a row by its exact text. A RecyclerView only has row children after a
 * layout pass, which is why layout comes first. Tests drive real activities, dialogs and popups,
 * hand activity results back by hand where needed, and read the server's state through RegMethods
 * and PasswordMethods.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.bank_card.BankCardsAuthActivity;
import com.elvelin.framework.bank_card.BankCardsListActivity;
import com.elvelin.framework.bank_card.SelectBankActivity;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.register.activity.CompanyRegisterActivity2;
import com.elvelin.framework.register.activity.ProtocalActivity;
import com.elvelin.framework.register.activity.RegisterAccountActivity;
import com.elvelin.framework.ui22.personal.bankcard.BankCardValidateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PasswordMethods;
import server.RegMethods;
import server.SignMethods;

/** Bank cards, registration, and the old role picker, password, help and
 * submitted screens of role/, myself/ and userinfo/. */
@RunWith(RobolectricTestRunner.class)
public class RegTest extends AppTest {

    // ---- helpers -------------------------------------------------------------------------------

    /** The app as after a login of this account: requests carry its Account header. */
    private static void loggedInAs(String account, String password) {
        AppPrefs.setAgreedProtocol(App.getInstance());
        // Only bootInfo is set, without running the boot screen, and the password goes in as its
        // upper-cased hash.
        App.getInstance().getGlobalData().bootInfo =
                new BootInfo(account, HashUtils.hashString(password).toUpperCase(), "");
    }

    private static Intent nextStarted(Activity activity) {
        // Waiting on peek and then taking with get removes exactly the intent that was waited for.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void layOut(View view) {
        // An exact 1080×1920 measure and layout lets RecyclerViews bind their visible rows.
        // Without this pass, find has no row children to reach.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static TextView find(View view, String text) {
        // The search is depth-first: the first TextView in child order whose whole text equals the
        // given text wins. Partial matches do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // The null returned for no match is what lets tapRow keep waiting.
        return null;
    }

    /** Taps the row of a list that shows this text (the row itself, the one holding the text). */
    private static void tapRow(RecyclerView rv, String text) {
        waitUntil(() -> {
            // Every try lays the whole window out again, because rows bound after data arrives
            // only appear on the next layout.
            layOut(rv.getRootView());
            return find(rv, text) != null;
        });
        View row = find(rv, text);
        while (row.getParent() != rv) row = (View) row.getParent();
        row.performClick();
    }

    private static String shown(View view) {
        // The whole window is laid out first, so list rows are current before their text is read.
        layOut(view.getRootView());
        return textOf(view);
    }

    // ---- adding a bank card --------------------------------------------------------

    @Test
    public void addingACardPicksTheBankAndPlaceAndOpensTheValidation() {
        loggedInAs("13800000082", "828282");
        BankCardsAddActivity add = Robolectric.buildActivity(BankCardsAddActivity.class).setup().get();
        // The account holder's name comes from the server, and its arrival marks the screen as
        // ready.
        waitUntil(() -> "郑十".equals(((TextView) add.findViewById(R.id.name)).getText().toString()));

        // Nothing chosen yet: the first missing thing is named and nothing is sent.
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请填写开户行及编码", ShadowToast.getTextOfLatestToast());

        // The bank: searched by keyword, a full page of 20 then the next page, tapped row returned.
        add.findViewById(R.id.bank_tab).performClick();
        SelectBankActivity pick = launch(nextStarted(add), SelectBankActivity.class);
        type(pick, R.id.et, "南京");
        pick.findViewById(R.id.action).performClick();
        RecyclerView banks = pick.findViewById(R.id.rv);
        tapRow(banks, "交通银行股份有限公司南京分行");
        assertTrue(pick.isFinishing());
        // The finished picker's result stays in its shadow. It is handed to the add screen by
        // hand, with the picker's component, as if the picker had returned.
        Intent picked = shadowOf(pick).getResultIntent();
        shadowOf(add).receiveResult(new Intent(add, SelectBankActivity.class), Activity.RESULT_OK, picked);
        // The bank field shows the bank's name and its code on two lines.
        assertEquals("交通银行股份有限公司南京分行\n301301000006", ((TextView) add.findViewById(R.id.bank)).getText().toString());

        // The place: province then city from the bank network's list.
        add.findViewById(R.id.bank_loc_tab).performClick();
        waitUntil(() -> !add.getSupportFragmentManager().getFragments().isEmpty());
        // The place dialog is the add screen's first fragment, and its list only exists once the
        // dialog's view has been created.
        DialogFragment dialog = (DialogFragment) add.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> dialog.getView() != null);
        RecyclerView places = dialog.getView().findViewById(R.id.rv);
        tapRow(places, "江苏省");
        // The province tap refills the same list with that province's cities, so the second tap
        // finds the city there.
        tapRow(places, "苏州市");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("江苏省苏州市", ((TextView) add.findViewById(R.id.bank_loc)).getText().toString());

        // The card number is typed with spaces, in groups of four.
        type(add, R.id.bank_card, "6222 0210 0100 0082");
        add.findViewById(R.id.confirm).performClick();
        BankCardValidateActivity validate = launch(nextStarted(add), BankCardValidateActivity.class);
        assertTrue(add.isFinishing());
        String orderId = validate.getIntent().getStringExtra("orderId");
        // A complete form starts the validation screen and closes the add screen. The server now
        // holds a paid-in amount for the new order id.
        assertNotNull(RegMethods.paidAmount(server, "13800000082", orderId));
    }

    @Test
    public void theBankSearchPagesThroughTwentyAtATime() {
        loggedInAs("13800000082", "828282");
        SelectBankActivity pick = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        // 22 bank names hold this keyword, so the first page is full at 20, and a second page of 2
        // follows.
        type(pick, R.id.et, "建设银行");
        pick.findViewById(R.id.action).performClick();
        RecyclerView banks = pick.findViewById(R.id.rv);
        // A full first page of 20 offers more; tapping the footer brings the second page: 22 banks
        // hold "建设银行", and then there is no more.
        tapRow(banks, pick.getString(R.string.loadmore));
        waitUntil(() -> {
            // Scrolling to the last item and laying out on every try binds the rows near the end
            // of the list, past the first page.
            banks.scrollToPosition(banks.getAdapter().getItemCount() - 1);
            layOut(pick.getWindow().getDecorView());
            return find(banks, "中国建设银行股份有限公司南京第21支行") != null;
        });
        // The footer now reads "no more data" and is the last row.
        assertTrue(textOf(banks).endsWith(pick.getString(R.string.nomoredata) + "\n"));
        // The adapter wraps the banks with a load-more footer. The wrapped count leaves the footer
        // out: 20 + 2 = 22.
        assertEquals(22, ((com.elvelin.framework.common.LoadMoreAdapter) banks.getAdapter()).getWrappedAdapter().getItemCount());
    }

    // ---- the card list and verifying a pending card -------------------------------

    @Test
    public void aPendingCardIsVerifiedWithTheAmountPaidIntoItAndMovesToTheVerifiedList() {
        loggedInAs("13800000081", "818181");
        // A card added earlier, waiting for its amount.
        request.RequestSender.Call<com.elvelin.framework.bank_card.AddBankCardRes> added = request.RequestSender.send(
                new com.elvelin.framework.webservices.req.AddBankAccountReq("招商银行股份有限公司杭州分行", "308331000007",
                        "6214830100000081", "33", "3310"));
        waitUntil(() -> added.getValue() != null);
        // The order id links the card to the amount the server paid into it.
        String orderId = added.getValue().Data.OrderId;

        BankCardsListActivity list = Robolectric.buildActivity(BankCardsListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        waitUntil(() -> shown(rv).contains("已认证"));
        // Pending cards come first, under a 未认证 header, with bank code and place; verified ones
        // follow under 已认证. Card numbers are shown in groups of four.
        assertEquals("未认证\n招商银行股份有限公司杭州分行\n308331000007\n6214 8301 0000 0081\n浙江省杭州市\n"
                + "已认证\n中国工商银行股份有限公司上海市徐汇支行\n6222 0210 0100 0081\n", shown(rv));

        // Only one pending card at a time.
        list.findViewById(R.id.add).performClick();
        assertEquals("只能有一条待确认数据，只有认证成功之后，才可以再添加其他银行账户", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any screen is started.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());

        tapRow(rv, "招商银行股份有限公司杭州分行");
        BankCardsAuthActivity auth = launch(nextStarted(list), BankCardsAuthActivity.class);
        auth.findViewById(R.id.confirm).performClick();
        assertEquals("未输入金额", ShadowToast.getTextOfLatestToast());

        String paid = RegMethods.paidAmount(server, "13800000081", orderId);
        // The wrong amount is one cent above the paid one. BigDecimal keeps the decimal text
        // exact; for example, 0.37 becomes 0.38.
        String wrong = new java.math.BigDecimal(paid).add(new java.math.BigDecimal("0.01")).toPlainString();
        type(auth, R.id.amount, wrong);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the click debouncer lets the next tap through
        auth.findViewById(R.id.confirm).performClick();
        // The server counts the wrong try, and the auth screen stays open for another.
        waitUntil(() -> RegMethods.wrongTries(server, "13800000081", orderId) == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(auth.isFinishing());

        // The exact paid amount verifies the card.
        type(auth, R.id.amount, paid);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        auth.findViewById(R.id.confirm).performClick();
        waitUntil(auth::isFinishing);
        // The list hears of it and reloads: both cards verified, no headers.
        waitUntil(() -> !shown(rv).contains("未认证") && shown(rv).contains("招商银行"));
        assertEquals("中国工商银行股份有限公司上海市徐汇支行\n6222 0210 0100 0081\n"
                + "招商银行股份有限公司杭州分行\n6214 8301 0000 0081\n", shown(rv));
        // The server no longer holds a paid-in amount for the verified order.
        assertEquals(null, RegMethods.paidAmount(server, "13800000081", orderId));
    }

    // ---- registration step 1 and its two agreements -------------------------------

    /** The agreement page as it opens: once the page has loaded, its button unlocks after 5 s. */
    private static ProtocalActivity agreementPage(Intent intent, String title, String button) {
        ProtocalActivity page = launch(intent, ProtocalActivity.class);
        assertTrue(textOf(page.getWindow().getDecorView()).contains(title));
        android.webkit.WebView web = page.findViewById(R.id.webView);
        // onPageFinished is called by hand with the last loaded URL, since the countdown starts
        // from the finished load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView confirm = page.findViewById(R.id.confirm);
        // Until the countdown ends, the button shows its text followed by the remaining time in
        // brackets.
        assertTrue(confirm.getText().toString(), confirm.getText().toString().startsWith(button + "("));
        confirm.performClick();
        // A tap during the countdown does nothing, and the page stays open.
        assertFalse(page.isFinishing());
        // Six seconds of looper time cover the five-second lock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(button, confirm.getText().toString());
        // The unlocked tap agrees, and the page then either starts the next agreement or finishes.
        confirm.performClick();
        return page;
    }

    @Test
    public void registeringAnAccountChecksTheNameTakesBothAgreementsAndTheTextedCode() {
        RegisterAccountActivity reg = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        EditText account = reg.findViewById(R.id.account_input);

        // A taken name is refused when the field is left, and emptied.
        account.setText("13800000001");
        // The focus listener is called directly with focus lost, because losing focus is what
        // triggers the name check.
        account.getOnFocusChangeListener().onFocusChange(account, false);
        // String.valueOf keeps the comparison from failing on a null result while no toast has
        // been shown yet.
        waitUntil(() -> "该账号已被注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", account.getText().toString());

        account.setText("shop81");
        account.getOnFocusChangeListener().onFocusChange(account, false);
        type(reg, R.id.phone_input, "13900000081");
        // The field's tag holding the name marks that the server accepted it.
        waitUntil(() -> "shop81".equals(account.getTag()));
        reg.findViewById(R.id.get_captcha_code).performClick();
        // Once the code has been sent, the code button turns into a countdown starting with 剩余.
        waitUntil(() -> ((TextView) reg.findViewById(R.id.get_captcha_code)).getText().toString().startsWith("剩余"));

        type(reg, R.id.password_input, "abc12345");
        type(reg, R.id.confirm_password_input, "abc12345");
        type(reg, R.id.email_input, "shop81@example.com");
        type(reg, R.id.contact_name_input, "冯十一");
        // The code the server texted is read straight from the server's record.
        type(reg, R.id.captcha_input, PasswordMethods.sentCode(server, "13900000081"));
        reg.findViewById(R.id.submit).performClick();
        // Without both agreements, the submit is refused with a toast naming them.
        assertEquals("请您阅读并同意《注册协议及风险责任书》", ShadowToast.getTextOfLatestToast());

        // The agreement, then the risk statement; agreeing to the last one agrees to both.
        reg.findViewById(R.id.protocalLayout).performClick();
        // The agreement page's request code is kept, so its result can be handed back below.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        Intent first = nextStarted(reg);
        ProtocalActivity agreement = agreementPage(first, "《注册协议》(1/2)", "我已阅读并同意上述协议，下一步");
        Intent second = nextStarted(agreement);
        ProtocalActivity risk = agreementPage(second, "《风险责任书》(2/2)", "我已阅读并知晓风险");
        assertTrue(risk.isFinishing());
        // The risk page's result is given to the first page, which then finishes too.
        shadowOf(agreement).receiveResult(second, shadowOf(risk).getResultCode(), null);
        assertTrue(agreement.isFinishing());
        // (Both pages' intents look alike to Robolectric's result routing: hand the result back by hand.)
        reg.onActivityResult(asked.requestCode, shadowOf(agreement).getResultCode(), null);
        // The returned result activates the agree mark, and only then can the submit go through.
        assertTrue(reg.findViewById(R.id.protocol_agree_img).isActivated());

        reg.findViewById(R.id.submit).performClick();
        Intent next = nextStarted(reg);
        assertEquals(CompanyRegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("shop81", next.getStringExtra("Account"));
        // The name is now taken.
        account.setText("shop81");
        account.getOnFocusChangeListener().onFocusChange(account, false);
        waitUntil(() -> "该账号已被注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // ---- registration step 2, a registration sent back for changes ------------------------

    @Test
    public void aRegistrationSentBackIsReloadedCorrectedAndResent() {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        CompanyRegisterActivity2 form = Robolectric.buildActivity(CompanyRegisterActivity2.class,
                new Intent(App.getInstance(), CompanyRegisterActivity2.class)
                        .putExtra("Account", "13800000083").putExtra("OrderId", "R0083")).setup().get();
        EditText idNumber = form.findViewById(R.id.idcard_number_input);
        // The stored ID number has 17 characters. The corrected one typed below has 18.
        waitUntil(() -> "33010619800101001".equals(idNumber.getText().toString()));
        String shown = textOf(form.getWindow().getDecorView());
        assertTrue(shown, shown.contains("杭州示例贸易有限公司") && shown.contains("浙江省杭州市西湖区北山街道")
                && shown.contains("长期有效") && shown.contains("中国"));

        // The wrong ID number is refused by the server: no confirmation, the form stays.
        form.findViewById(R.id.submit).performClick();
        // With no dialog coming, the wait's signal is the submit button's text returning to its
        // normal label when the request ends.
        waitUntil(() -> form.getString(R.string.submit).equals(((TextView) form.findViewById(R.id.submit)).getText().toString()));
        // No AppCompat AlertDialog was shown, so the success dialog never came.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The record keeps its sent-back status.
        assertEquals("审核未通过", RegMethods.registrationField(server, "R0083", "Status"));

        idNumber.setText("330106198001010012");
        form.findViewById(R.id.submit).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textOf(done.getWindow().getDecorView()).contains("提交成功"));
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Acknowledging the success dialog leads to the login screen.
        assertEquals(com.elvelin.framework.boot.LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals("待审核", RegMethods.registrationField(server, "R0083", "Status"));
        assertEquals("330106198001010012", RegMethods.registrationField(server, "R0083", "RepresentativeIDNumber"));
        // The ID photo path loaded with the form is sent back as it was.
        assertEquals("/img/R0083/front.jpg", RegMethods.registrationField(server, "R0083", "FrontOfIDCard"));
    }

    // ---- the bank choice popup -----------------------------------------------------------

    @Test
    public void theBankPopupListsTheBanksAndHandsOnTheTappedOne() {
        SelectBankActivity host = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        java.util.List<com.elvelin.framework.bank_card.BankItemsForChoiceRes.Item> chosen = new java.util.ArrayList<>();
        com.elvelin.framework.bank_card.BankItemsForChoicesPopup popup =
                new com.elvelin.framework.bank_card.BankItemsForChoicesPopup(host, chosen::add, 800);
        java.util.List<com.elvelin.framework.bank_card.BankItemsForChoiceRes.Item> banks = new java.util.ArrayList<>();
        for (String[] b : new String[][]{{"中国银行股份有限公司苏州分行", "104305000004"}, {"招商银行股份有限公司杭州分行", "308331000007"}}) {
            com.elvelin.framework.bank_card.BankItemsForChoiceRes.Item item = new com.elvelin.framework.bank_card.BankItemsForChoiceRes.Item();
            item.Name = b[0];
            item.Code = b[1];
            banks.add(item);
        }
        // The popup is shown before its data is set, so the list fills while it is already
        // showing.
        popup.showAsDropDown(host.findViewById(R.id.et));
        popup.setData(banks);
        RecyclerView rv = (RecyclerView) popup.getContentView();
        tapRow(rv, "招商银行股份有限公司杭州分行");
        assertEquals(1, chosen.size());
        assertEquals("308331000007", chosen.get(0).Code);
        // Handing an item on also closes the popup.
        assertFalse(popup.isShowing());
    }

    // ---- the help centre, from the settings ---------------------------------------------

    @Test
    public void theHelpCentreListsTheServersPagesAndTheAccountCancellationNotice() {
        loggedInAs("13800000081", "818181");
        com.elvelin.framework.myself.activity.MySetActivity settings =
                Robolectric.buildActivity(com.elvelin.framework.myself.activity.MySetActivity.class).setup().get();
        settings.findViewById(R.id.llyt_setting_help).performClick();
        com.elvelin.framework.myself.activity.HelpActivity help =
                launch(nextStarted(settings), com.elvelin.framework.myself.activity.HelpActivity.class);
        RecyclerView rv = help.findViewById(R.id.rv);
        // The last help row marks that the list has loaded.
        waitUntil(() -> shown(rv).contains("账户注销"));
        assertEquals("如何下单\n如何添加银行卡\n常见问题\n账户注销\n", shown(rv));

        tapRow(rv, "如何添加银行卡");
        Intent page = nextStarted(help);
        assertEquals(com.elvelin.framework.web.WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A help page opens in the web screen, with a URL ending in the page's path.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/help/bankcard.html"));

        tapRow(rv, "账户注销");
        // The cancellation row opens a notice dialog instead of a web page.
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textOf(notice.getWindow().getDecorView()).contains("service@mall.example"));
    }

    // ---- the old role-then-company picker ------------------------------------------------

    @Test
    public void theOldPickerTakesTheRoleThenItsOnlyCompanyAndEntersTheApp() {
        loggedInAs("13800000002", "654321");
        // The roles are built by hand, in the shape the login returns them.
        java.util.List<com.elvelin.framework.entry.LoginOrgan.Type> roles = new java.util.ArrayList<>();
        for (String[] r : new String[][]{{"6", "采购员"}, {"8", "店长"}}) {
            com.elvelin.framework.entry.LoginOrgan.Type type = new com.elvelin.framework.entry.LoginOrgan.Type();
            type.RoleID = r[0];
            type.RoleName = r[1];
            roles.add(type);
        }
        // As the login hands the roles on.
        com.elvelin.framework.activity.GlobalData.getInstance(App.getInstance()).updateOrganTypes(roles);

        com.elvelin.framework.role.SelectRoleAndCompanyActivity picker =
                Robolectric.buildActivity(com.elvelin.framework.role.SelectRoleAndCompanyActivity.class).setup().get();
        View screen = picker.getWindow().getDecorView();
        waitUntil(() -> shown(screen).contains("选择角色进入"));
        assertTrue(shown(screen), shown(screen).contains("采购员\n店长"));

        // 店长 works for one company only: it is taken without asking.
        find(screen, "店长").performClick();
        waitUntil(picker::isFinishing);
        // With role and company taken, the picker finishes with RESULT_OK, opens the tab
        // transition, and saves both choices as defaults: client C2002 and role 8.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(com.elvelin.framework.activity.TabTransitionActivity.class.getName(),
                nextStarted(picker).getComponent().getClassName());
        assertEquals("C2002", com.elvelin.framework.util.AppPreferences.get().getPreferences().getString("SelectUserDefaultClient", ""));
        assertEquals("8", com.elvelin.framework.util.AppPreferences.get().getPreferences().getString("SelectUserDefaultRole", ""));
    }

    @Test
    public void theOldPickerOfASoleRoleClosesFromItsCompanies() {
        loggedInAs("13800000002", "654321");
        com.elvelin.framework.entry.LoginOrgan.Type role = new com.elvelin.framework.entry.LoginOrgan.Type();
        role.RoleID = "6";
        role.RoleName = "采购员";
        com.elvelin.framework.activity.GlobalData.getInstance(App.getInstance()).updateOrganTypes(java.util.Collections.singletonList(role));

        com.elvelin.framework.role.SelectRoleAndCompanyActivity picker =
                Robolectric.buildActivity(com.elvelin.framework.role.SelectRoleAndCompanyActivity.class).setup().get();
        View screen = picker.getWindow().getDecorView();
        // The sole role is taken without asking; it works for two companies.
        waitUntil(() -> shown(screen).contains("请选择公司(采购员)"));
        screen.findViewById(R.id.close).performClick();
        // Closing the company list ends the whole picker.
        assertTrue(picker.isFinishing());
    }

    // ---- the old change-password screen --------------------------------------------------

    @Test
    public void theOldChangePasswordScreenNeedsTheTextedCodeAndTheOldPassword() {
        loggedInAs("13800000082", "828282");
        com.elvelin.framework.myself.activity.MySelfModifyPasswordActivity screen =
                Robolectric.buildActivity(com.elvelin.framework.myself.activity.MySelfModifyPasswordActivity.class).setup().get();
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        screen.findViewById(R.id.get_code).performClick();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv)).getText().toString().startsWith("已将验证码发送至手机号"));
        // After the code is sent, the code button stays disabled.
        assertFalse(screen.findViewById(R.id.get_code).isEnabled());

        View submit = screen.findViewById(R.id.myself_modifypwd_btn);
        type(screen, R.id.oldpwd, "000000");
        type(screen, R.id.newpwd, "newpass82");
        type(screen, R.id.newpwd2, "newpass82");
        // With all three passwords filled, submit still stays disabled until the code is typed.
        assertFalse(submit.isEnabled());
        type(screen, R.id.code_et, PasswordMethods.sentCode(server, "13800000082"));
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The server refuses the wrong old password, and the screen stays open.
        waitUntil(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        type(screen, R.id.oldpwd, "828282");
        submit.performClick();
        waitUntil(screen::isFinishing);
        // On success, the screen finishes with result code 11.
        assertEquals(11, shadowOf(screen).getResultCode());
        request.RequestSender.Call<com.elvelin.framework.activity.response.LoginRolesResponse> login = request.RequestSender.send(
                new com.elvelin.framework.boot.LoginReq("13800000082", HashUtils.hashString("newpass82")));
        waitUntil(() -> login.getValue() != null);
        // A fresh login with the new password's hash shows the server stored the change.
        assertTrue(login.getValue().Message, login.getValue().isSuccess());
    }

    // ---- the old "information submitted" screen ------------------------------------------

    @Test
    public void theSubmittedNoticeNamesTheAccountAndLeadsOnByTheSubmitType() {
        // The screen reads the account and the submit type from AppPreferences, so both are set
        // before it is built.
        com.elvelin.framework.util.AppPreferences.get().put("Account_Login", "shop81");
        com.elvelin.framework.util.AppPreferences.get().put("SubmitType", "1");
        com.elvelin.framework.userinfo.activity.CompanySuccessActivity done =
                Robolectric.buildActivity(com.elvelin.framework.userinfo.activity.CompanySuccessActivity.class).setup().get();
        assertTrue(textOf(done.getWindow().getDecorView()).contains("账号shop81的资料已提交"));
        done.findViewById(R.id.but_ok).performClick();
        Intent next = nextStarted(done);
        assertEquals(com.elvelin.framework.main.MainActivity.class.getName(), next.getComponent().getClassName());
        // Submit type 1 leads to the main screen with tab number 4, and closes this screen.
        assertEquals(4, next.getIntExtra("tabNum", 0));
        assertTrue(done.isFinishing());

        // Submit type 2 leads to the tab transition instead.
        com.elvelin.framework.util.AppPreferences.get().put("SubmitType", "2");
        com.elvelin.framework.userinfo.activity.CompanySuccessActivity again =
                Robolectric.buildActivity(com.elvelin.framework.userinfo.activity.CompanySuccessActivity.class).setup().get();
        again.findViewById(R.id.but_ok).performClick();
        assertEquals(com.elvelin.framework.activity.TabTransitionActivity.class.getName(),
                nextStarted(again).getComponent().getClassName());
    }

    // ---- the invoice type picker ---------------------------------------------------------

    @Test
    public void theInvoiceTypePickerNeedsAChoiceAndHandsItOn() {
        // HelpActivity only hosts the dialog. The dialog is shown through the platform
        // FragmentManager that getFragmentManager returns.
        Activity host = Robolectric.buildActivity(com.elvelin.framework.myself.activity.HelpActivity.class).setup().get();
        java.util.List<com.elvelin.framework.register.entity.InvoiceTypeEntity> types = new java.util.ArrayList<>();
        for (String[] t : new String[][]{{"2", "不需要发票"}, {"1", "增值税普通发票"}, {"0", "增值税专用发票"}}) {
            com.elvelin.framework.register.entity.InvoiceTypeEntity type = new com.elvelin.framework.register.entity.InvoiceTypeEntity();
            type.invoiceTypeId = t[0];
            type.invoiceTitle = t[1];
            types.add(type);
        }
        java.util.List<com.elvelin.framework.register.entity.InvoiceTypeEntity> chosen = new java.util.ArrayList<>();
        com.elvelin.framework.register.dialog.ChooseInvoiceTypeDialog dialog =
                com.elvelin.framework.register.dialog.ChooseInvoiceTypeDialog.newInstance(types, chosen::add);
        dialog.show(host.getFragmentManager(), "invoice");
        // Running the pending transaction makes the dialog's view exist at once.
        host.getFragmentManager().executePendingTransactions();
        RecyclerView rv = dialog.getView().findViewById(R.id.recycle_view);
        waitUntil(() -> {
            layOut(rv.getRootView());
            return find(rv, "增值税专用发票") != null;
        });

        dialog.getView().findViewById(R.id.confirm).performClick();
        // Confirming with nothing selected is refused.
        assertEquals("请选择发票类型", ShadowToast.getTextOfLatestToast());
        tapRow(rv, "增值税专用发票");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals(1, chosen.size());
        // The id of the chosen third type comes back.
        assertEquals("0", chosen.get(0).invoiceTypeId);
        assertFalse(types.get(2).isSelect); // the caller's list is left as it was
        host.getFragmentManager().executePendingTransactions();
        // After handing on the choice, the dialog dismisses itself.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aLicensePhotoIsProcessedAndUploadedAndABrokenOneIsRefused() throws Exception {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        CompanyRegisterActivity2 form = Robolectric.buildActivity(CompanyRegisterActivity2.class,
                new Intent(App.getInstance(), CompanyRegisterActivity2.class).putExtra("Account", "shop81")).setup().get();
        TextView state = form.findViewById(R.id.textView1);
        // The count taken before any photo is the baseline, so only this test's uploads are
        // compared.
        int before = RegMethods.uploadedImages(server, "license");

        // A photo as the camera or gallery hands it to the screen.
        java.io.File photo = photo(form, 0xFF3366CC);
        // onPic is called as a photo picker's result would be, with the licence request code.
        form.onPic(CompanyRegisterActivity2.REQUEST_CODE_LICENSE, java.util.Collections.singletonList(android.net.Uri.fromFile(photo)));
        // Once processing and upload succeed, the state label is hidden.
        waitUntil(() -> state.getVisibility() == View.GONE);
        assertEquals(before + 1, RegMethods.uploadedImages(server, "license"));

        // A file that is no image fails in processing and says so.
        java.io.File junk = new java.io.File(form.getCacheDir(), "junk.png");
        java.nio.file.Files.write(junk.toPath(), "not an image".getBytes());
        form.onPic(CompanyRegisterActivity2.REQUEST_CODE_LICENSE, java.util.Collections.singletonList(android.net.Uri.fromFile(junk)));
        // The failed file shows the state label with text ending in 失败, and no upload is counted.
        waitUntil(() -> state.getVisibility() == View.VISIBLE && state.getText().toString().endsWith("失败"));
        assertEquals(before + 1, RegMethods.uploadedImages(server, "license"));
        form.findViewById(R.id.submit).performClick();
        // Submit is refused while the licence photo is in its failed state.
        assertEquals("营业执照图片处理/上传失败，需重试", ShadowToast.getTextOfLatestToast());
    }

    // ---- the credit records (我的工具 → 资信资料) -----------------------------

    /** 13800000001 logged in through the boot, as 采购员 of C1001 (whose records credit.json holds). */
    private static void bootedAsBuyer() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        // This runs like a saved login, but only BootMainActivity goes as far as its main tabs,
        // and no main screen is opened.
        com.elvelin.framework.boot.AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000001",
                HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "华东示例商贸有限公司"));
        com.elvelin.framework.boot.BootMainActivity boot = Robolectric.buildActivity(com.elvelin.framework.boot.BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(com.elvelin.framework.main.MainTabsFragment.class.getSimpleName()) != null);
    }

    /** Taps a row of the list's filter sheet (its status tabs, or the type or date choices). */
    private static void pickInSheet(androidx.fragment.app.FragmentActivity screen, int listId, String text) {
        // Running pending transactions makes the sheet that a tab just opened the manager's first
        // fragment.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The sheet's list lives in the dialog's window, so it is found through getDialog.
        tapRow(sheet.getDialog().findViewById(listId), text);
    }

    @Test
    public void theCreditRecordsAreFilteredByStateTypeAndDateAndASubmittedOneOffersItsDocument() {
        bootedAsBuyer();
        com.elvelin.framework.submit_resources.list.ResourcesListActivity screen = Robolectric.buildActivity(
                com.elvelin.framework.submit_resources.list.ResourcesListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv2);
        tapRow(list, "ZX1001003"); // 已保存 first: the saved record opens in the editor
        Intent edit = nextStarted(screen);
        assertEquals("ZX1001003", edit.getStringExtra("id"));

        // The status tabs are a list as well. Tapping 审核成功 switches the records shown.
        tapRow(screen.findViewById(R.id.rv), "审核成功");
        waitUntil(() -> shown(list).contains("ZX1001001"));
        screen.findViewById(R.id.tab2).performClick(); // the date: approved 200 days ago, not within three months
        pickInSheet(screen, R.id.rv2, "最近三个月");
        waitUntil(() -> !shown(list).contains("ZX1001001"));
        // The date tab shows the range that was picked.
        assertEquals("最近三个月", ((TextView) screen.findViewById(R.id.date)).getText().toString());

        tapRow(screen.findViewById(R.id.rv), "待审核");
        waitUntil(() -> shown(list).contains("ZX1001002"));
        screen.findViewById(R.id.tab1).performClick(); // the type: the pending record is a 财务报表
        pickInSheet(screen, R.id.rv2, "担保函");
        // Choosing 担保函 hides the 财务报表 record. Choosing 财务报表 again brings it back for the tap
        // below.
        waitUntil(() -> !shown(list).contains("ZX1001002"));
        screen.findViewById(R.id.tab1).performClick();
        pickInSheet(screen, R.id.rv2, "财务报表");
        tapRow(list, "ZX1001002");
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog open = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown(open.getWindow().getDecorView()).contains("选择打开方式"));
        ((androidx.appcompat.app.AlertDialog) open).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pdf = nextStarted(screen); // 直接打开: the record's document, fetched from the server
        assertEquals(com.elvelin.framework.cloud_sign.PdfActivity2.class.getName(), pdf.getComponent().getClassName());
        // The data extra is a path to the fetched document, which must not be empty.
        assertTrue(new java.io.File(pdf.getStringExtra("data")).length() > 0);
    }

    @Test
    public void aNewCreditRecordNeedsAPhotoIsSavedWithItsTypeAndGoesToSigning() throws Exception {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        bootedAsBuyer();
        com.elvelin.framework.submit_resources.list.ResourcesListActivity list = Robolectric.buildActivity(
                com.elvelin.framework.submit_resources.list.ResourcesListActivity.class).setup().get();
        list.findViewById(R.id.add).performClick();
        com.elvelin.framework.submit_resources.edit.ResourceEditActivity edit =
                launch(nextStarted(list), com.elvelin.framework.submit_resources.edit.ResourceEditActivity.class);
        // The type tab only gets its listener once the types are loaded, so waiting for it avoids
        // a tap that does nothing.
        waitUntil(() -> edit.findViewById(R.id.type_tab).hasOnClickListeners());
        edit.findViewById(R.id.type_tab).performClick();
        pickInSheet(edit, R.id.rv, "担保函");
        waitUntil(() -> "担保函".equals(((TextView) edit.findViewById(R.id.type)).getText().toString()));
        edit.findViewById(R.id.confirm).performClick();
        // Saving with a type but no photo is refused.
        assertEquals("需上传至少一张图片", ShadowToast.getTextOfLatestToast());

        java.io.File photo = photo(edit, 0xFF3366CC);
        edit.onPic(0, java.util.Collections.singletonList(android.net.Uri.fromFile(photo)));
        edit.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "资料已保存".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rows = list.findViewById(R.id.rv2);
        // The saved record appears in the list that is still open underneath the editor.
        waitUntil(() -> shown(rows).contains("担保函")); // the list shows the new saved record

        edit.findViewById(R.id.option).performClick(); // 提交: the record's document, then signing
        Intent signing = nextStarted(edit);
        // The signing intent points to the record's PDF through the order id it also carries.
        assertTrue(signing.getStringExtra("webUrl"), signing.getStringExtra("webUrl").endsWith("/credit/" + signing.getStringExtra("orderId") + ".pdf"));
        SignMethods.restore(server);
        com.elvelin.framework.pickshopping.ui.YqzAuthActivity sign = launch(signing, com.elvelin.framework.pickshopping.ui.YqzAuthActivity.class);
        sign.findViewById(R.id.next).performClick(); // permission, face check, certificate, login, then SignatureCreditInformation
        waitUntil(sign::isFinishing);
        // Signing returns RESULT_OK, and the record then shows under 待审核.
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        tapRow(list.findViewById(R.id.rv), "待审核"); // the signed record now waits for its review
        waitUntil(() -> shown(rows).contains(signing.getStringExtra("orderId")));
    }

    @Test
    public void aPhotoOfANewCreditRecordReplacedByTheSamePhotoStays() throws Exception {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        bootedAsBuyer();
        com.elvelin.framework.submit_resources.list.ResourcesListActivity list = Robolectric.buildActivity(
                com.elvelin.framework.submit_resources.list.ResourcesListActivity.class).setup().get();
        list.findViewById(R.id.add).performClick();
        com.elvelin.framework.submit_resources.edit.ResourceEditActivity edit =
                launch(nextStarted(list), com.elvelin.framework.submit_resources.edit.ResourceEditActivity.class);
        android.net.Uri photo = android.net.Uri.fromFile(photo(edit, 0xFF3366CC));
        edit.onPic(0, java.util.Collections.singletonList(photo));
        edit.onPic(0, java.util.Collections.singletonList(photo)); // the photo tapped, and picked again
        RecyclerView images = edit.findViewById(R.id.rv);
        // Picking the same photo again does not add a second entry.
        assertEquals(2, images.getAdapter().getItemCount()); // the photo and the add slot
    }

    @Test
    public void aSavedCreditRecordIsCancelledAfterAConfirmation() {
        bootedAsBuyer();
        com.elvelin.framework.submit_resources.list.ResourcesListActivity list = Robolectric.buildActivity(
                com.elvelin.framework.submit_resources.list.ResourcesListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv2);
        // ZX1001004 is a saved record, so tapping it opens the editor.
        tapRow(rows, "ZX1001004");
        com.elvelin.framework.submit_resources.edit.ResourceEditActivity edit =
                launch(nextStarted(list), com.elvelin.framework.submit_resources.edit.ResourceEditActivity.class);
        // Its type shows once the record has loaded.
        waitUntil(() -> "营业执照".equals(((TextView) edit.findViewById(R.id.type)).getText().toString()));
        edit.findViewById(R.id.cancel).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
        // After the confirmation, the editor closes, and the record leaves the saved list and
        // shows under 已注销.
        waitUntil(() -> !shown(rows).contains("ZX1001004"));
        tapRow(list.findViewById(R.id.rv), "已注销");
        waitUntil(() -> shown(rows).contains("ZX1001004"));
    }

    @Test
    public void aCreditRecordsDetailShowsItsTypeStateAndTimes() {
        bootedAsBuyer();
        com.elvelin.framework.submit_resources.detail.ResourcesDetailActivity detail = Robolectric.buildActivity(
                com.elvelin.framework.submit_resources.detail.ResourcesDetailActivity.class,
                new Intent(App.getInstance(), com.elvelin.framework.submit_resources.detail.ResourcesDetailActivity.class)
                        .putExtra("orderId", "ZX1001001")).setup().get();
        waitUntil(() -> "审核成功".equals(((TextView) detail.findViewById(R.id.state)).getText().toString()));
        assertEquals("资料类型：营业执照", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        // An approved record shows its review-time line.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.check).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.check)).getText().toString().startsWith("审核时间：20"));
    }
}
