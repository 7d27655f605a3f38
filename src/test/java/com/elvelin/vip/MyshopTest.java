/*
 * Robolectric tests that log an account in through the saved-login boot and then open an old order
 * screen, either built directly with an OrderState extra or reached through the old main screen.
 * openMain goes through TabTransitionActivity, launches the MainActivity it starts, and waits for
 * the menus; the "my" tab fragments are then added by hand into the content frame. Rows are found
 * by their text with row, which waits until that text is laid out. A tap is checked through the
 * intent it starts, often launched in turn to check the next screen. Which orders appear depends
 * on the account logged in.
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
import android.widget.TextView;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.main.logistic.LogisticOrderListFragment;
import com.elvelin.framework.main.my.MyOrdersFragment;
import com.elvelin.framework.main.my.OnMenuMyFragment;
import com.elvelin.framework.order.activity.OrderManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old order screens the old main screen reaches: the order rows of the "my" tab,
 * the order list they open, and the logistics order list. 13800000002 logs in as 店长
 * of C2002, whose orders (server/orders.json) are one to receive, one completed and one shipped in full. */
@RunWith(RobolectricTestRunner.class)
public class MyshopTest extends AppTest {

    /** A saved login as 店长, booted as after an earlier run, so the server knows the client. */
    private static void logIn() {
        logIn(new BootInfo("13800000002", HashUtils.hashString("654321").toUpperCase(), "8", "店长", "C2002", "南方示例连锁有限公司"));
    }

