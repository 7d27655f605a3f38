/*
 * Walks the ui22 and order screens end to end. Each test logs in through a saved account and opens
 * a screen with the extras its caller would pass. It then waits for the server's answer to show,
 * acts on buttons, dialogs and list rows, and checks the shown text, toasts, result intents and
 * the next started activity. Helpers lay views out at 1080 by 4000 pixels so lists bind enough
 * rows, find rows by their text, and reach order lists through their touchable rows. Multi-step
 * flows such as short stock, batch receipt and order submission feed each screen's outgoing intent
 * into the next. The last test drives the place picker's view model with a hand-made data source.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.PCADataSource;
import com.elvelin.framework.ui22.pcas.PcasViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.ui22.address.AddEditAddressActivity;
import com.elvelin.framework.ui22.address.AddressListActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.ui22.asset.MyAssetActivity;
import com.elvelin.framework.ui22.charge.ChargeAmountActivity;
import com.elvelin.framework.ui22.charge.ChargeRecordsActivity;
import com.elvelin.framework.ui22.charge.OnlineChargeActivity;
import com.elvelin.framework.ui22.goods.detail.SkuSelectBySearchFragment;
import com.elvelin.framework.ui22.goods.detail.SkuSelectDialogFragment;
import com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity;
import com.elvelin.framework.ui22.order.batch_action.OrderBatchActionActivity;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;
import com.elvelin.framework.ui22.order.list.OrderListActivity;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.in24.multi_order_to_receive.MultiOrderToReceiveActivity;
import com.elvelin.framework.in24.multi_order_to_receive.MultiReceiveActivity;
import com.elvelin.framework.in24.order_confirm.CheckRes;
import com.elvelin.framework.in24.order_confirm.OrderAdjustQuantityActivity;
import com.elvelin.framework.in24.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowToast;
import startup.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ui22 screens a user reaches first: order detail, goods detail and SKU pick, addresses,
 * recharge and assets. 13800000001 logs in as 采购员 of C1001, whose orders, addresses and
 * finance orgs are in server/ui22.json (recharge accounts in server/oldtools.json). */
@RunWith(RobolectricTestRunner.class)
public class Ui22Test extends AppTest {

    /** A saved login as 采购员 of C1001, booted so the server knows the client. */
    static void logIn() {
        logIn("13800000001", "123456", "C1001", "华东示例商贸有限公司");
    }

