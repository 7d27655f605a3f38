/*
 * Robolectric tests that log a saved account in through the boot screen and then drive the
 * leftover screens: the recharge pay result for a paid, an unpaid and an unknown payment number,
 * the older seller order pager with its state tabs and order detail, the supply organ picker
 * dialog, and the pre-distribution order list adapter. Tests that talk to the server call a login
 * helper first and then wait on a view or toast condition, because results arrive after the
 * activity is set up. The picker and adapter tests need no session and use a bare Activity as
 * host.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargePayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The leftovers of the misc area: the recharge pay result screen and the old seller order pages. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest extends AppTest {

    /** Logs 13800000071 in as 担保人 of C1001 through the saved login and the boot. */
    private static void login() {
        // The second field is the uppercased hash of the password rather than the password itself,
        // the form the saved account is given here.
        login(new BootInfo("13800000071", HashUtils.hashString("717171").toUpperCase(), "12", "担保人", "C1001", "华东示例商贸有限公司"));
    }

    /**
     * The order matters: the protocol is agreed and the boot restarted before the account is
     * saved, and only then is the boot activity built, so the boot finds the new account. The wait
     * ends once a fragment tagged with MainTabsFragment's simple name is attached, which is taken
     * as the end of the boot.
     */
    private static void login(BootInfo info) {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), info);
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
    }

    /**
     * Builds and sets up the result screen with the payment number in the "orderNo" extra. It
     * returns right after setup, before any answer is shown, so callers must wait before reading
     * fields.
     */
    private static RechargePayResultActivity payResult(String orderNo) {
        Intent intent = new Intent(App.getInstance(), RechargePayResultActivity.class).putExtra("orderNo", orderNo);
        return Robolectric.buildActivity(RechargePayResultActivity.class, intent).setup().get();
    }

    /**
     * Casts the view to TextView, so an id of any other kind of view fails with a
     * ClassCastException.
     */
    private static String text(RechargePayResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePayResultScreenShowsAPaidPaymentAndLetsAnUnpaidOneBePaidAgain() {
        login();
        RechargePayResultActivity paid = payResult("CZ1001001-1");
        // The wait keys on the description alone; the other fields are read only after it is
        // filled.
        waitUntil(() -> text(paid, R.id.pay_result_desc).length() > 0);
        assertEquals("支付成功", text(paid, R.id.pay_result_desc));
        assertEquals("支付单号：CZ1001001-1", text(paid, R.id.order_id));
        assertEquals("支付金额：¥500", text(paid, R.id.pay_money));
        assertEquals("支付时间：2024-03-02 10:15:00", text(paid, R.id.pay_date));
        // A paid payment offers no way to pay again, so the continue button is hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.continue_pay_nutton).getVisibility());

        RechargePayResultActivity unpaid = payResult("CZ1001001-2");
        waitUntil(() -> text(unpaid, R.id.pay_result_desc).length() > 0);
        assertEquals("支付失败", text(unpaid, R.id.pay_result_desc));
        assertEquals("支付金额：¥300", text(unpaid, R.id.pay_money));
        unpaid.findViewById(R.id.continue_pay_nutton).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once.
        Intent next = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CZ1001001-2", next.getStringExtra("orderNo"));
        assertEquals("2", next.getStringExtra("orderType"));
        assertTrue(unpaid.isFinishing());
    }

    @Test
    public void anUnknownPaymentShowsTheServersMessageAndNoResult() {
        login();
        RechargePayResultActivity screen = payResult("CZ9999");
        // String.valueOf turns a missing toast (null) into "null", so the comparison keeps failing
        // instead of throwing until the server's message appears.
        waitUntil(() -> "支付单不存在: CZ9999".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // With no payment found, the description stays empty and the continue button stays hidden.
        assertEquals("", text(screen, R.id.pay_result_desc));
        assertEquals(View.GONE, screen.findViewById(R.id.continue_pay_nutton).getVisibility());
    }

    @Test
    public void theOldSellerOrderScreenListsTheOrdersOfEachStateTab() {
        // This test logs in as 店长 of C2002 instead of the default account, so the pager lists
        // C2002's orders.
        login(new BootInfo("13800000002", HashUtils.hashString("654321").toUpperCase(), "8", "店长", "C2002", "南方示例连锁有限公司"));
        OrderManagementFragmentActivity screen = Robolectric.buildActivity(OrderManagementFragmentActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        java.util.function.IntFunction<String> page = i -> { // the text of the pager's i-th page
            // Pages are looked up by the "android:switcher:<pager id>:<position>" tag that
            // FragmentPagerAdapter gives them. An unmade page or one without a view yields "", so
            // the waits keep retrying instead of failing on null.
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            return f == null || f.getView() == null ? "" : laidOutText(f.getView());
        };
        // 全部 (State 0, sent with request): C2002's orders.
        waitUntil(() -> page.apply(0).contains("D2024060200012"));
        assertTrue(page.apply(0), page.apply(0).contains("D2024060100011"));

        // 已收货 (State 9, sent with post): only the received order.
        android.widget.TabHost tabs = screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(5); // what tapping the sixth tab does (Robolectric's TabHost draws no tab views)
        // Switching the tab host also moves the pager to the same position.
        assertEquals(5, pager.getCurrentItem());
        waitUntil(() -> page.apply(5).contains("D2024060200012"));
        assertTrue(page.apply(5), !page.apply(5).contains("D2024060100011"));

        // 已发货 (State 3): only the order shipped in full, which its detail shows as such.
        tabs.setCurrentTab(3);
        waitUntil(() -> page.apply(3).contains("D2024060300013"));
        assertTrue(page.apply(3), !page.apply(3).contains("D2024060100011") && !page.apply(3).contains("D2024060200012"));
        // The first row of the 已发货 page's list is tapped; by the check above it is the only order
        // there, D2024060300013.
        android.widget.ListView rows = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView().findViewById(android.R.id.list);
        rows.getChildAt(0).findViewById(R.id.relat_orderdetail).performClick();
        android.app.Activity detail = launch(shadowOf(screen).getNextStartedActivity(),
                com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity.class);
        waitUntil(() -> "D2024060300013".equals(((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString()));
        assertEquals("已发货", ((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString());
    }

    /** A supply organ of the pre-distribution orders, as their screen hands it to the picker. */
    private static com.elvelin.framework.order.entity.YfhSupplyOganEntity organ(String id, String name, boolean chosen) {
        // The selection flag is set on the field directly, as the pre-distribution screen would
        // have left it.
        com.elvelin.framework.order.entity.YfhSupplyOganEntity organ = new com.elvelin.framework.order.entity.YfhSupplyOganEntity(id, name);
        organ.isSelect = chosen;
        return organ;
    }

    @Test
    public void theSupplyOrganPickerHandsOnTheTappedOrganWhenConfirmed() {
        // The dialog uses the platform fragment manager, so each show or dismiss stays pending
        // until executePendingTransactions runs; without it getView would still be null.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.elvelin.framework.order.dialog.SupplyOganListDialog dialog = com.elvelin.framework.order.dialog.SupplyOganListDialog.newInstance(
                java.util.Arrays.asList(organ("S1", "供货机构甲", false), organ("S2", "供货机构乙", true)));
        java.util.List<String> chosen = new java.util.ArrayList<>();
        // The listener records the SupplyOrganID of each organ it is handed.
        dialog.setOnItemClickListener(e -> chosen.add(e.SupplyOrganID));
        dialog.show(host.getFragmentManager(), "organs");
        host.getFragmentManager().executePendingTransactions();
        androidx.recyclerview.widget.RecyclerView rows = dialog.getView().findViewById(R.id.recyle_view);
        waitUntil(() -> laidOutText(rows).contains("供货机构甲"));
        // The first row is 供货机构甲 (S1). Confirming after tapping it hands on only S1, although S2
        // started out chosen.
        rows.getChildAt(0).performClick();
        dialog.getView().findViewById(R.id.confirm_click).performClick();
        assertEquals(java.util.Collections.singletonList("S1"), chosen);
        // Dismissing is also a pending transaction, so it is flushed before isAdded is checked.
        host.getFragmentManager().executePendingTransactions();
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void aPreDistributionOrderIsChosenWithAllItsGoodsAndASplitQuantityStaysWithinItsTotal() {
        // One split-bill order with two goods, G1 and G2, each with a total of 2 and none
        // completed.
        com.elvelin.framework.order.entity.YfhOrderInfoEntity order = new com.elvelin.framework.order.entity.YfhOrderInfoEntity();
        order.OrderID = "YF1001";
        order.SplitBill = true;
        order.showGoods = true;
        order.Goods = new java.util.ArrayList<>();
        for (String id : new String[]{"G1", "G2"}) {
            com.elvelin.framework.order.entity.YfhOrderGoodsEntity goods = new com.elvelin.framework.order.entity.YfhOrderGoodsEntity();
            goods.PKID = goods.GoodsID = id;
            goods.GoodsName = "商品" + id;
            goods.SumQty = "2";
            goods.CompleteQty = "0";
            goods.SplitBill = true;
            order.Goods.add(goods);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        // The adapter gets the bare host as its context and null as its second argument.
        com.elvelin.framework.order.adapter.YfhOrderListAdapter adapter = new com.elvelin.framework.order.adapter.YfhOrderListAdapter(host, null);
        list.setAdapter(adapter);
        // Setting the list as content view attaches it, so it can be laid out and show rows.
        host.setContentView(list);
        adapter.reloadData(java.util.Collections.singletonList(order));
        // Each call lays the list out first, for its side effect only, and then takes the i-th row
        // of the goods list nested in the first order row.
        java.util.function.Function<Integer, View> goodsRow = i -> {
            laidOutText(list);
            return ((androidx.recyclerview.widget.RecyclerView) list.getChildAt(0).findViewById(R.id.goods_recycle_view)).getChildAt(i);
        };
        // Three taps on add for G1, whose total is 2, leave its quantity at 2: the field does not
        // go past the total.
        for (int i = 0; i < 3; i++) goodsRow.apply(0).findViewById(R.id.add_img).performClick();
        assertEquals("2", ((TextView) goodsRow.apply(0).findViewById(R.id.edit)).getText().toString());
        goodsRow.apply(0).findViewById(R.id.goods_select_img).performClick();
        // With only G1 of the two goods selected, the order itself stays unselected; selecting G2
        // as well selects it.
        assertTrue(!order.isSelect); // one of two goods
        goodsRow.apply(1).findViewById(R.id.goods_select_img).performClick();
        assertTrue(order.isSelect);
    }
}
