/*
 * Robolectric tests that drive the invoice, document-signing, pre-allocation, sales and
 * authorisation screens against the local test server. Each test logs in through Ui22Test.logIn,
 * opens a screen with Ui22Test.open, then polls with waitUntil until server data shows, because
 * replies arrive asynchronously. Results are checked through toasts, the intents a screen starts,
 * or the server's own state read through SignMethods. The authorisation tests call
 * SignMethods.restore first so each starts from the same store, while the others share server
 * state, so a save in one test can be seen by another. row and find locate list rows, including
 * rows of lists nested inside rows.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cloud_sign.CloudSignPdfActivity;
import com.elvelin.framework.in24.InvoiceManageActivity;
import com.elvelin.framework.in24.first_auth.ChangeFirstAuthorizationActivity;
import com.elvelin.framework.in24.first_auth.ChangeFirstAuthorizationPhoneActivity;
import com.elvelin.framework.in24.first_auth.FirstAuthViewModel2;
import com.elvelin.framework.in24.first_auth.FirstAuthorizationActivity;
import com.elvelin.framework.in24.sub_auth.SubAuthCodeViewModel;
import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationInfoActivity;
import com.elvelin.framework.in24.sub_auth.EditSubAuthorizationRolesActivity;
import com.elvelin.framework.in24.sub_auth.SubAuthorizationInfoActivity;
import com.elvelin.framework.ui22.cloud_sign.authorization_manage.AuthorizationManageListActivity;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrdersListActivity;
import com.elvelin.framework.in24.hongzi_notice_order.protocals.ProtocalsListActivity;
import com.elvelin.framework.in24.invoice_limit.InvoiceLimitActivity;
import com.elvelin.framework.in24.invoive_list.InvoiceListActivity;
import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.ui23.doc_sign.DocSignActivity;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.ui23.invoice_manage.InvoiceInfoEditActivity;
import com.elvelin.framework.ui23.invoice_manage.InvoiceInfoManageActivity;
import com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity;
import com.elvelin.framework.ui23.sale_amount_query.SaleAmountQueryActivity;

import com.elvelin.framework.boot.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import server.SignMethods;

/** The in24 / ui23 screens a user reaches from the tools: invoices, invoice settings, documents
 * to sign, pre-allocated goods and brand sales, for 13800000001 (C1001, data in server/in24.json). */
@RunWith(RobolectricTestRunner.class)
public class In24Test extends AppTest {

    /** The innermost list row under the view whose text contains the words (nested lists included). */
    static View row(View root, String words) {
        // Lays out the root before searching, since find only walks the children that are attached
        // at the moment; rows not yet bound cannot be matched.
        Ui22Test.laidOut(root);
        View found = find(root, words);
        // The failure message carries the whole text under the root, so a missing row can be told
        // apart from a list that never loaded.
        if (found == null) throw new AssertionError("no row with " + words + " in\n" + textOf(root));
        return found;
    }