    /**
     * Stores consent and a saved account whose password is the upper-cased hash, then boots the
     * main activity. It returns only once MainTabsFragment exists, meaning boot has taken the
     * saved login, so later screens ask for data as this client.
     */
    static void logIn(String account, String password, String clientId, String clientName) {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo(account,
                HashUtils.hashString(password).toUpperCase(), "6", "采购员", clientId, clientName));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place to target the screen type, so callers pass
        // a bare Intent holding only extras; setup then creates, starts and resumes the screen.
        return Robolectric.buildActivity(type, intent.setClass(App.getInstance(), type)).setup().get();
    }

    /** The text a screen shows once laid out on a phone-sized screen. */
    static String shown(Activity a) {
        View view = a.getWindow().getDecorView();
        // Exact specs force a 1080 by 4000 pixel layout whatever the window's size, so long
        // screens lay out, and lists bind rows far below the fold, before their text is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return textOf(view);
    }

    @Test
    public void orderDetailShowsTheOrdersStateReceiverGoodsAndAmountDue() {
        logIn();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "D2024070100021"));
        TextView receiver = detail.findViewById(R.id.receiver);
        waitUntil(() -> "王五".contentEquals(receiver.getText()));
        String text = shown(detail);
        assertTrue(text, text.contains("待付款") && text.contains("上海市浦东新区示例路18号"));
        assertTrue(text, text.contains("示例矿泉水 550ml×24") && text.contains("订单编号：D2024070100021"));
        // GetOrderDetailV2: 10 × 36.00 + 2 × 48.50, nothing deducted yet.
        assertTrue(text, text.contains("457"));
        // An unpaid order keeps its pay button shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_button).getVisibility());
    }

    /** Lays the view out on a phone-sized screen and returns it. */
    static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The row of a list whose shown text contains the words. */
    static View row(RecyclerView list, String words) {
        laidOut(list);
        // Only attached children are searched, so a row must fall inside the 4000 pixel layout;
        // the first row containing the words wins, so the words should be unique in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(words)) return list.getChildAt(i);
        }
        // The error carries the list's whole text to show which rows there were.
        throw new AssertionError("no row with " + words + " in\n" + textOf(list));
    }

    @Test
    public void goodsDetailShowsTheSpuAndAddsThePickedSkusToTheCart() {
        logIn("13800000031", "123456", "C1001", "华东示例商贸有限公司"); // a cart of its own: the seed carts stay as the other tests read them
        AppInitializer.initialize(App.getInstance());
        // The goods and its supply organ, seller and business org are passed in the extras the
        // goods list would pass.
        SpuGoodsDetailActivity detail = open(SpuGoodsDetailActivity.class, new Intent().putExtra("productid", 7001)
                .putExtra("SupplyOrganID", "SO1").putExtra("SellerID", "S01").putExtra("BusiOrgId", "B01"));
        TextView name = detail.findViewById(R.id.name);
        waitUntil(() -> "示例果汁".contentEquals(name.getText()));
        String text = shown(detail);
        assertTrue(text, text.contains("共2种规格可选") && text.contains("满300元包邮") && text.contains("华东示例仓"));

        // 加入购物车 with nothing picked opens the SKU chooser on its list tab.
        detail.findViewById(R.id.add).performClick();
        // Idling the main looper runs the fragment transaction the click posted, so the chooser
        // can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(SkuSelectDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        // The rows live in a child fragment of the chooser, not in the dialog's own view.
        Fragment byList = dialog.getChildFragmentManager().findFragmentByTag(SkuSelectBySearchFragment.class.getSimpleName());
        assertNotNull(byList);
        RecyclerView skus = byList.getView().findViewById(R.id.rv);
        View apple = row(skus, "示例果汁 300ml×12 橙味");
        // Each add click raises the row's count by one, so two clicks read 2.
        apple.findViewById(R.id.add).performClick();
        apple.findViewById(R.id.add).performClick();
        assertEquals("2", ((TextView) apple.findViewById(R.id.count)).getText().toString());

        // Now 加入购物车 sends BulkAddCart with the two; the server's answer is shown and the chooser closes.
        detail.findViewById(R.id.add).performClick();
        waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chooser counts as closed when it has no dialog or its dialog is no longer showing.
        waitUntil(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void addressListOfOneMerchantReturnsThePickedAddress() {
        logIn();
        // busiOrgId limits the list to one merchant, and SELECT_MODE makes a row click return its
        // address instead of editing it.
        AddressListActivity list = open(AddressListActivity.class, new Intent().putExtra("busiOrgId", "B02").putExtra(AddressListActivity.SELECT_MODE, true));
        RecyclerView rows = list.findViewById(R.id.rv);
        waitUntil(() -> textOf(laidOut(rows)).contains("钱七"));
        // GetAddressV2 of 华南示例仓 only: 赵六's address belongs to the other merchant.
        assertTrue(textOf(rows), !textOf(rows).contains("赵六"));
        row(rows, "钱七").performClick();
        assertTrue(list.isFinishing());
        // The picked row comes back as a serialized AddressEntity under the extra of the same
        // name.
        AddressEntity picked = (AddressEntity) shadowOf(list).getResultIntent().getSerializableExtra("AddressEntity");
        assertEquals("A12", picked.ID);
    }

    @Test
    public void editingAnAddressNeedsTheSmsCodeAndTheListShowsTheChange() {
        // C2001 is a second-type client: address changes are confirmed with an SMS code.
        logIn("13800000002", "654321", "C2001", "北方示例贸易有限公司");
        // Opened without extras, the list shows every address with its row actions.
        AddressListActivity list = open(AddressListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv);
        try {
            waitUntil(() -> textOf(laidOut(rows)).contains("钱七"));
        } catch (AssertionError e) {
            throw new AssertionError(textOf(laidOut(rows)) + " / toast " + ShadowToast.getTextOfLatestToast());
        }
        // action0 is the row's edit action; the user type check decides whether it opens the
        // editor.
        row(rows, "钱七").findViewById(R.id.action0).performClick();
        // GetUserType answers type 2, so the editor opens with the address.
        waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        // The same intent is handed back with the result below, so the list matches the result to
        // its request.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEditAddressActivity edit = Robolectric.buildActivity(AddEditAddressActivity.class, next).setup().get();
        android.widget.EditText receiver = edit.findViewById(R.id.receiver);
        // The editor opens filled in from the row.
        assertEquals("钱七", receiver.getText().toString());
        receiver.setText("孙八");

        edit.findViewById(R.id.get_code).performClick();
        // The code is typed only after get_code has lost its activated state following the
        // request.
        waitUntil(() -> !edit.findViewById(R.id.get_code).isActivated());
        ((android.widget.EditText) edit.findViewById(R.id.code)).setText("246810");
        edit.findViewById(R.id.confirm).performClick();
        waitUntil(edit::isFinishing);
        AddressEntity saved = (AddressEntity) shadowOf(edit).getResultIntent().getSerializableExtra("AddressEntity");
        assertEquals("孙八", saved.AcceptName);

        // Back in the list the address is loaded again from the server.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> textOf(laidOut(rows)).contains("孙八"));
    }

    @Test
    public void onlineChargeSavesAPrePaymentOfThePickedAccountAndOpensThePayment() {
        logIn();
        OnlineChargeActivity accounts = open(OnlineChargeActivity.class, new Intent());
        RecyclerView rows = accounts.findViewById(R.id.rv);
        // Waiting for the second account's row ensures the whole list has loaded before the first
        // account is picked.
        waitUntil(() -> textOf(laidOut(rows)).contains("华东示例物流中心"));
        row(rows, "华东示例财务中心").performClick();
        // The screen's 充值 button (rows hold record buttons with the same id).
        ViewGroup screen = (ViewGroup) rows.getParent();
        // Only the screen's direct children are checked, so the action buttons nested inside rows
        // are skipped.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.action) screen.getChildAt(i).performClick();
        }
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(ChargeAmountActivity.class.getName(), next.getComponent().getClassName());

        // The intent the accounts screen started is built into a running amount screen.
        ChargeAmountActivity amount = Robolectric.buildActivity(ChargeAmountActivity.class, next).setup().get();
        assertTrue(shown(amount), shown(amount).contains("付款主题: 货款预存"));
        ((android.widget.EditText) amount.findViewById(R.id.amount)).setText("200");
        amount.findViewById(R.id.confirm).performClick();
        // SavePreOrder answers a new payment of that account, which PayActivity is to pay.
        waitUntil(() -> shadowOf(amount).peekNextStartedActivity() != null);
        Intent pay = shadowOf(amount).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment number starts with the account's order id CZ1001001 followed by -P, with the
        // server's suffix after it.
        assertTrue(pay.getStringExtra("orderNo"), pay.getStringExtra("orderNo").startsWith("CZ1001001-P"));
        // startsWith accepts 200 however it is formatted, e.g. 200, 200.0 or 200.00.
        assertTrue(pay.getStringExtra("totalPrice"), pay.getStringExtra("totalPrice").startsWith("200"));
    }

    @Test
    public void chargeRecordsListTheAccountsPayments() {
        logIn();
        // The account is built by hand with the fields the accounts list passes in the data extra.
        RechargetOrderListEntity account = new RechargetOrderListEntity();
        account.ORDERID = "CZ1001001";
        account.ORGANID = "F01";
        account.ORGANNAME = "华东示例财务中心";
        account.REMARK = "货款预存";
        ChargeRecordsActivity records = open(ChargeRecordsActivity.class, new Intent().putExtra("data", account));
        waitUntil(() -> shown(records).contains("CZ1001001-1"));
        // The record's amount is checked in its two-decimal form.
        assertTrue(shown(records), shown(records).contains("500.00"));
    }

    @Test
    public void myAssetsShowTheFirstFinanceOrgAndOpenItsRecharge() {
        logIn();
        MyAssetActivity assets = open(MyAssetActivity.class, new Intent());
        TextView name = assets.findViewById(R.id.name);
        waitUntil(() -> "华东示例财务中心".contentEquals(name.getText()));
        String text = shown(assets);
        // GetFinanceListV2: 800 + 50 + 2000 available at the first org, 2970 over both.
        assertTrue(text, text.contains("2,850.00") || text.contains("2850.00"));
        // The total over both orgs leaves 2970 − 2850 = 120 for the second, the figure the
        // switching test reads.
        assertTrue(text, text.contains("2,970") || text.contains("2970"));
        // Each check clicks again until a start is recorded, so clicks made before the assets have
        // loaded do not fail the test.
        waitUntil(() -> {
            assets.findViewById(R.id.action).performClick();
            return shadowOf(assets).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(assets).getNextStartedActivity();
        assertEquals(ChargeAmountActivity.class.getName(), next.getComponent().getClassName());
        // The recharge opens for the first org's account, CZ1001001.
        assertEquals("CZ1001001", ((RechargetOrderListEntity) next.getSerializableExtra("data")).ORDERID);
    }

    @Test
    public void myOrdersListTheStatesOrdersAndOpenTheDetail() {
        logIn();
        OrderListActivity orders = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.TO_PAY.reqState));
        waitUntil(() -> shown(orders).contains("订单编号：D2024070100021"));
        // GetOrderListV2 for 待付款 only: the received order is not listed.
        assertTrue(shown(orders), !shown(orders).contains("D2024062800020"));
        RecyclerView list = null;
        for (View v : orders.getWindow().getDecorView().getTouchables()) {
            // A touchable child of a RecyclerView is one of its rows, so its parent is the order
            // list; a later match replaces an earlier one.
            if (v.getParent() instanceof RecyclerView && textOf(v).contains("D2024070100021")) list = (RecyclerView) v.getParent();
        }
        assertNotNull(list);
        row(list, "D2024070100021").performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D2024070100021", next.getStringExtra("OrderId"));
    }

    @Test
    public void anOrderOnItsWayShowsItsLogistics() {
        logIn();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "D2024070200022"));
        View logistic = detail.findViewById(R.id.layout);
        // The newest route of its delivery note is shown on the detail.
        waitUntil(() -> logistic.getVisibility() == View.VISIBLE && textOf(logistic).contains("已到达上海浦东转运中心"));
        logistic.performClick();
        // Idling commits the dialog fragment the click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(com.elvelin.framework.ui22.order.detail.LogisticDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        // GetOrderLogistic of the delivery note JH0702001.
        waitUntil(() -> textOf(laidOut(dialog.getView())).contains("SF1234567890"));
        String text = textOf(dialog.getView());
        assertTrue(text, text.contains("示例快运") && text.contains("已从仓库发出") && text.contains("交货单号：JH0702001"));
    }

    @Test
    public void aBatchOfOnlineOrdersIsConfirmedTogether() {
        logIn();
        // The batch screen is opened with the batch number alone and loads its orders itself.
        OrderBatchActionActivity batch = open(OrderBatchActionActivity.class, new Intent().putExtra("BatchNumber", "PC20240705"));
        waitUntil(() -> shown(batch).contains("在线单号：2024070500032"));
        String text = shown(batch);
        assertTrue(text, text.contains("批次号：PC20240705") && text.contains("在线单号：2024070500031") && text.contains("示例苏打水 350ml×24"));
        batch.findViewById(R.id.action).performClick();
        // The latest dialog is the confirmation, which lists the online order numbers.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textOf(ask.getWindow().getDecorView()).contains("2024070500031"));
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(batch::isFinishing);
        assertEquals("批量确认成功", ShadowToast.getTextOfLatestToast());
        // ConfirmBatchOrder moved both orders on: now they are to be paid.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "2024070500031"));
        TextView state = detail.findViewById(R.id.state_text);
        waitUntil(() -> "待付款".contentEquals(state.getText()));
    }

    @Test
    public void switchingTheFinanceOrgShowsItsAssets() {
        logIn();
        MyAssetActivity assets = open(MyAssetActivity.class, new Intent());
        View more = assets.findViewById(R.id.more);
        TextView name = assets.findViewById(R.id.name);
        // The switch control is awaited visible together with the first org's name.
        waitUntil(() -> "华东示例财务中心".contentEquals(name.getText()) && more.getVisibility() == View.VISIBLE);
        more.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) assets.getSupportFragmentManager()
                .findFragmentByTag(com.elvelin.framework.ui22.asset.AssetSwitchDialog.class.getSimpleName());
        assertNotNull(dialog);
        RecyclerView orgs = dialog.getView().findViewById(R.id.rv);
        row(orgs, "华东示例物流中心").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The switch is applied at once, without waiting for a new request.
        assertEquals("华东示例物流中心", name.getText().toString());
        // 120.00 is what remains of 2970 after the first org's 2850.
        assertTrue(shown(assets), shown(assets).contains("120.00"));
    }

    @Test
    public void confirmingAnOrderBeyondTheStockOpensTheStockShortageList() {
        logIn();
        // 70501 is the seed order whose juice line exceeds the stock.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "70501"));
        TextView confirm = detail.findViewById(R.id.confirm);
        waitUntil(() -> "去确认".contentEquals(confirm.getText()) && confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        // CheckDzOrderStock: 60 of the orange juice are ordered, 50 are in stock.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.elvelin.framework.in24.order_confirm.OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The stock check result travels as a Serializable in the data extra, with one line: 60
        // ordered, 50 in stock.
        com.elvelin.framework.in24.order_confirm.CheckRes.Data data = (com.elvelin.framework.in24.order_confirm.CheckRes.Data) next.getSerializableExtra("data");
        assertEquals(1, data.StockCheckErrorList.size());
        assertEquals(60, data.StockCheckErrorList.get(0).OldQty);
        assertEquals(50, data.StockCheckErrorList.get(0).NewQty);
    }

    /** The order list of a screen: the RecyclerView whose rows show that order. */
    static RecyclerView orderRows(Activity screen, String orderId) {
        // The order id is awaited in the shown text first, since the list fills after its request;
        // then the first touchable row containing the id yields its RecyclerView.
        waitUntil(() -> shown(screen).contains("订单编号：" + orderId));
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v.getParent() instanceof RecyclerView && textOf(v).contains(orderId)) return (RecyclerView) v.getParent();
        }
        // On failure it reports the screen's text.
        throw new AssertionError(shown(screen));
    }

    @Test
    public void cancellingAnOrderOfABatchCancelsTheBatchInTheListAndTheDetail() {
        logIn();
        OrderListActivity orders = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.TO_CONFIRM.reqState));
        RecyclerView list = orderRows(orders, "2024070600041");
        row(list, "2024070600041").findViewById(R.id.cancel_button).performClick();
        // The latest dialog asks to confirm the cancel, and its positive button sends it.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The row carries its BatchNumber, so CancelBatchOrder cancels both orders of PC20240706.
        waitUntil(() -> !shown(orders).contains("2024070600042"));
        OrderListActivity cancelled = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.CANCELD.reqState));
        // The cancelled tab is a fresh list, so its state comes from the server.
        assertTrue(textOf(row(orderRows(cancelled, "2024070600042"), "2024070600042")).contains("已取消"));
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "2024070600041"));
        TextView state = detail.findViewById(R.id.state_text);
        waitUntil(() -> "已取消".contentEquals(state.getText()));
    }

    @Test
    public void confirmingAnOrderShortOfStockTakesTheStockQuantityToTheSubmitScreen() {
        logIn();
        // 70502 is another order short of stock; this one goes through the shortage screen.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("OrderId", "70502"));
        TextView confirm = detail.findViewById(R.id.confirm);
        waitUntil(() -> "去确认".contentEquals(confirm.getText()) && confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderConfirmActivity shortage = launch(shadowOf(detail).getNextStartedActivity(), OrderConfirmActivity.class);
        // The shortage screen offers the stock quantity of 50 in place of the ordered 60.
        assertTrue(shown(shortage), shown(shortage).contains("库存数量：50"));
        shortage.findViewById(R.id.confirm).performClick();
        // UpdateDzOrderGoodItem sets the line to the stock, GetToBeConfirmedOrderData hands the order on.
        waitUntil(shortage::isFinishing);
        Intent submit = shadowOf(shortage).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        // The submit screen gets the order id, the seller lines with the quantity set to 50, and
        // the order's address A1.
        assertEquals("70502", submit.getStringExtra("orderId"));
        List<?> sellers = (List<?>) submit.getSerializableExtra("goodsTrolleyEntities");
        assertEquals(50, ((TrolleyV2Entity) sellers.get(0)).Goods.get(0).Number);
        assertEquals("A1", ((AddressEntity) submit.getSerializableExtra("address")).ID);
    }

    @Test
    public void adjustingQuantitiesRefusesOneAboveTheStockAndSubmitsTheAdjustedOne() {
        logIn();
        // The stock check answer is built by hand: order 70503 with one juice line of 60 ordered
        // and 50 in stock.
        CheckRes.Data data = new CheckRes.Data();
        data.OrderId = 70503;
        CheckRes.Data2 orange = new CheckRes.Data2();
        orange.GoodsId = "7001";
        orange.GoodsName = "示例果汁 300ml×12 橙味";
        orange.OldQty = 60;
        orange.NewQty = 50;
        data.StockCheckErrorList = new ArrayList<>(List.of(orange));
        OrderAdjustQuantityActivity adjust = open(OrderAdjustQuantityActivity.class, new Intent().putExtra("data", data));
        View row = row(adjust.findViewById(R.id.rv), "示例果汁 300ml×12 橙味");
        // Confirming while the line still asks for 60, above the 50 in stock, is refused with a
        // toast.
        adjust.findViewById(R.id.confirm).performClick();
        assertEquals("请将商品数量调整至库存数量以内", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) row.findViewById(R.id.qty)).setText("40");
        assertTrue(shown(adjust), shown(adjust).contains("本次提交：1 件商品 / 合计数量 40"));
        adjust.findViewById(R.id.confirm).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(adjust::isFinishing);
        Intent submit = shadowOf(adjust).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        List<?> sellers = (List<?>) submit.getSerializableExtra("goodsTrolleyEntities");
        assertEquals(40, ((TrolleyV2Entity) sellers.get(0)).Goods.get(0).Number);
    }

    /** From the 待收货 list's 批量收货: the delivery note picked on the receipt list, on its signing screen. */
    static MultiOrderToReceiveActivity receiptOf(String note) {
        logIn();
        OrderListActivity orders = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.TO_RECEIVE.reqState));
        // The list's first fragment exposes the batch receive button, which is awaited until it
        // shows.
        View batch = ((OrderListActivity.OrderListFragment) orders.getSupportFragmentManager().getFragments().get(0)).actionButton;
        waitUntil(() -> batch.getVisibility() == View.VISIBLE);
        batch.performClick();
        MultiReceiveActivity receive = launch(shadowOf(orders).getNextStartedActivity(), MultiReceiveActivity.class);
        // GetBatchOrderDetailV2: the notes of the orders to receive, with their logistics state.
        waitUntil(() -> shown(receive).contains("交货单号：" + note));
        // Whatever note is asked for, JH0702001 must show 运输中.
        assertTrue(shown(receive), textOf(row(receive.findViewById(R.id.rv), "交货单号：JH0702001")).contains("运输中"));
        View row = row(receive.findViewById(R.id.rv), "交货单号：" + note);
        // Only a note marked 已签收 is picked; the click selects its row and action opens its signing
        // screen.
        assertTrue(textOf(row), textOf(row).contains("已签收"));
        row.performClick();
        receive.findViewById(R.id.action).performClick();
        return launch(shadowOf(receive).getNextStartedActivity(), MultiOrderToReceiveActivity.class);
    }

    /** Confirms the signing screen's dialog and returns the receipt document it opens to sign. */
    static Intent submitReceipt(MultiOrderToReceiveActivity sign, String question) {
        // confirm asks first, and the question must carry the expected totals before the positive
        // button is pressed.
        sign.findViewById(R.id.confirm).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textOf(ask.getWindow().getDecorView()), textOf(ask.getWindow().getDecorView()).contains(question));
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // peek waits without consuming; the next call pops the receipt document's intent.
        waitUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
        return shadowOf(sign).getNextStartedActivity();
    }

    /**
     * The renderer shadow from SignTest is installed for this test only.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = SignTest.BlankPdfRenderer.class)
    public void batchReceiptOfAWholeDeliveryNoteIsSignedAndTheOrderReceived() {
        MultiOrderToReceiveActivity sign = receiptOf("JH0703001");
        // PreviewSignedPdf: the receipt of the note, all 9 signed for.
        Intent pdf = submitReceipt(sign, "交货单JH0703001，签收总数9件，拒收总数0件");
        // signType 6 goes with a receipt where everything is signed for; the data extra is the
        // path of a written, non-empty file.
        assertEquals(6, pdf.getIntExtra("signType", 0));
        assertTrue(new java.io.File(pdf.getStringExtra("data")).length() > 0);
        com.elvelin.framework.cloud_sign.CloudSignPdfActivity receipt = launch(pdf, com.elvelin.framework.cloud_sign.CloudSignPdfActivity.class);
        // action signs the receipt; the screen finishing marks the end of the signing request.
        receipt.findViewById(R.id.action).performClick();
        // Signed, BatchLogiCheck: the order of the note is received.
        waitUntil(receipt::isFinishing);
        OrderListActivity received = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.RECEIVED.reqState));
        // The note's order now appears on the received tab as 已收货.
        assertTrue(textOf(row(orderRows(received, "D2024070300023"), "D2024070300023")).contains("已收货"));
    }

    @Test
    public void batchReceiptWithARefusalOpensTheReceiptWithTheRefusal() {
        MultiOrderToReceiveActivity sign = receiptOf("JH0704001");
        RecyclerView goods = sign.findViewById(R.id.rv);
        // One add2 click moves one item of the line to refused, taking 9 signed to 8 and 0 refused
        // to 1.
        row(goods, "示例苏打水 350ml×24").findViewById(R.id.add2).performClick();
        // BatchRejection: 8 signed for, 1 refused.
        Intent pdf = submitReceipt(sign, "签收总数8件，拒收总数1件");
        // With a refusal the receipt has signType 7 instead of 6.
        assertEquals(7, pdf.getIntExtra("signType", 0));
    }

    @Test
    public void aSignedCountTooLargeForANumberIsRefusedAndTheRowKeepsItsCounts() {
        MultiOrderToReceiveActivity sign = receiptOf("JH0704001");
        View row = row(sign.findViewById(R.id.rv), "示例苏打水 350ml×24");
        // The row's text is kept so it can be compared after the refused input.
        String counts = textOf(row);
        row.findViewById(R.id.textView1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.elvelin.framework.ui22.widget.InputDialog input = (com.elvelin.framework.ui22.widget.InputDialog)
                sign.getSupportFragmentManager().findFragmentByTag(com.elvelin.framework.ui22.widget.InputDialog.class.getSimpleName());
        // 99999999999 has eleven digits, above the int maximum of 2147483647, so it cannot be read
        // as a count.
        input.inputEditText.setText("99999999999");
        input.getView().findViewById(R.id.confirm).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A toast is shown and the row's text is unchanged, so none of the input was applied.
        assertEquals(counts, textOf(row));
    }

    @Test
    public void aBankCardWhosePaymentFailedIsCancelledAndLeavesTheList() {
        logIn();
        com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity cards = open(
                com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity.class, new Intent());
        RecyclerView rows = cards.findViewById(R.id.rv);
        // The failed card shows its reason in its row.
        waitUntil(() -> textOf(laidOut(rows)).contains("打款失败（户名与账号不符）"));
        assertTrue(shown(cards), shown(cards).contains("待认证") && shown(cards).contains("已认证"));
        // Cancelling is refused while either list still loads.
        waitUntil(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) cards.findViewById(R.id.refresh)).isRefreshing());
        row(rows, "打款失败").findViewById(R.id.cancel).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // CancelBankAccount removes the card; the pending list is loaded again.
        waitUntil(() -> !textOf(laidOut(rows)).contains("打款失败"));
    }

    @Test
    public void aSoldOutGoodOftenBoughtGetsAnArrivalNotice() {
        logIn();
        com.elvelin.framework.ui22.recent_often_buy.RecentOftenBuyActivity often = open(
                com.elvelin.framework.ui22.recent_often_buy.RecentOftenBuyActivity.class, new Intent());
        RecyclerView goods = often.findViewById(R.id.rv);
        // GetMyGoodsList: the catalogue goods of C1001's orders; B is sold out.
        waitUntil(() -> textOf(laidOut(goods)).contains("示例商品B 250g×20"));
        assertTrue(textOf(goods), textOf(goods).contains("示例商品A 500ml×12") && textOf(goods).contains("示例商品C 1L×6"));
        // no_stock is the sold-out row's arrival notice button.
        row(goods, "示例商品B 250g×20").findViewById(R.id.no_stock).performClick();
        // AddArrivalNotice records it.
        waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submittingTwoGoodsUsesTheFinanceAndTheOrderShowsInTheList() {
        logIn();
        // What 立即购买 hands the submit screen: seller S01's A (2 × 36.5) and B (1 × 58).
        TrolleyV2Entity seller = new TrolleyV2Entity();
        seller.SellerID = "S01";
        seller.BusiOrgId = "B01";
        seller.Goods = new ArrayList<>();
        // Each array row is ProductID, GoodsID, SellPrice and Number: 2 × 36.5 + 1 × 58 = 131.
        for (String[] l : new String[][]{{"1001", "G1001", "36.5", "2"}, {"1002", "G1002", "58", "1"}}) {
            com.elvelin.framework.trolley.entity.ProductCartInfoEntity good = new com.elvelin.framework.trolley.entity.ProductCartInfoEntity();
            good.ProductID = Integer.parseInt(l[0]);
            good.GoodsID = l[1];
            good.SellPrice = Double.parseDouble(l[2]);
            good.Number = Integer.parseInt(l[3]);
            seller.Goods.add(good);
        }
        SubmitOrderActivity submit = open(SubmitOrderActivity.class, new Intent()
                .putExtra("goodsTrolleyEntities", new ArrayList<>(List.of(seller))).putExtra("istrolley", "istrolleyfalse").putExtra("OrderType", "0"));
        View button = submit.findViewById(R.id.submit);
        // The submit button's activated state is the sign the screen is ready to submit.
        waitUntil(button::isActivated);
        // GetFirstFinance: 20 discount, 30 balance and 50 quota of 131 + 10 freight; 41 is left to pay.
        String text = shown(submit);
        // 131 + 10 freight = 141, and 141 − 20 − 30 − 50 = 41.
        assertTrue(text, text.contains("赵六") && text.contains("实付：¥41.00"));
        button.performClick();
        // SubmitOrder checks the address against the address book and places the order, to be paid.
        waitUntil(submit::isFinishing);
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment number is also the new order's number in the to-pay list.
        String orderNo = pay.getStringExtra("orderNo");
        OrderListActivity orders = open(OrderListActivity.class, new Intent()
                .putExtra(OrderReqState.NAME, OrderReqState.TO_PAY.reqState));
        // 3 goods is 2 + 1, and 131 is their amount before freight and deductions.
        assertTrue(textOf(row(orderRows(orders, orderNo), orderNo)).contains("共3件商品，订单金额¥131"));
    }

    /** The place picker: a level asked for before the list of the one above arrived shows its own list once that comes. */
    @Test
    public void aPlaceLevelAskedForBeforeTheLastListArrivedShowsItsOwnList() {
        // asked collects every list the picker asks for, in call order and each still without a
        // value, so the test decides when and in what order the answers arrive.
        List<androidx.lifecycle.MutableLiveData<List<LocDataSource.Loc>>> asked = new ArrayList<>();
        PCADataSource places = new PCADataSource() {
            public androidx.lifecycle.MutableLiveData<List<LocDataSource.Loc>> getProvinces() { return load(); }
            public androidx.lifecycle.MutableLiveData<Boolean> getLoading() { return new androidx.lifecycle.MutableLiveData<>(); }
            public androidx.lifecycle.MutableLiveData<List<LocDataSource.Loc>> getCites(String province) { return load(); }
            public androidx.lifecycle.MutableLiveData<List<LocDataSource.Loc>> getAreas(String province, String city) { return load(); }
            androidx.lifecycle.MutableLiveData<List<LocDataSource.Loc>> load() {
                asked.add(new androidx.lifecycle.MutableLiveData<>());
                // load hands back the LiveData it has just added.
                return asked.get(asked.size() - 1);
            }
        };
        PcasViewModel pcas = new PcasViewModel(App.getInstance(), places, 3, -1, -1, -1, -1);
        // Observing forever keeps cascadeResult active, so it keeps updating without a lifecycle
        // owner until its value is read at the end.
        pcas.cascadeResult.observeForever(result -> { });
        pcas.setLevelSelection(0, new LocRes.Loc("32", "江苏省")); // its cities are asked for
        pcas.setLevelSelection(1, new LocRes.Loc("3201", "南京市")); // its areas too, before the cities came
        // The earlier request is answered first and the later one last; the result must then name
        // level 2, the last level asked for, not the level of the answer that came in between.
        asked.get(1).setValue(new ArrayList<>(java.util.Collections.singletonList(new LocRes.Loc("3202", "无锡市"))));
        asked.get(2).setValue(new ArrayList<>(java.util.Collections.singletonList(new LocRes.Loc("320102", "玄武区"))));
        assertEquals(2, (int) pcas.cascadeResult.getValue().first);
    }
}
