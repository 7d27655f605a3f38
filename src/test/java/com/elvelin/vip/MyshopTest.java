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

/** The old order screens the old main screen reaches: the order rows of the "my" tab (CORE-21),
 * the order list they open, and the logistics order list (CORE-18). 13800000002 logs in as 店长
 * of C2002, whose orders (server/myshop.json) are one to receive and one completed. */
@RunWith(RobolectricTestRunner.class)
public class MyshopTest extends AppTest {

    /** A saved login as 店长, booted as after an earlier run, so the server knows the client. */
    private static void logIn() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000002",
                HashUtils.hashString("654321").toUpperCase(), "8", "店长", "C2002", "南方示例连锁有限公司"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
    }

    /** The old main screen, opened the way the code does (TabTransitionActivity hands over). */
    private static MainActivity openMain() {
        logIn();
        TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        waitUntil(transition::isFinishing);
        MainActivity main = launch(shadowOf(transition).getNextStartedActivity(), MainActivity.class);
        waitUntil(() -> main.mainViewModel.menus.getValue() != null);
        return main;
    }

    @Test
    public void theOldOrderRowsShowTheServersCountsAndOpenTheOrderList() {
        MainActivity main = openMain();
        OnMenuMyFragment my = new OnMenuMyFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, my).commitNow();
        waitUntil(() -> my.getView() != null);
        MyOrdersFragment orders = new MyOrdersFragment();
        my.getChildFragmentManager().beginTransaction().add(R.id.content, orders).commitNow();

        // GetOrderQuantity: C2002 has one order to receive and none to pay.
        TextView toReceive = orders.getView().findViewById(R.id.daishouhuo_num);
        waitUntil(() -> toReceive.getVisibility() == View.VISIBLE);
        assertEquals("1", toReceive.getText().toString());
        assertEquals(View.GONE, orders.getView().findViewById(R.id.daifukuan_num).getVisibility());

        // A 店长 (role 8) goes straight to the order list, in the state of the row.
        orders.getView().findViewById(R.id.lly_my_orderdsh).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("OrderState"));
    }

    @Test
    public void theOrderListShowsTheStatesOrdersAndCountsAndSwitchesTabs() {
        logIn();
        OrderManageActivity list = Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(App.getInstance(), OrderManageActivity.class).putExtra("OrderState", "4")).setup().get();
        View content = list.findViewById(R.id.main_recyle_view);
        waitUntil(() -> laidOutText(content).contains("D2024060100011"));
        String text = laidOutText(content);
        assertTrue(text, text.contains("李四  13800000002") && text.contains("共10件商品，订单金额¥365.00"));
        assertFalse(text, text.contains("D2024060200012"));
        // The tabs carry GetOrderQuantity's counts.
        View tabs = list.findViewById(R.id.tablist);
        waitUntil(() -> laidOutText(tabs).contains("(1)"));

        // The 已完成 tab lists the completed order instead.
        androidx.recyclerview.widget.RecyclerView tabList = (androidx.recyclerview.widget.RecyclerView) tabs;
        View done = null;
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
        View list = logistic.getView().findViewById(android.R.id.list);
        // SearchOrderListE, state 8: the order to receive, with its goods and a logistics button.
        waitUntil(() -> laidOutText(list).contains("D2024060100011"));
        String text = laidOutText(list);
        assertTrue(text, text.contains("示例商品A 500ml×12") && text.contains("查看物流") && text.contains("广州市天河区示例大道8号"));
        assertFalse(text, text.contains("D2024060200012"));

        // The second tab asks for state 9: the received order.
        logistic.getView().findViewById(R.id.tab2).performClick();
        waitUntil(() -> {
            View now = logistic.getView().findViewById(android.R.id.list);
            return now != null && laidOutText(now).contains("D2024060200012");
        });
        text = laidOutText(logistic.getView().findViewById(android.R.id.list));
        assertTrue(text, text.contains("已收货") && !text.contains("D2024060100011"));
    }
}
