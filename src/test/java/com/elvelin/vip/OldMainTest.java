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
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.activity.AssetInfoActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.main.my.MyAssetFragment;
import com.elvelin.framework.main.my.MyOrdersFragment;
import com.elvelin.framework.main.my.OnMenuMyFragment;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.util.AsyncHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/** The old main screen and its "my" tab fragments. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest extends AppTest {

    /** Logs 13800000002 in as 店长 (saved login, as after an earlier run), then opens the old main
     * screen the way the code does: TabTransitionActivity loads the menus and hands over. The
     * 店长's first tab is the order list; the current home and cart tabs need MainTabsFragment as
     * their parent, so they don't open here. */
    private static MainActivity openMain() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000002",
                HashUtils.hashString("654321").toUpperCase(), "8", "店长", "C2002", "南方示例连锁有限公司"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);

        TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        waitUntil(transition::isFinishing);
        MainActivity main = launch(shadowOf(transition).getNextStartedActivity(), MainActivity.class);
        waitUntil(() -> textOf(tabBar(main)).contains("我的"));
        return main;
    }

    /** The bottom tab bar, below the content frame. */
    private static ViewGroup tabBar(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.content).getParent()).getChildAt(1);
    }

    /** The tab whose title is this text. */
    private static View tab(MainActivity main, String title) {
        ViewGroup bar = tabBar(main);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (textOf(bar.getChildAt(i)).contains(title)) return bar.getChildAt(i);
        }
        throw new AssertionError("no tab " + title + " in " + textOf(bar));
    }

    /** The old "my" tab host, put in the main screen's content as its tab would be. */
    private static OnMenuMyFragment myTab(MainActivity main) {
        OnMenuMyFragment my = new OnMenuMyFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, my).commitNow();
        waitUntil(() -> my.getView() != null);
        return my;
    }

    @Test
    public void theOldMainScreenShowsTheServersMenusAsTabsAndFollowsRouteEvents() {
        MainActivity main = openMain();
        String tabs = textOf(tabBar(main));
        assertTrue(tabs, tabs.contains("首页") && tabs.contains("我的订单") && tabs.contains("文件签署"));
        // The menu marked isChecked (我的订单) is selected first.
        assertTrue(tab(main, "我的订单").isActivated());

        // An old-bus route event selects the signing tab; a tap selects the orders tab again.
        AppConfig.tabSwitchEvent.post(new Pair<>("documentSigning", null));
        waitUntil(() -> tab(main, "文件签署").isActivated());
        assertFalse(tab(main, "我的订单").isActivated());
        AppConfig.tabSwitchEvent.post(null);
        ((ViewGroup) tab(main, "我的订单")).getChildAt(0).performClick();
        waitUntil(() -> tab(main, "我的订单").isActivated());
    }

    @Test
    public void theOldMyTabShowsTheCompanyAndOpensSettings() {
        MainActivity main = openMain();
        OnMenuMyFragment my = myTab(main);
        waitUntil(() -> ((TextView) my.getView().findViewById(R.id.myself_name)).getText().toString().equals("南方示例连锁有限公司"));
        my.getView().findViewById(R.id.myself_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MySetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theOldAssetRowShowsTheServersSumsAndOpensTheDetail() {
        MainActivity main = openMain();
        OnMenuMyFragment my = myTab(main);
        MyAssetFragment asset = new MyAssetFragment();
        my.getChildFragmentManager().beginTransaction().add(R.id.content, asset).commitNow();
        // GetFinance sums the company's two business orgs.
        waitUntil(() -> ((TextView) asset.getView().findViewById(R.id.yingshou)).getText().toString().equals("￥1500.50"));
        String text = textOf(asset.getView());
        assertTrue(text, text.contains("￥6000.00") && text.contains("￥100.00") && text.contains("￥400.00"));

        asset.getView().findViewById(R.id.asset_layout).performClick();
        AssetInfoActivity info = launch(shadowOf(main).getNextStartedActivity(), AssetInfoActivity.class);
        waitUntil(() -> laidOutText(info.lv).contains("华南示例仓"));
        text = laidOutText(info.lv);
        assertTrue(text, text.contains("华东示例仓") && text.contains("余额"));
    }

    /** The asset sums and the order counts load under the tab's one spinner: it turns until both
     * have answered, also when one fails. */
    @Test
    public void theOldMyTabsSpinnerTurnsUntilEveryRequestHasAnswered() {
        MainActivity main = openMain();
        CompletableFuture<Void> release = new CompletableFuture<>();
        okhttp3.OkHttpClient original = AsyncHttpUtils.httpClient;
        // The order counts wait until released, and then fail.
        AsyncHttpUtils.httpClient = original.newBuilder().addInterceptor(chain -> {
            if (!"GetOrderQuantity".equals(chain.request().header("Method"))) return chain.proceed(chain.request());
            release.join();
            throw new IOException("offline");
        }).build();
        try {
            OnMenuMyFragment my = myTab(main);
            MyAssetFragment asset = new MyAssetFragment();
            my.getChildFragmentManager().beginTransaction().add(R.id.content, asset).add(R.id.content, new MyOrdersFragment()).commitNow();
            SwipeRefreshLayout spinner = my.getView().findViewById(R.id.myself_swipe_refresh_widget);
            waitUntil(() -> ((TextView) asset.getView().findViewById(R.id.yingshou)).getText().toString().equals("￥1500.50"));
            assertTrue(spinner.isRefreshing());
            release.complete(null);
            waitUntil(() -> !spinner.isRefreshing());
        } finally {
            release.complete(null);
            AsyncHttpUtils.httpClient = original;
        }
    }
}