    /**
     * Same boot as in the other tests, but it returns the MainTabsFragment found by its
     * simple-name tag, which the buy-again test needs to count the cart.
     */
    private static MainTabsFragment logIn(BootInfo account) {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), account);
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        return (MainTabsFragment) boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
    }

    /** The old main screen, opened the way the code does (TabTransitionActivity hands over). */
    private static MainActivity openMain() {
        logIn();
        TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        // The transition screen finishes once it hands over; the MainActivity it started is
        // launched from its next intent.
        waitUntil(transition::isFinishing);
        MainActivity main = launch(shadowOf(transition).getNextStartedActivity(), MainActivity.class);
        // The main screen is ready once its view model's menus hold a value.
        waitUntil(() -> main.mainViewModel.menus.getValue() != null);
        return main;
    }

    @Test
    public void theOldOrderRowsShowTheServersCountsAndOpenTheOrderList() {
        MainActivity main = openMain();
        // commitNow attaches the fragment at once, but the wait still guards against its view not
        // existing yet.
        OnMenuMyFragment my = new OnMenuMyFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, my).commitNow();
        waitUntil(() -> my.getView() != null);
        MyOrdersFragment orders = new MyOrdersFragment();
        // Added through the child manager, the orders fragment goes into the R.id.content view
        // inside the "my" fragment's layout.
        my.getChildFragmentManager().beginTransaction().add(R.id.content, orders).commitNow();

        // GetOrderQuantity: C2002 has one order to receive and none to pay.
        TextView toReceive = orders.getView().findViewById(R.id.daishouhuo_num);
        // The badge turns visible once the counts arrive; a count of zero leaves a badge hidden,
        // as the to-pay one is.
        waitUntil(() -> toReceive.getVisibility() == View.VISIBLE);
        assertEquals("1", toReceive.getText().toString());
        assertEquals(View.GONE, orders.getView().findViewById(R.id.daifukuan_num).getVisibility());

        // A 店长 (role 8) goes straight to the order list, in the state of the row.
        orders.getView().findViewById(R.id.lly_my_orderdsh).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderManageActivity.class.getName(), next.getComponent().getClassName());
        // The to-receive row passes "4" as the state, the same value the next test opens the list
        // with.
        assertEquals("4", next.getStringExtra("OrderState"));
    }

    @Test
    public void theOrderListShowsTheStatesOrdersAndCountsAndSwitchesTabs() {
        logIn();
        // Opened directly in state "4", the list shows only orders to receive.
        OrderManageActivity list = Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(App.getInstance(), OrderManageActivity.class).putExtra("OrderState", "4")).setup().get();
        View content = list.findViewById(R.id.main_recyle_view);
        waitUntil(() -> laidOutText(content).contains("D2024060100011"));
        String text = laidOutText(content);
        assertTrue(text, text.contains("李四  13800000002") && text.contains("共10件商品，订单金额¥365.00"));
        assertFalse(text, text.contains("D2024060200012"));
        // The tabs carry GetOrderQuantity's counts.
        View tabs = list.findViewById(R.id.tablist);
        // A tab showing "(1)" means GetOrderQuantity's counts reached the tabs.
        waitUntil(() -> laidOutText(tabs).contains("(1)"));

        // The 已完成 tab lists the completed order instead.
        androidx.recyclerview.widget.RecyclerView tabList = (androidx.recyclerview.widget.RecyclerView) tabs;
        View done = null;
        // Only rows currently laid out are searched; if more than one matches, the last one wins.
        for (int i = 0; i < tabList.getChildCount(); i++) {
            if (textOf(tabList.getChildAt(i)).contains("已完成")) done = tabList.getChildAt(i);
        }
        assertNotNull(laidOutText(tabs), done);
        done.performClick();
        waitUntil(() -> laidOutText(content).contains("D2024060200012"));
        assertFalse(laidOutText(content).contains("D2024060100011"));
    }

    @Test
    public void theLogisticOrderListShowsOrdersToReceiveThenCompletedOnes() {
        MainActivity main = openMain();
        LogisticOrderListFragment logistic = new LogisticOrderListFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, logistic).commitNow();
        // The list is captured once for the first tab; after the tab switch it is looked up again.
        View list = logistic.getView().findViewById(android.R.id.list);
        // SearchOrderListE, state 8: the order to receive, with its goods and a logistics button.
        waitUntil(() -> laidOutText(list).contains("D2024060100011"));
        String text = laidOutText(list);
        assertTrue(text, text.contains("示例商品A 500ml×12") && text.contains("查看物流") && text.contains("广州市天河区示例大道8号"));
        assertFalse(text, text.contains("D2024060200012"));

        // The second tab asks for state 9: the received order.
        logistic.getView().findViewById(R.id.tab2).performClick();
        // Each try looks the list up anew and accepts a missing one, so the wait still holds if
        // the switch puts a new list in place.
        waitUntil(() -> {
            View now = logistic.getView().findViewById(android.R.id.list);
            return now != null && laidOutText(now).contains("D2024060200012");
        });
        text = laidOutText(logistic.getView().findViewById(android.R.id.list));
        assertTrue(text, text.contains("已收货") && !text.contains("D2024060100011"));
    }

    /** The row of a list (a RecyclerView's or ListView's child) that shows this text. */
    private static View row(android.view.ViewGroup list, String text) {
        waitUntil(() -> laidOutText(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + laidOutText(list));
    }

    @Test
    public void anOrderToReceiveShowsItsDetailAndItsLogistics() {
        // Logs in as 采购员 (role 6) of C1001, whose orders to receive include D2024070200022 and
        // D2024050200002.
        logIn(new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "华东示例商贸有限公司"));
        OrderManageActivity list = Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(App.getInstance(), OrderManageActivity.class).putExtra("OrderState", "4")).setup().get();
        android.view.ViewGroup rows = list.findViewById(R.id.main_recyle_view);
        row(rows, "D2024070200022").findViewById(R.id.logistic_button).performClick();
        Activity logistics = launch(shadowOf(list).getNextStartedActivity(),
                com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity.class);
        View page = logistics.getWindow().getDecorView();
        waitUntil(() -> laidOutText(page).contains("SF1234567890"));
        assertTrue(laidOutText(page), laidOutText(page).contains("已到达上海浦东转运中心") && laidOutText(page).contains("D2024070200022"));
        // No field of the logistics page may read "null".
        assertTrue(laidOutText(page), laidOutText(page).contains("承运单号：SF1234567890") && !laidOutText(page).contains("null"));
        row(rows, "D2024050200002").findViewById(R.id.logistic_button).performClick(); // each order to receive has its note
        View other = launch(shadowOf(list).getNextStartedActivity(),
                com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity.class).getWindow().getDecorView();
        waitUntil(() -> laidOutText(other).contains("承运单号：SF1234567893"));

        // Tapping the order cell, not the logistics button, opens the order detail.
        row(rows, "D2024070200022").findViewById(R.id.order_cell).performClick();
        Activity detail = launch(shadowOf(list).getNextStartedActivity(), com.elvelin.framework.order.activity.OrderDetailInfoActivity.class);
        View info = detail.findViewById(R.id.recyle_view);
        waitUntil(() -> laidOutText(info).contains("示例苏打水 350ml×24"));
        assertTrue(laidOutText(info), laidOutText(info).contains("已到达上海浦东转运中心"));
        // An order to receive offers the refuse-sign button in its detail.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.refuse_sign_button).getVisibility());
    }

    @Test
    public void theSellerOpensAnOrderToReceiveAndRefusesPartOfItsGoodsForSigning() {
        logIn();
        com.elvelin.framework.myshop.order.management.ui2.OrderListActivity orders = Robolectric.buildActivity(
                com.elvelin.framework.myshop.order.management.ui2.OrderListActivity.class).setup().get();
        row(orders.findViewById(R.id.lv), "D2024060100011").findViewById(R.id.relat_orderdetail).performClick();
        Activity detail = launch(shadowOf(orders).getNextStartedActivity(),
                com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity.class);
        waitUntil(() -> "D2024060100011".equals(((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString()));
        assertEquals("待收货", ((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString());
        assertTrue(laidOutText(detail.findViewById(R.id.listView)).contains("示例商品A 500ml×12"));

        // The deny button starts the refusal screen, which is launched from that intent.
        detail.findViewById(R.id.deny).performClick();
        Activity deny = launch(shadowOf(detail).getNextStartedActivity(),
                com.elvelin.framework.myshop.order.management.ui.OrderDenyActivity.class);
        deny.findViewById(R.id.action).performClick(); // all ten kept: nothing refused
        waitUntil(() -> "请设置拒收的商品数量".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        View line = row(deny.findViewById(R.id.lv), "示例商品A 500ml×12");
        // Each reduce tap lowers the kept quantity below the full ten, so the second action has
        // something refused.
        line.findViewById(R.id.goods_reducebtn).performClick();
        line.findViewById(R.id.goods_reducebtn).performClick();
        deny.findViewById(R.id.action).performClick();
        // peekNextStartedActivity waits without taking the intent, which getNextStartedActivity
        // then reads.
        waitUntil(() -> shadowOf(deny).peekNextStartedActivity() != null);
        Intent signing = shadowOf(deny).getNextStartedActivity();
        assertEquals(com.elvelin.framework.cloud_sign.CloudSignPdfActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("D2024060100011", signing.getStringExtra("orderNo"));
        // The refusal goes on to cloud signing with signType 3; 0 would mean the extra is missing.
        assertEquals(3, signing.getIntExtra("signType", 0));
        assertTrue(deny.isFinishing());
    }

    @Test
    public void aCompletedOrderIsBoughtAgainIntoTheCartUnlessItsGoodsAreGone() {
        // 13800000032 (采购员 of C1001) has a cart of its own, empty.
        MainTabsFragment tabs = logIn(new BootInfo("13800000032", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "华东示例商贸有限公司"));
        // Opened in state "5", the list shows this account's completed orders.
        OrderManageActivity list = Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(App.getInstance(), OrderManageActivity.class).putExtra("OrderState", "5")).setup().get();
        android.view.ViewGroup rows = list.findViewById(R.id.main_recyle_view);
        row(rows, "D2024062800020").findViewById(R.id.buy_again_button).performClick(); // its water is off the catalogue
        waitUntil(() -> "商品不存在或已下架".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        row(rows, "D2024050400004").findViewById(R.id.buy_again_button).performClick(); // one 示例商品A
        waitUntil(() -> "加入购物车成功！".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // A successful buy-again starts the main screen on tab 3.
        Intent cartTab = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cartTab.getComponent().getClassName());
        assertEquals(3, cartTab.getIntExtra("tabNum", 0));
        // ShopTest.countInCart reads the cart from the returned tabs fragment; the empty cart now
        // holds one of that product.
        assertEquals("1", ShopTest.countInCart(tabs, "示例商品A 500ml×12"));
    }
}
