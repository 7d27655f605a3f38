package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.myshop.order.management.ui.OrderSampleFragment;
import com.elvelin.framework.myshop.order.management.ui.OrderSampleFragment6;
import com.elvelin.framework.myshop.order.management.ui2.OrderListActivity;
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
        login(new BootInfo("13800000071", HashUtils.hashString("717171").toUpperCase(), "12", "担保人", "C1001", "华东示例商贸有限公司"));
    }

    private static void login(BootInfo info) {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), info);
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
    }

    private static RechargePayResultActivity payResult(String orderNo) {
        Intent intent = new Intent(App.getInstance(), RechargePayResultActivity.class).putExtra("orderNo", orderNo);
        return Robolectric.buildActivity(RechargePayResultActivity.class, intent).setup().get();
    }

    private static String text(RechargePayResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePayResultScreenShowsAPaidPaymentAndLetsAnUnpaidOneBePaidAgain() {
        login();
        RechargePayResultActivity paid = payResult("CZ1001001-1");
        waitUntil(() -> text(paid, R.id.pay_result_desc).length() > 0);
        assertEquals("支付成功", text(paid, R.id.pay_result_desc));
        assertEquals("支付单号：CZ1001001-1", text(paid, R.id.order_id));
        assertEquals("支付金额：¥500", text(paid, R.id.pay_money));
        assertEquals("支付时间：2024-03-02 10:15:00", text(paid, R.id.pay_date));
        assertEquals(View.GONE, paid.findViewById(R.id.continue_pay_nutton).getVisibility());

        RechargePayResultActivity unpaid = payResult("CZ1001001-2");
        waitUntil(() -> text(unpaid, R.id.pay_result_desc).length() > 0);
        assertEquals("支付失败", text(unpaid, R.id.pay_result_desc));
        assertEquals("支付金额：¥300", text(unpaid, R.id.pay_money));
        unpaid.findViewById(R.id.continue_pay_nutton).performClick();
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
        waitUntil(() -> "支付单不存在: CZ9999".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", text(screen, R.id.pay_result_desc));
        assertEquals(View.GONE, screen.findViewById(R.id.continue_pay_nutton).getVisibility());
    }

    /** Puts one of the old seller order pages into a seller screen, as its tab host did. */
    private static View page(Fragment page) {
        OrderListActivity host = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView().findViewById(android.R.id.list);
    }

    @Test
    public void theOldSellerOrderPagesListTheOrdersOfTheirState() {
        login(new BootInfo("13800000002", HashUtils.hashString("654321").toUpperCase(), "8", "店长", "C2002", "南方示例连锁有限公司"));
        // 全部 (State 0, sent with request): both of C2002's orders.
        View all = page(new OrderSampleFragment());
        waitUntil(() -> laidOutText(all).contains("D2024060200012"));
        assertTrue(laidOutText(all), laidOutText(all).contains("D2024060100011"));

        // 已收货 (State 9, sent with post): only the received order.
        View received = page(new OrderSampleFragment6());
        waitUntil(() -> laidOutText(received).contains("D2024060200012"));
        assertTrue(laidOutText(received), !laidOutText(received).contains("D2024060100011"));
    }
}
