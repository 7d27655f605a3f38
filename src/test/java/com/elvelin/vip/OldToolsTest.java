/*
 * Exercises the old tools grid of the "my" tab and the recharge and sales-statistics screens its
 * tiles open, using a saved guarantor login. openTools runs the real boot and tab transition to
 * reach MainActivity, then hosts the my fragment and the tools fragment by hand. tap finds a tile
 * by its exact text, clicks it, and returns the intent the host activity started. Each test
 * launches that intent and follows list rows into detail screens, checking their text and the
 * figures derived from the server's data.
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

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.main.my.MyToolsFragment;
import com.elvelin.framework.main.my.OnMenuMyFragment;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargeOrderListActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargePayActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargeRecordListActivity;
import com.elvelin.framework.sales_statistics.activity.BrandMonthActivity;
import com.elvelin.framework.sales_statistics.activity.BrandSortMonthActivity;
import com.elvelin.framework.sales_statistics.activity.BrandStatisticsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old "my → tools" grid and the recharge and sales screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldToolsTest extends AppTest {

    /** Logs 13800000071 in as 担保人 of C1001 (saved login), opens the old main screen, puts the
     * old "my" tab in it and the tools grid in that tab, as OnMenuMyFragment hosts it. */
    private static MyToolsFragment openTools() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        // The boot is restarted after the agreement flag is set and before the account is saved,
        // so BootMainActivity starts fresh with both in place. The wait on MainTabsFragment below
        // is the sign that the boot got through.
        App.getInstance().getGlobalData().restartBoot();
        // The password is stored as its upper-cased hash, the form a saved login holds.
        AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000071",
                HashUtils.hashString("717171").toUpperCase(), "12", "担保人", "C1001", "华东示例商贸有限公司"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        // The transition activity finishes after starting the main screen, and that queued intent
        // is what gets launched.
        waitUntil(transition::isFinishing);
        MainActivity main = launch(shadowOf(transition).getNextStartedActivity(), MainActivity.class);

        OnMenuMyFragment my = new OnMenuMyFragment();
        // commitNow runs the transaction synchronously, and the wait still covers a view created
        // late.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content, my).commitNow();
        waitUntil(() -> my.getView() != null);
        MyToolsFragment tools = new MyToolsFragment();
        // The tools fragment goes through the my fragment's child manager, so R.id.content here
        // resolves inside the my fragment's own view.
        my.getChildFragmentManager().beginTransaction().add(R.id.content, tools).commitNow();
        // The contact-change tile comes last in the grid, so seeing its text means the grid has
        // been filled.
        waitUntil(() -> textOf(grid(tools)).contains("变更联系人"));
        return tools;
    }

    private static ViewGroup grid(MyToolsFragment tools) {
        return tools.getView().findViewById(R.id.gridView);
    }

    /** Taps the tile with this title and returns the screen it started. */
    private static Intent tap(MyToolsFragment tools, String title) {
        ViewGroup grid = grid(tools);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Tiles are matched on their whole trimmed text. A title that is the prefix of
            // another, such as 云签章 and 云签章（法人）, therefore picks only the exact tile.
            if (textOf(grid.getChildAt(i)).trim().equals(title)) {
                grid.getChildAt(i).performClick();
                Activity host = tools.getActivity();
                // peek leaves the intent queued, so the get that follows returns the same one.
                waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
                return shadowOf(host).getNextStartedActivity();
            }
        }
        // The grid's full text goes into the message, showing which tiles did exist.
        throw new AssertionError("no tile " + title + " in " + textOf(grid));
    }

    @Test
    public void theGridShowsTheServersToolsAndTheCloudSignTileChecksTheGuarantorsBankCard() {
        MyToolsFragment tools = openTools();
        // Cloud signature first, the legal-person tile only as the client's cloud signature is in
        // use (state 2), the other tools without the hidden one, then bank cards and contacts.
        waitUntil(() -> textOf(grid(tools)).contains("云签章（法人）"));
        // Comparing the exact text, one tile per line, fixes both the set of tiles and their
        // order.
        assertEquals("云签章\n云签章（法人）\n在线充值\n预派\n销售额查询\n银行卡管理\n变更法人\n变更联系人\n",
                textOf(grid(tools)));

        // A guarantor's tap first asks for the bank card he bound: none yet, so adding one opens.
        Intent next = tap(tools, "云签章");
        assertEquals(BankCardsAddActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRechargeTileListsTheRechargeAccountsFiltersThemAndShowsTheirPayments() {
        RechargeOrderListActivity orders = launch(tap(openTools(), "在线充值"), RechargeOrderListActivity.class);
        View list = orders.findViewById(R.id.record_recycle_view);
        // Waiting for the second account ensures the list has loaded before its rows are checked.
        waitUntil(() -> laidOutText(list).contains("充值单号: CZ1001002"));
        assertTrue(laidOutText(list).contains("付款主题:货款预存"));

        // Typing a payment subject keeps only the accounts whose remark holds it.
        ((EditText) orders.findViewById(R.id.pay_theme)).setText("运费");
        String text = laidOutText(list);
        assertTrue(text, text.contains("CZ1001002") && !text.contains("CZ1001001"));
        ((EditText) orders.findViewById(R.id.pay_theme)).setText("");
        assertTrue(laidOutText(list).contains("CZ1001001"));

        ViewGroup rows = (ViewGroup) list;
        // Row 0 is account CZ1001001, as the order number on the records screen below shows.
        rows.getChildAt(0).findViewById(R.id.check_button).performClick();
        RechargeRecordListActivity records = launch(shadowOf(orders).getNextStartedActivity(), RechargeRecordListActivity.class);
        View recordList = records.findViewById(R.id.record_recycle_view);
        waitUntil(() -> laidOutText(recordList).contains("支付流水号: CZ1001001-2"));
        text = laidOutText(recordList);
        // That account's two payments show as 500 paid and 300 unpaid.
        assertTrue(text, text.contains("¥500") && text.contains("已支付") && text.contains("¥300") && text.contains("未支付"));
        assertEquals("在线充值单号: CZ1001001", ((TextView) records.findViewById(R.id.order_no)).getText().toString());
    }

    @Test
    public void theSalesTileSumsTheLastThreeMonthsPerBrandAndOpensOneBrandsMonths() {
        BrandStatisticsListActivity sales = launch(tap(openTools(), "销售额查询"), BrandStatisticsListActivity.class);
        View list = sales.findViewById(R.id.recycle_view);
        waitUntil(() -> laidOutText(list).contains("示例品牌乙"));
        // 甲: 120 + 30 + 80 pieces this month and last; 乙: 15 two months ago (its sales five
        // months ago fall outside the range).
        String text = laidOutText(list);
        // Each brand row reads name, then piece count, then amount. The amount is formatted with a
        // grouping comma and two decimals.
        assertTrue(text, text.contains("示例品牌甲\n230\n8,170.50") && text.contains("示例品牌乙\n15\n330.00"));
        // Once rows are present, the empty-state layout stays hidden.
        assertFalse(sales.findViewById(R.id.default_layout).getVisibility() == View.VISIBLE);

        ((ViewGroup) list).getChildAt(0).performClick();
        // Row 0 is brand 甲, the name the months screen shows below.
        BrandMonthActivity months = launch(shadowOf(sales).getNextStartedActivity(), BrandMonthActivity.class);
        View monthList = months.findViewById(R.id.recycle_view);
        waitUntil(() -> laidOutText(monthList).contains("2,920.00"));
        text = laidOutText(monthList);
        // 150 + 80 = 230 pieces and 5,250.50 + 2,920.00 = 8,170.50, which matches brand 甲's
        // three-month row in the list.
        assertTrue(text, text.contains("150\n5,250.50") && text.contains("80\n2,920.00"));
        assertEquals("示例品牌甲", ((TextView) months.findViewById(R.id.brand_name)).getText().toString());

        // This month's row opens the brand's goods types of this month.
        ((ViewGroup) monthList).getChildAt(0).performClick();
        // Row 0 is this month's 150 pieces. They split by goods type into 饮料 120 and 零食 30, and
        // 4,380.00 + 870.50 = 5,250.50. The other month's 2,920.00 must not appear.
        BrandSortMonthActivity sorts = launch(shadowOf(months).getNextStartedActivity(), BrandSortMonthActivity.class);
        View sortList = sorts.findViewById(R.id.recycle_view);
        waitUntil(() -> laidOutText(sortList).contains("零食"));
        text = laidOutText(sortList);
        assertTrue(text, text.contains("饮料\n120\n4,380.00") && text.contains("零食\n30\n870.50") && !text.contains("2,920.00"));
    }

    @Test
    public void aRechargeSavesAnUnpaidPaymentForTheCheckoutThatThePaymentsListThenShows() {
        RechargeOrderListActivity orders = launch(tap(openTools(), "在线充值"), RechargeOrderListActivity.class);
        View list = orders.findViewById(R.id.record_recycle_view);
        waitUntil(() -> laidOutText(list).contains("充值单号: CZ1001002"));
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.reserve_button).performClick();
        // Row 0's reserve button recharges account CZ1001001, whose number prefixes the payment
        // number checked below.
        RechargePayActivity pay = launch(shadowOf(orders).getNextStartedActivity(), RechargePayActivity.class);

        // A preset amount fills the input; paying saves a payment and opens the checkout for it.
        View presets = pay.findViewById(R.id.money_recycle_view);
        waitUntil(() -> laidOutText(presets).contains("1000元"));
        ((ViewGroup) presets).getChildAt(2).findViewById(R.id.money_text).performClick();
        // Child 2 is the third preset, and tapping its text puts 1000 into the amount input.
        assertEquals("1000", ((EditText) pay.findViewById(R.id.money_input)).getText().toString());
        pay.findViewById(R.id.pay_action_button).performClick();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), checkout.getComponent().getClassName());
        String payment = checkout.getStringExtra("orderNo");
        // The payment number is the account number followed by -P and a further part.
        assertTrue(payment, payment.startsWith("CZ1001001-P"));

        // This call is made only for its effect of laying the list out again after the pay screen.
        // That way row 0's views exist before its button is tapped.
        laidOutText(list);
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.check_button).performClick();
        RechargeRecordListActivity records = launch(shadowOf(orders).getNextStartedActivity(), RechargeRecordListActivity.class);
        View recordList = records.findViewById(R.id.record_recycle_view);
        // The new payment is found among the account's payments by the number the checkout
        // received.
        waitUntil(() -> laidOutText(recordList).contains("支付流水号: " + payment));
        assertTrue(laidOutText(recordList).contains("¥1000"));
    }
}