    /**
     * Searches depth first and tries the children before the view itself, so the innermost match
     * wins: if an outer list's row holds an inner list whose row contains the words, recursion
     * reaches the inner list's row before the outer list checks its own rows. Only direct children
     * of a RecyclerView are ever returned; a plain ViewGroup never returns itself. It returns null
     * for a leaf view or when nothing matches.
     */
    private static View find(View view, String words) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = find(group.getChildAt(i), words);
                if (inner != null) return inner;
            }
            // This check runs only after every child subtree has failed, which is what gives
            // nested lists priority over their parent list.
            if (view instanceof RecyclerView) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (textOf(group.getChildAt(i)).contains(words)) return group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Kept as a short local name for the text a screen currently shows.
     */
    static String shown(FragmentActivity a) {
        return Ui22Test.shown(a);
    }

    @Test
    public void invoiceListShowsLastMonthsInvoicesAndMailsTheSelectedOnes() {
        Ui22Test.logIn();
        InvoiceListActivity list = Ui22Test.open(InvoiceListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv);
        // Waits for the second invoice number because the list fills from a server reply after the
        // screen opens.
        waitUntil(() -> textOf(Ui22Test.laidOut(rows)).contains("I1002"));
        // GetInvoiceInfo for the last month: the invoice of 120 days ago is not listed.
        String text = textOf(rows);
        assertTrue(text, text.contains("I1001") && text.contains("1,200.00") && !text.contains("I1003"));

        // Selects every listed row and confirms; the dialog text checked below expects exactly the
        // two invoices of the last month.
        list.findViewById(R.id.total).performClick();
        list.findViewById(R.id.confirm).performClick();
        // Idles the main looper so the pending fragment transaction that adds the InputDialog is
        // committed before the fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        InputDialog input = null;
        // If more than one InputDialog is attached, the last one in the manager's list is the one
        // used.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof InputDialog) input = (InputDialog) f;
        }
        assertNotNull(input);
        ((EditText) input.getView().findViewById(R.id.content)).setText("buyer@example.com");
        input.getView().findViewById(R.id.confirm).performClick();
        // The confirmation is the most recent dialog; its message must name the invoice count and
        // the typed address.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(textOf(ask.getWindow().getDecorView()), textOf(ask.getWindow().getDecorView()).contains("是否确认发送2张发票到邮箱：buyer@example.com"));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast only appears after the send request has been answered.
        waitUntil(() -> "发送成功，预计10分钟内送达".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invoiceSettingsShowTheKeptBillingInfo() {
        Ui22Test.logIn();
        InvoiceInfoManageActivity manage = Ui22Test.open(InvoiceInfoManageActivity.class, new Intent());
        TextView name = manage.findViewById(R.id.name);
        // (Another test may have renamed the title already.)
        waitUntil(() -> name.getText().toString().startsWith("华东示例商贸"));
        // Type of invoice and tax number are read from the whole screen text, not from single
        // views.
        String text = shown(manage);
        assertTrue(text, text.contains("增值税专用发票") && text.contains("91310000MA1EXAMPLE"));
    }

    @Test
    public void docSignListsTheDocumentsToSignThenTheSignedOnes() {
        Ui22Test.logIn();
        DocSignActivity docs = Ui22Test.open(DocSignActivity.class, new Intent());
        // On a timeout, the rethrown error carries what the screen shows and the latest toast,
        // which tells an empty list apart from a server error.
        try {
            waitUntil(() -> shown(docs).contains("2024年度购销合同"));
        } catch (AssertionError e) {
            throw new AssertionError(shown(docs) + " / " + ShadowToast.getTextOfLatestToast());
        }
        String text = shown(docs);
        // The first tab holds only documents still to sign, so the signed agreement must not
        // appear yet.
        assertTrue(text, text.contains("送货单 D2024062800020") && !text.contains("2023年度服务协议"));
        // Signed ones are filtered by the first file type (服务) and time (本月) the server offers.
        docs.findViewById(R.id.tab2).performClick();
        waitUntil(() -> shown(docs).contains("2023年度服务协议"));
        text = shown(docs);
        // The filter labels must be on screen, and both the unsigned contract and the older signed
        // agreement must be filtered out.
        assertTrue(text, text.contains("服务") && text.contains("本月") && !text.contains("2024年度购销合同") && !text.contains("2022年度服务协议"));
    }

    @Test
    public void preDistributionDeclinesTheSelectedGoods() {
        Ui22Test.logIn();
        PreDistributionActivity pre = Ui22Test.open(PreDistributionActivity.class, new Intent());
        View list = pre.findViewById(R.id.rv);
        try {
            // As above, a timeout reports the screen text and the latest toast.
            waitUntil(() -> textOf(Ui22Test.laidOut(list)).contains("预分货订单号：YFH3001"));
        } catch (AssertionError e) {
            throw new AssertionError(shown(pre) + " / " + ShadowToast.getTextOfLatestToast());
        }
        assertTrue(shown(pre), shown(pre).contains("示例饮料厂"));
        // The order's goods show once it is expanded.
        row(list, "预分货订单号：YFH3001").findViewById(R.id.view1).performClick();
        assertTrue(textOf(Ui22Test.laidOut(list)), textOf(list).contains("示例苏打水 350ml×24"));
        // Ticks the soda water row so that only this line is declined.
        row(list, "示例苏打水 350ml×24").findViewById(R.id.indicator).performClick();
        // Cancel asks first; the positive button of the latest dialog confirms the decline.
        pre.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // CancelYfhOrder declines all 6; the list is loaded again without them.
        waitUntil(() -> "成功拒绝".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after the decline, so this waits until the declined goods have gone.
        waitUntil(() -> !textOf(Ui22Test.laidOut(list)).contains("示例苏打水"));
        // Expands the order again after the reload to show what it still holds: the mineral water,
        // without the declined goods.
        row(list, "预分货订单号：YFH3001").findViewById(R.id.view1).performClick();
        String text = textOf(Ui22Test.laidOut(list));
        assertTrue(text, text.contains("示例矿泉水 550ml×24") && !text.contains("示例苏打水"));
    }

    @Test
    public void saleAmountQueryShowsTheBrandsMonthsOfTheLastThreeMonths() {
        Ui22Test.logIn();
        SaleAmountQueryActivity query = Ui22Test.open(SaleAmountQueryActivity.class, new Intent());
        // The query is sent only after this click; the brand name appearing marks that the reply
        // has been shown.
        query.findViewById(R.id.action).performClick();
        TextView brand = query.findViewById(R.id.brand_name);
        waitUntil(() -> "示例饮料".contentEquals(brand.getText()));
        String text = shown(query);
        // This month 3600 + 970, last month 1800; the sale of five months ago is out of range.
        assertTrue(text, text.contains("4570.00") && text.contains("1800.00") && !text.contains("720.00"));
    }

    @Test
    public void invoiceLimitShowsTheKeptLimitAndSavesANewOne() {
        Ui22Test.logIn();
        InvoiceLimitActivity limit = Ui22Test.open(InvoiceLimitActivity.class, new Intent());
        EditText amount = limit.findViewById(R.id.amount);
        // The kept limit is loaded from the server before it is overwritten.
        waitUntil(() -> "10000".contentEquals(amount.getText()));
        amount.setText("25000");
        limit.findViewById(R.id.confirm).performClick();
        // The screen finishes itself once the save has been answered.
        waitUntil(limit::isFinishing);
        // GetInvoiceLimit now answers the saved limit.
        InvoiceLimitActivity again = Ui22Test.open(InvoiceLimitActivity.class, new Intent());
        EditText shownAmount = again.findViewById(R.id.amount);
        waitUntil(() -> "25000".contentEquals(shownAmount.getText()));
    }

    @Test
    public void invoiceHubShowsTheSignedProtocolNoticeAndOpensTheInvoiceScreens() {
        Ui22Test.logIn();
        InvoiceManageActivity hub = Ui22Test.open(InvoiceManageActivity.class, new Intent());
        // GetRedYesYQZ: the client has a signed red-letter protocol.
        waitUntil(() -> hub.findViewById(R.id.notice).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.tab1).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // screen started by the click just before it.
        assertEquals(InvoiceListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tab2).performClick();
        assertEquals(InvoiceInfoManageActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tab4).performClick();
        assertEquals(InvoiceLimitActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedProtocolIsPickedForTheNoticeOrder() {
        Ui22Test.logIn();
        // The signed protocols are the ones the invoice hub loaded on the way in.
        InvoiceManageActivity hub = Ui22Test.open(InvoiceManageActivity.class, new Intent());
        waitUntil(() -> hub.findViewById(R.id.notice).getVisibility() == View.VISIBLE);
        ProtocalsListActivity protocals = Ui22Test.open(ProtocalsListActivity.class, new Intent());
        RecyclerView rows = protocals.findViewById(R.id.rv);
        waitUntil(() -> textOf(Ui22Test.laidOut(rows)).contains("HZ202406001"));
        // The later protocol is not offered for a notice order.
        assertFalse(textOf(rows).contains("HZ202407001"));
        row(rows, "HZ202406001").findViewById(R.id.indicator).performClick();
        protocals.findViewById(R.id.confirm).performClick();
        // Confirm finishes the picker at once, with the chosen protocol number in its result
        // intent.
        assertTrue(protocals.isFinishing());
        assertEquals("HZ202406001", shadowOf(protocals).getResultIntent().getStringExtra(ProtocalsListActivity.PROTOCAL_NO));
    }

    @Test
    public void noticeOrdersOfTheLastThreeMonthsListTheRejectedOneFirst() {
        Ui22Test.logIn();
        HongZiNoticeOrdersListActivity notices = Ui22Test.open(HongZiNoticeOrdersListActivity.class, new Intent());
        RecyclerView rows = notices.findViewById(R.id.rv);
        waitUntil(() -> textOf(Ui22Test.laidOut(rows)).contains("红字信息表 5月退货"));
        String text = textOf(rows);
        // GetRedAgreementList: last year's order is out of range; the rejected one comes first.
        assertTrue(text, !text.contains("去年退货") && text.indexOf("6月退货") < text.indexOf("5月退货") && text.contains("已拒绝"));
    }

    @Test
    public void anUploadedNoticeOrderNeedsItsAttachmentAndThenShowsInTheList() throws Exception {
        Ui22Test.logIn();
        com.elvelin.framework.in24.hongzi_notice_order.upload.UploadHongziNoticeOrderActivity upload = Ui22Test.open(
                com.elvelin.framework.in24.hongzi_notice_order.upload.UploadHongziNoticeOrderActivity.class,
                new Intent().putExtra("protocalNo", "HZ202406001"));
        ((EditText) upload.findViewById(R.id.invoice_name)).setText("RED0100");
        ((EditText) upload.findViewById(R.id.amount)).setText("88.50");
        // Submitting without an attachment is refused before any request, so the toast is checked
        // without waiting.
        upload.findViewById(R.id.submit).performClick();
        assertEquals("请上传信息表附件", ShadowToast.getTextOfLatestToast());

        // An image file handed to onPic for slot 0, as if picked from the gallery.
        java.io.File photo = photo(upload, 0xFFCC3333);
        upload.onPic(0, java.util.Collections.singletonList(android.net.Uri.fromFile(photo)));
        upload.findViewById(R.id.submit).performClick();
        // UploadRedFile keeps the attachment, SubmitRedData the notice order, waiting for approval.
        waitUntil(upload::isFinishing);
        HongZiNoticeOrdersListActivity notices = Ui22Test.open(HongZiNoticeOrdersListActivity.class, new Intent());
        RecyclerView rows = notices.findViewById(R.id.rv);
        waitUntil(() -> textOf(Ui22Test.laidOut(rows)).contains("红字信息表 RED0100"));
        // Ui22Test.row finds the new order's row so that its status, not another row's, is
        // checked.
        assertTrue(textOf(rows), textOf(Ui22Test.row(rows, "RED0100")).contains("待审批"));
    }

    @Test
    public void editedInvoiceSettingsAreSavedAndGoToSigning() {
        Ui22Test.logIn();
        InvoiceInfoManageActivity manage = Ui22Test.open(InvoiceInfoManageActivity.class, new Intent());
        TextView name = manage.findViewById(R.id.name);
        waitUntil(() -> name.getText().toString().startsWith("华东示例商贸"));
        manage.findViewById(R.id.edit).performClick();
        // The edit screen is started for a result, so it is read from the started-for-result
        // queue.
        Intent next = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(InvoiceInfoEditActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the next activity by itself, so the edit screen is built from
        // the captured intent.
        InvoiceInfoEditActivity edit = org.robolectric.Robolectric.buildActivity(InvoiceInfoEditActivity.class, next).setup().get();
        EditText title = edit.findViewById(R.id.name);
        // The edit screen opens with the title currently shown on the settings screen.
        assertEquals(name.getText().toString(), title.getText().toString());
        title.setText("华东示例商贸（上海）有限公司");
        // 保存 turns active once GetUserType has answered.
        waitUntil(() -> edit.findViewById(R.id.confirm).isActivated());
        edit.findViewById(R.id.confirm).performClick();
        // SaveCustomerBill keeps the settings; a first-type client signs them next.
        try {
            // A timeout reports the latest toast and the screen text, which shows why signing was
            // not started.
            waitUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        } catch (AssertionError e) {
            throw new AssertionError(ShadowToast.getTextOfLatestToast() + " / " + shown(edit));
        }
        Intent sign = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(YqzAuthActivity.class.getName(), sign.getComponent().getClassName());
        // The signing page is served by the local test server and names this client.
        assertTrue(sign.getStringExtra("webUrl"), sign.getStringExtra("webUrl").startsWith("http://127.0.0.1:" + server.port() + "/sign/invoice/KPC1001"));
        // A fresh settings screen has to show the new title, proving the save reached the server.
        InvoiceInfoManageActivity again = Ui22Test.open(InvoiceInfoManageActivity.class, new Intent());
        TextView newName = again.findViewById(R.id.name);
        waitUntil(() -> "华东示例商贸（上海）有限公司".contentEquals(newName.getText()));
    }

    // ---- the authorisation screens, from the one store of authorisations --------

    /** A photo of an ID card side, as the picker hands it to the screen. */
    private static android.net.Uri cardPhoto() throws Exception {
        // A blank 64 by 40 JPEG in the app's cache directory; a new temp file each call, so two
        // sides never share one file.
        java.io.File photo = java.io.File.createTempFile("card", ".jpg", App.getInstance().getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return android.net.Uri.fromFile(photo);
    }

    /** The screen's view model (its field "vm"), to wait until the card photo has been read. */
    private static Object viewModel(android.app.Activity screen) {
        // getDeclaredField looks only at the screen's own class, so a vm field declared in a
        // superclass would fail here with an AssertionError.
        try {
            java.lang.reflect.Field vm = screen.getClass().getDeclaredField("vm");
            vm.setAccessible(true);
            return vm.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, as typing would, without focus or key events.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The seal holder is read from the server's store, not from any screen.
     */
    private static JsonObject holderOfC1001() {
        return SignMethods.clientState(server, "C1001").getAsJsonObject("person");
    }

    /**
     * Matches the name anywhere in the JSON text of the list, so any field of any authorisation
     * containing it counts.
     */
    private static boolean authorizes(String name) {
        return SignMethods.clientState(server, "C1001").getAsJsonArray("auths").toString().contains(name);
    }

    @Test
    public void theSealHoldersPhoneChangesWithTheCodeTextedToTheNewPhone() {
        // Resets the store so the holder and authorisations start from the same state in every
        // authorisation test.
        SignMethods.restore(server);
        Ui22Test.logIn();
        FirstAuthorizationActivity first = Ui22Test.open(FirstAuthorizationActivity.class, new Intent());
        waitUntil(() -> "张三".equals(((TextView) first.findViewById(R.id.name)).getText().toString()));
        first.findViewById(R.id.action).performClick();
        ChangeFirstAuthorizationPhoneActivity change = launch(shadowOf(first).getNextStartedActivity(), ChangeFirstAuthorizationPhoneActivity.class);
        // The new phone field has no id of its own: it is the second child of the last child of
        // the phone view's grandparent.
        EditText newPhone = (EditText) ((ViewGroup) ((ViewGroup) change.findViewById(R.id.phone).getParent().getParent())
                .getChildAt(((ViewGroup) change.findViewById(R.id.phone).getParent().getParent()).getChildCount() - 1)).getChildAt(1);
        newPhone.setText("13900000008");
        change.findViewById(R.id.get_code).performClick();
        waitUntil(() -> SignMethods.sentCode(server, "13900000008") != null);
        String sent = SignMethods.sentCode(server, "13900000008");
        // Picks a code that surely differs from the sent one: "111111" if "000000" was sent,
        // otherwise "000000", so the first confirm always fails.
        type(change, R.id.code, "000000".equals(sent) ? "111111" : "000000");
        waitUntil(() -> change.findViewById(R.id.confirm).isActivated());
        change.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the holder's phone unchanged in the store.
        assertEquals("13800000001", holderOfC1001().get("AUTHPHONE").getAsString());

        // The code the server recorded for the new phone now passes.
        type(change, R.id.code, sent);
        waitUntil(() -> change.findViewById(R.id.confirm).isActivated());
        change.findViewById(R.id.confirm).performClick();
        waitUntil(change::isFinishing);
        assertEquals("13900000008", holderOfC1001().get("AUTHPHONE").getAsString());
    }

    @Test
    public void theSealHolderIsReplacedWithHisCardPhotosAndTheTextedCode() throws Exception {
        SignMethods.restore(server);
        Ui22Test.logIn();
        String cert = "MSSP-91310000MA1FL0001X"; // the old holder's certificate, on this device
        // Puts the old holder's certificate on the device so the test can check that the
        // replacement removes it.
        SignetToolApi.hold(App.getInstance(), cert, "华东示例商贸有限公司");
        ChangeFirstAuthorizationActivity change = Ui22Test.open(ChangeFirstAuthorizationActivity.class, new Intent());
        change.onPic(1, java.util.Collections.singletonList(cardPhoto())); // the portrait side, read by the server
        // The back side is added only once the portrait side has been read; a null loading value
        // counts as not loading.
        waitUntil(() -> ((FirstAuthViewModel2) viewModel(change)).portraitPath != null && !Boolean.TRUE.equals(((FirstAuthViewModel2) viewModel(change)).loading.getValue()));
        change.onPic(2, java.util.Collections.singletonList(cardPhoto()));
        type(change, R.id.name, "赵六");
        type(change, R.id.id, "310101199505050055");
        type(change, R.id.phone, "13800000055");
        change.findViewById(R.id.tv).performClick(); // agree
        change.findViewById(R.id.get_code).performClick();
        waitUntil(() -> SignMethods.sentCode(server, "13800000055") != null);
        String sent = SignMethods.sentCode(server, "13800000055");
        // As in the phone test, a code surely different from the sent one is tried first.
        type(change, R.id.code, "000000".equals(sent) ? "111111" : "000000");
        waitUntil(() -> change.findViewById(R.id.confirm).isActivated());
        change.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

        type(change, R.id.code, sent);
        waitUntil(() -> change.findViewById(R.id.confirm).isActivated());
        change.findViewById(R.id.confirm).performClick();
        waitUntil(change::isFinishing);
        // Both the name and the phone of the holder are taken from the store after the screen
        // closes.
        assertEquals("赵六", holderOfC1001().get("AUTHNAME").getAsString());
        assertEquals("13800000055", holderOfC1001().get("AUTHPHONE").getAsString());
        // The certificate is gone from the device after the replacement.
        assertFalse(SignetToolApi.holds(App.getInstance(), cert)); // cleared: the new holder finds his own back
    }

    @Test
    public void aGuarantorIsAddedWithHisCardPhotosAndTheTextedCode() throws Exception {
        SignMethods.restore(server);
        Ui22Test.logIn();
        // The extra opens the screen in its responsibility mode, for a guarantor.
        AddSubAuthorizationInfoActivity add = Ui22Test.open(AddSubAuthorizationInfoActivity.class, new Intent().putExtra("isResponsibility", true));
        add.onPic(1, java.util.Collections.singletonList(cardPhoto()));
        // Waits until the portrait upload has returned its URL before adding the other side.
        waitUntil(() -> ((SubAuthCodeViewModel) viewModel(add)).uploadedImageUrl != null && !Boolean.TRUE.equals(((SubAuthCodeViewModel) viewModel(add)).loading.getValue()));
        add.onPic(2, java.util.Collections.singletonList(cardPhoto()));
        type(add, R.id.name, "孙七");
        type(add, R.id.id, "310101199606060066");
        type(add, R.id.phone, "13800000066");
        add.findViewById(R.id.get_code).performClick();
        waitUntil(() -> SignMethods.sentCode(server, "13800000066") != null);
        type(add, R.id.code, SignMethods.sentCode(server, "13800000066"));
        waitUntil(() -> add.findViewById(R.id.confirm).isActivated());
        add.findViewById(R.id.confirm).performClick();
        waitUntil(add::isFinishing);
        // The store's authorisations now include the new name.
        assertTrue(authorizes("孙七"));
    }

    @Test
    public void theAuthorizedPersonsAreListedWithTheirRolesGivenMoreRolesAndOneIsDeleted() {
        SignMethods.restore(server);
        Ui22Test.logIn();
        AuthorizationManageListActivity list = Ui22Test.open(AuthorizationManageListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv);
        waitUntil(() -> textOf(Ui22Test.laidOut(rows)).contains("王五"));
        String text = textOf(rows);
        // Both a confirmed and an unconfirmed authorisation are listed with their roles.
        assertTrue(text, text.contains("订单签收") && text.contains("已确认") && text.contains("物流签收") && text.contains("待确认"));

        row(rows, "李四").performClick(); // his roles: 订单签收; granted the other two as well
        SubAuthorizationInfoActivity li = launch(shadowOf(list).getNextStartedActivity(), SubAuthorizationInfoActivity.class);
        li.findViewById(R.id.edit).performClick();
        EditSubAuthorizationRolesActivity roles = launch(shadowOf(li).getNextStartedActivity(), EditSubAuthorizationRolesActivity.class);
        waitUntil(() -> textOf(roles.findViewById(R.id.layout)).contains("对账确认"));
        // Ticks the offered roles, then adds them to the person.
        roles.findViewById(R.id.img).performClick();
        roles.findViewById(R.id.add).performClick();
        waitUntil(() -> roles.findViewById(R.id.submit).isActivated());
        roles.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(roles).peekNextStartedActivity() != null); // the new roles' letter, to be confirmed
        assertEquals(CloudSignPdfActivity.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
        // The count comes from the server's store after the new roles were submitted, not from the
        // screen.
        assertEquals(4, SignMethods.clientState(server, "C1001").getAsJsonArray("auths").size());

        // The list screen is still open under the finished flow, so its rows can be clicked again.
        row(rows, "王五").performClick();
        SubAuthorizationInfoActivity wang = launch(shadowOf(list).getNextStartedActivity(), SubAuthorizationInfoActivity.class);
        wang.findViewById(R.id.del).performClick();
        // The delete confirmation is shown asynchronously, so this waits for a showing
        // AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(ask.getWindow().getDecorView()), textOf(ask.getWindow().getDecorView()).contains("王五"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(wang::isFinishing);
        // After the delete, no authorisation in the store mentions the name.
        assertFalse(authorizes("王五"));
    }
}
