/*
 * Drives the shopping screens under Robolectric against the shared local test server: each test
 * logs a seeded account in, opens a screen with an Intent, taps its views and checks the text it
 * lays out, the toasts it shows and the Intents it starts. The login helpers boot through
 * BootMainActivity to the main tabs. The view-search helpers walk view trees or picker dialogs to
 * find a row by its text. The cart and order fixtures feed the confirmation and submit screens the
 * same seller group, so their amounts can be checked against worked sums. Most steps wait on a
 * condition, because the screens fill themselves from server answers that arrive after setup
 * returns.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.good_list.GoodsListActivity;
import com.elvelin.framework.goods.activity.SelectBandsActivity;
import com.elvelin.framework.goods.activity.TrolleyActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.ui.AlipayTransferSuccessActivity;
import com.elvelin.framework.pickshopping.ui.AssetDetailAndUsageActivity;
import com.elvelin.framework.pickshopping.ui.AssetDetailAndUsageDialog;
import com.elvelin.framework.common.PayStateConstants;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.pickshopping.ui.ChangweiChooseAddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddAddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddressActivity;
import com.elvelin.framework.pickshopping.ui.ConfigOrderShopPropertyActivity;
import com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity;
import com.elvelin.framework.pickshopping.ui.PayDetailActivity;
import com.elvelin.framework.pickshopping.ui.SubmitActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.ui.PayTestActivity;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.ui22.address.AddressListActivity;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.cart.ShopCartCountUpdateService;
import com.elvelin.framework.ui22.goods.SearchActivity;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.ui22.widget.TitleBarOfGoodsList;
import com.elvelin.framework.ui22.widget.TitleBarOfSearch;
import com.elvelin.framework.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cart.CartFragment;
import payplugin.PayPlugin;
import payplugin.PayRequest;
import server.SignMethods;

/** The shopping screens: the cart tab and its typed quantity, search and the goods list, the cashier
 * and its test pay channel, the repair/recycle brand grid, the Alipay transfer page, the old order
 * confirmation and its finance split as a screen and as a dialog. 13800000001 buys for C1001; its seed cart holds
 * A (2 × 36.5) and B (1 × 58) in sale type 分销 and C in 长尾; the catalogue is server/shop.json,
 * whose first delivery province (上海市) gets A, B and C but not D. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

    /**
     * The default buyer, 13800000001; its cart and finances are the ones the class comment
     * describes.
     */
    private static MainTabsFragment logIn() {
        return logIn("13800000001");
    }

    /** Boots to the main tabs as 采购员 of C1001; 13800000031's cart starts empty (the add-to-cart tests fill it). */
    static MainTabsFragment logIn(String account) {
        // The protocol flag is set and the boot restarted before the account is saved, so
        // BootMainActivity starts from a fresh boot with this account instead of stopping at the
        // agreement. Every caller gets the password hash of "123456" and client C1001, whatever
        // the account number.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo(account,
                HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "华东示例商贸有限公司"));
        // setup() runs create, start and resume; the main tabs appear only once the boot finishes,
        // so the fragment is awaited by its tag, the simple class name.
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        MainTabsFragment tabs = (MainTabsFragment) boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        // A tabs fragment with no view, or one whose tabs are not yet drawn, would make the tab
        // switches in the tests act on nothing, so the login waits for the "购物车" tab text too.
        waitUntil(() -> tabs.getView() != null && textOf(tabs.getView()).contains("购物车"));
        return tabs;
    }

    @Test
    public void theCartTabShowsTheSaleTypesGoodsBySellerAndChecksOutTheSelection() {
        // Each test logs in afresh, so one test's cart changes are not met by the boot of the
        // next.
        MainTabsFragment tabs = logIn();
        // The cart tab is picked the way an incoming Intent picks it: a "tabName" extra of "cart".
        tabs.selectTabFromIntent(new Intent().putExtra("tabName", "cart"));
        // The cart fragment is a child of the tabs fragment and is created lazily, so both it and
        // its view are awaited before use.
        waitUntil(() -> cart(tabs) != null && cart(tabs).getView() != null);
        CartFragment cart = cart(tabs);
        // A load sent before the sale type is chosen lists every type; choosing 分销 reloads its goods only (not C).
        waitUntil(() -> laidOutText(cart.getView()).contains("示例商品A") && !laidOutText(cart.getView()).contains("示例商品C"));
        String text = laidOutText(cart.getView());
        // The goods are grouped under their seller, so the seller's name appears beside them.
        assertTrue(text, text.contains("示例商品B") && text.contains("示例一号经销商"));

        // After this click the checkout button counts quantities, 2 of A + 1 of B = 3, while the
        // info line counts lines, 2, and sums 2 × 36.5 + 58 = 131.00.
        cart.totalLayout.performClick();
        assertEquals("去结算(3)", cart.confirmView.getText().toString());
        assertTrue(cart.infoView.getText().toString(), cart.infoView.getText().toString().contains("共2件，合计：¥131.00"));
        cart.confirmView.performClick();
        // getNextStartedActivity takes the Intent off Robolectric's queue, so a later call in the
        // same test no longer sees it.
        Intent checkout = shadowOf(cart.getActivity()).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // The goods are handed on as a serialised list of seller groups; both checked goods belong
        // to one seller, so the list holds one group of 2 goods.
        List<?> sellers = (List<?>) checkout.getSerializableExtra("goodsTrolleyEntities");
        assertEquals(1, sellers.size());
        assertEquals(2, ((TrolleyV2Entity) sellers.get(0)).Goods.size());
        // The total travels as a Double's string form, so 131 reads "131.0", not the "131.00" the
        // screen shows.
        assertEquals("131.0", checkout.getStringExtra("totalprice"));
    }

    /** The count the cart tab shows for the good (opened afresh from the server), "" when it lists it not. */
    static String countInCart(MainTabsFragment tabs, String good) {
        // The cart may already be shown; the explicit refresh makes the count come from the
        // server's current cart, not from what the fragment loaded earlier.
        tabs.selectTabFromIntent(new Intent().putExtra("tabName", "cart"));
        waitUntil(() -> cart(tabs) != null && cart(tabs).getView() != null);
        cart(tabs).viewModel.refresh();
        // The view model's loading flag is awaited until it is no longer TRUE; a null value also
        // ends the wait.
        waitUntil(() -> !Boolean.TRUE.equals(cart(tabs).viewModel.loading.getValue()));
        // Its result is discarded: laying out the text only makes the rows exist before countOf
        // searches them.
        laidOutText(cart(tabs).getView());
        return countOf(cart(tabs).getView(), good);
    }

    /**
     * findViewById returns the first matching view anywhere under the given view, so at the top it
     * looks only at the first row's name. When that name lacks the good, the search goes down
     * child by child until it reaches a subtree whose first name holds it, and returns that row's
     * count. A non-group, or a subtree without a match, gives "", and an empty count text counts
     * as not found, so the search goes on past it.
     */
    private static String countOf(View view, String good) {
        if (!(view instanceof ViewGroup)) return "";
        TextView name = view.findViewById(R.id.name);
        TextView count = view.findViewById(R.id.count);
        if (name != null && count != null && name.getText().toString().contains(good)) return count.getText().toString();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            String found = countOf(((ViewGroup) view).getChildAt(i), good);
            if (!found.isEmpty()) return found;
        }
        return "";
    }

    /**
     * Returns the first CartFragment among the tab fragment's children, or null before the cart
     * tab has been created.
     */
    private static CartFragment cart(MainTabsFragment tabs) {
        for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof CartFragment) return (CartFragment) f;
        }
        return null;
    }

    @Test
    public void aSearchOpensTheGoodsListOfTheKeywordInTheFirstProvince() {
        // The search screen needs a logged-in account; the login's tabs are not used here.
        logIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TitleBarOfSearch) search.findViewById(R.id.titleBar)).setSearchContent(" 示例 ");
        search.findViewById(R.id.option).performClick();
        // launch, an inherited helper, builds the started Intent into the named activity so its
        // list can be read.
        GoodsListActivity list = launch(shadowOf(search).getNextStartedActivity(), GoodsListActivity.class);
        assertEquals("示例", list.getIntent().getStringExtra("keyword"));
        View root = list.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例商品A"));
        String text = laidOutText(root);
        // The first delivery province, 上海市, is shown in the list and decides the goods: A, B and C
        // are listed, D is not.
        assertTrue(text, text.contains("示例商品B") && text.contains("示例商品C") && text.contains("上海市"));
        assertFalse(text, text.contains("示例果汁D"));
    }

    @Test
    public void inTheGoodsListOnlyInStockHidesSoldOutGoodsAndEnterSearchesAnew() {
        logIn();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent(App.getInstance(), GoodsListActivity.class).putExtra("keyword", "示例")).setup().get();
        View root = list.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例商品B"));
        // The in-stock filter reloads the list; B disappears while A stays, so B is the sold-out
        // good in this catalogue.
        list.findViewById(R.id.available).performClick();
        waitUntil(() -> !laidOutText(root).contains("示例商品B"));
        assertTrue(laidOutText(root).contains("示例商品A"));

        EditText box = ((TitleBarOfGoodsList) list.findViewById(R.id.titleBar)).getSearch();
        box.setText("商品C");
        // Only a key-down Enter is sent, and it alone starts the new search for "商品C", after which
        // A is gone and C remains.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !laidOutText(root).contains("示例商品A"));
        assertTrue(laidOutText(root).contains("示例商品C"));
    }

    @Test
    public void aListedGoodGoesIntoTheCartFromItsRow() {
        // 13800000031 starts with an empty cart, so the count of 1 checked at the end comes from
        // this click alone.
        MainTabsFragment tabs = logIn("13800000031");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent(App.getInstance(), GoodsListActivity.class).putExtra("keyword", "示例商品C")).setup().get();
        View root = list.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例商品C 1L×6"));
        // The toast record is cleared so the wait below can only be met by the toast this click
        // causes.
        ShadowToast.reset();
        root.findViewById(R.id.goCart).performClick();
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cart tab then lists the good of shop.json's catalogue, one of it.
        assertEquals("1", countInCart(tabs, "示例商品C 1L×6"));
    }

    /**
     * Every cashier is opened for 131.00 with order type "1"; only the order number differs per
     * test, so each test's pay request can be told apart by it.
     */
    private static PayActivity cashier(String orderNo) {
        logIn();
        Intent intent = new Intent(App.getInstance(), PayActivity.class)
                .putExtra("totalPrice", "131.00").putExtra("orderType", "1").putExtra("orderNo", orderNo);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The channel list comes from the server; the Alipay row's text marks it as loaded before
        // any row is tapped.
        waitUntil(() -> textOf(pay.getWindow().getDecorView()).contains("支付宝"));
        return pay;
    }

    @Test
    public void theCashierShowsTheOrdersChannelsAndHandsAlipayToThePayPlugin() {
        PayActivity pay = cashier("SO20260001");
        String text = textOf(pay.getWindow().getDecorView());
        assertTrue(text, text.contains("¥131.00") && text.contains("微信支付"));
        // tab1 is the Alipay row; tapping it activates the row, which is what confirm pays with.
        pay.findViewById(R.id.tab1).performClick();
        assertTrue(pay.findViewById(R.id.tab1).isActivated());
        pay.findViewById(R.id.confirm).performClick();
        // The pay request is looked up on the PayPlugin singleton, so an earlier request may still
        // be held; matching this order number in the pay data makes sure the request seen is this
        // test's.
        waitUntil(() -> {
            PayRequest r = PayPlugin.getInstance(pay).getLastRequest();
            return r != null && r.payData.contains("SO20260001");
        });
        // The channel code is checked as the exact string "04".
        assertEquals("04", PayPlugin.getInstance(pay).getLastRequest().payChannel);
    }

    @Test
    public void theTestPayChannelMakesTheCashierAskTheServerWhichAnswersUnpaid() {
        // A separate order number keeps this test's request apart from the Alipay test's in the
        // PayPlugin singleton.
        PayActivity pay = cashier("SO20260002");
        pay.findViewById(R.id.tab1).performClick();
        pay.findViewById(R.id.confirm).performClick();
        waitUntil(() -> {
            PayRequest r = PayPlugin.getInstance(pay).getLastRequest();
            return r != null && r.payData.contains("SO20260002");
        });
        // Channel id "20" is the one handed to the test pay screen here; its unknown outcome makes
        // the cashier ask the server, which answers unpaid.
        payUnknown(pay, "20");
        waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer leaves the cashier open, so the buyer can pay again.
        assertFalse(pay.isFinishing());
    }

    /** Lets a second of real time pass on the main looper, for requests whose answer shows nothing. */
    private static void settle() {
        // About fifty rounds of idle and a 20 ms sleep: the idle runs what background threads
        // posted to the main looper, and the real sleep gives them time to finish their requests.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into an unchecked exception, so the test fails instead of
                // settling early.
                throw new RuntimeException(e);
            }
        }
    }

    /** The pay channel's side reports an unknown outcome, as the test channel does. */
    private static void payUnknown(PayActivity pay, String channelId) {
        // PayTestActivity.pay starts the test channel screen from the cashier, which is then built
        // from that Intent.
        PayTestActivity.pay(pay, channelId);
        PayTestActivity channel = launch(shadowOf(pay).getNextStartedActivity(), PayTestActivity.class);
        // Cleared here, so the cashier's toast after the channel closes is the first one seen.
        ShadowToast.reset();
        View unknown = null;
        // The button is found by its text among the touchable views; if several read "支付未知", the
        // last one is tapped.
        for (View v : channel.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && "支付未知".contentEquals(((android.widget.Button) v).getText())) unknown = v;
        }
        unknown.performClick();
        // The channel screen closes itself once it has reported.
        assertTrue(channel.isFinishing());
    }

    /** The WeChat row pays in the mini program whose page GetWxPayPath names; asked afterwards, the
     * server answers unpaid (nothing is paid here). Without the path asked for, the order has no payment. */
    @Test
    public void theWeChatRowPaysInTheMiniProgramAndTheServerThenAnswersUnpaid() {
        PayActivity pay = cashier("SO20260003");
        // tab2 is the WeChat row; it pays through a mini program page rather than the pay plugin.
        pay.findViewById(R.id.tab2).performClick();
        assertTrue(pay.findViewById(R.id.tab2).isActivated());
        pay.findViewById(R.id.confirm).performClick();
        settle(); // GetWxPayPath reaches the server before the channel's answer
        // Channel id "30" reports the WeChat side's unknown outcome.
        payUnknown(pay, "30");
        waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** After a VAD order is paid the result page asks for its store type; the type
     * screen wants a VAD choice, saves it, and the order then asks no more. */
    @Test
    public void aPaidVadOrderAsksForItsStoreTypeOnce() {
        logIn();
        // The receiver rides in the Intent as a serialised OrderDetailModel; only the contact name
        // and address are filled.
        OrderDetailModel receiver = new OrderDetailModel();
        receiver.LinkMan = "王五";
        receiver.LinkAddress = "上海市浦东新区示例路18号";
        // The result page reads its state from these extras, so a PAY_SUCCESS state alone makes it
        // treat the order as paid; total_fee is passed as the string "18000".
        Intent paid = new Intent(App.getInstance(), PayDetailActivity.class).putExtra("orderNo", "D2024062800020")
                .putExtra("total_fee", "18000").putExtra("PayState", PayStateConstants.PAY_SUCCESS).putExtra("AddrInfo", receiver);
        PayDetailActivity result = Robolectric.buildActivity(PayDetailActivity.class, paid).setup().get();
        // The result page starts the store-type screen only after its server check, so the started
        // Intent is peeked at without taking it off the queue until it exists.
        waitUntil(() -> shadowOf(result).peekNextStartedActivity() != null);
        ConfigOrderShopPropertyActivity config = launch(shadowOf(result).getNextStartedActivity(), ConfigOrderShopPropertyActivity.class);
        assertEquals("D2024062800020", ((TextView) config.findViewById(R.id.order_no)).getText().toString());
        // For this order the VAD choice is shown and the ry group hidden.
        assertEquals(View.VISIBLE, config.findViewById(R.id.vad).getVisibility());
        assertEquals(View.GONE, config.findViewById(R.id.ry).getVisibility());
        config.findViewById(R.id.confirm).performClick();
        // Confirming without a VAD choice is refused with a toast, and the screen stays open.
        assertEquals("请选择VAD属性", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // the button takes clicks again
        config.findViewById(R.id.view2).performClick(); // MONO店
        config.findViewById(R.id.confirm).performClick();
        // The choice is saved on the server before the screen closes, so closing is the sign it
        // went through.
        waitUntil(config::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The same paid Intent again: the server now reports the order's store type as set, so no
        // further screen is started.
        PayDetailActivity again = Robolectric.buildActivity(PayDetailActivity.class, paid).setup().get();
        settle(); // GetIsOrderSotre answered
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }

    /** A second-type client adds an address, each region level picked from the
     * server's list; without the SMS code it is refused; saved, it shows in the old address list. */
    @Test
    public void anAddressWithItsRegionsPickedLevelByLevelJoinsTheAddressBook() {
        // A second-type client: C2001 logs in with its own password through the other test class's
        // helper.
        Ui22Test.logIn("13800000002", "654321", "C2001", "北方示例贸易有限公司");
        EdtAddAddressActivity add = Robolectric.buildActivity(EdtAddAddressActivity.class,
                new Intent(App.getInstance(), EdtAddAddressActivity.class).putExtra("clientType", 2)).setup().get();
        ((EditText) add.findViewById(R.id.edt_address_activity_addressee_nameEv)).setText("孙八");
        ((EditText) add.findViewById(R.id.edt_address_activity_addressee_phoneEv)).setText("13600000008");
        // The seller is picked from a server list in a dialog tagged "SellerPickDialogFragment",
        // the same way as each region level.
        add.findViewById(R.id.seller).performClick();
        pick(add, "SellerPickDialogFragment", "华东示例仓");
        // The four region levels go from province down to street, each list depending on the pick
        // above it, so they are picked in this order; after each pick the tapped view shows the
        // chosen name.
        String[] levels = {"江苏省", "南京市", "玄武区", "新街口街道"};
        int[] views = {R.id.province, R.id.city, R.id.area, R.id.street};
        for (int i = 0; i < views.length; i++) {
            add.findViewById(views[i]).performClick();
            pick(add, "LocationPickDialogFragment", levels[i]);
            assertEquals(levels[i], ((TextView) add.findViewById(views[i])).getText().toString());
        }
        ((EditText) add.findViewById(R.id.edt_address_activity_addressee_detailadressEv)).setText("样品街9号");
        // Submitting before a code was requested is refused with a toast and nothing is saved.
        add.findViewById(R.id.edt_address_activity_addressee_submitBtn).performClick();
        assertEquals("需先获取验证码", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.get_code).performClick();
        // The code button turns disabled once the request for the code is answered; the code typed
        // next, "246810", is the one the test server accepts.
        waitUntil(() -> !add.findViewById(R.id.get_code).isEnabled()); // the code is sent
        ((EditText) add.findViewById(R.id.code_et)).setText("246810");
        add.findViewById(R.id.edt_address_activity_addressee_submitBtn).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The saved address is handed back in the result Intent; its ID, given by the server,
        // begins with "A".
        AddressEntity saved = (AddressEntity) shadowOf(add).getResultIntent().getSerializableExtra("AddressEntity");

        // The old address list loads the one address book again from the server, so the new
        // address showing there proves the server stored it.
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        View list = book.findViewById(R.id.addressee_list_activity_listView);
        waitUntil(() -> laidOutText(list).contains("孙八"));
        // A row joins the four region names with no separator and puts the detail on its own line.
        assertTrue(laidOutText(list), laidOutText(list).contains("江苏省南京市玄武区新街口街道\n样品街9号"));
        assertTrue(saved.ID, saved.ID.startsWith("A"));
    }

    /** An address of the one address book is edited from the old address list; the list shows the change. */
    @Test
    public void anAddressEditedFromTheOldListShowsItsChange() {
        logIn();
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        android.widget.ListView list = book.findViewById(R.id.addressee_list_activity_listView);
        // 样品街8号 is the detail of a seeded address of C1001, whose receiver is 钱七.
        waitUntil(() -> laidOutText(list).contains("样品街8号"));
        View row = null;
        // The last row whose text holds the detail is the one whose edit button is tapped.
        for (int i = 0; i < list.getChildCount(); i++) if (textOf(list.getChildAt(i)).contains("样品街8号")) row = list.getChildAt(i);
        row.findViewById(R.id.addressee_list_activity_item_name_onseller_edit_rl).performClick();
        // The edit screen is started for a result, so it is taken from the for-result queue, not
        // the plain one.
        Intent open = shadowOf(book).getNextStartedActivityForResult().intent;
        EdtAddressActivity edit = launch(open, EdtAddressActivity.class);
        EditText detail = edit.findViewById(R.id.edt_address_activity_addressee_detailadressEv);
        assertEquals("样品街8号", detail.getText().toString());
        detail.setText("样品街10号");
        edit.findViewById(R.id.get_code).performClick(); // the old user data is not loaded: the screen asks for the SMS code
        waitUntil(() -> !edit.findViewById(R.id.get_code).isEnabled());
        ((EditText) edit.findViewById(R.id.code_et)).setText("246810");
        edit.findViewById(R.id.edt_address_activity_addressee_submitBtn).performClick();
        // Saving either closes the edit screen or starts another screen; either one ends the wait.
        waitUntil(() -> edit.isFinishing() || shadowOf(edit).peekNextStartedActivity() != null);

        // A new list screen reloads from the server, so the change shows only if it was saved
        // there.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        android.widget.ListView list2 = again.findViewById(R.id.addressee_list_activity_listView);
        waitUntil(() -> laidOutText(list2).contains("钱七"));
        assertTrue(laidOutText(list2), laidOutText(list2).contains("样品街10号") && !laidOutText(list2).contains("样品街8号"));
    }

    /** The region picker closed before its list arrives: the late list is let be. */
    @Test
    public void aRegionPickerClosedBeforeItsListArrivesIsLetBe() {
        logIn();
        // No extras: the screen opens for a default client type with empty region fields.
        EdtAddAddressActivity add = Robolectric.buildActivity(EdtAddAddressActivity.class).setup().get();
        add.findViewById(R.id.province).performClick();
        add.getSupportFragmentManager().executePendingTransactions(); // shown: it asks for the provinces
        ((androidx.fragment.app.DialogFragment) add.getSupportFragmentManager().findFragmentByTag("LocationPickDialogFragment")).dismiss();
        // The dismissal is run at once, so the dialog is gone before the provinces arrive.
        add.getSupportFragmentManager().executePendingTransactions();
        settle(); // the provinces arrive
        // The province field stays empty: the late list fills nothing in and picks nothing.
        assertEquals("", ((TextView) add.findViewById(R.id.province)).getText().toString());
    }

    @Test
    public void theCountPopupHandsTheTypedCountOn() {
        // The popup needs only an activity to attach to, so a bare Activity is enough and no login
        // is made.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.elvelin.framework.pickshopping.ui.SubmitPopupWindow popup = new com.elvelin.framework.pickshopping.ui.SubmitPopupWindow(host);
        // A one-element array, so the lambda can write the count back; a local captured by a
        // lambda must stay unchanged.
        int[] count = {-1};
        popup.setOnUpdateListener((index1, index2, view, typed) -> count[0] = typed);
        ((EditText) popup.getContentView().findViewById(R.id.count)).setText("12");
        // The listener's last argument is the typed text parsed to an int; the two indexes and the
        // view are not checked.
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(12, count[0]);
    }

    /** Taps the row reading the text in the shown picker dialog (a list of the server's rows). */
    private static void pick(androidx.fragment.app.FragmentActivity host, String tag, String text) {
        // The dialog's rows come from the server, so the row is awaited before the list is looked
        // up.
        waitUntil(() -> rowOf(host, tag, text) >= 0);
        android.widget.ListView list = listIn(host.getSupportFragmentManager().findFragmentByTag(tag).getView());
        int row = rowOf(host, tag, text);
        // performItemClick is given the position twice, as position and as id, with no row view.
        list.performItemClick(null, row, row);
        // Idling lets the pick take effect and the dialog close before the next level is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row is built afresh through the adapter, so rows not yet laid out on screen are checked
     * as well. A missing dialog, a dialog with no view, a missing list or adapter give -1, as does
     * a text no row shows.
     */
    private static int rowOf(androidx.fragment.app.FragmentActivity host, String tag, String text) {
        androidx.fragment.app.Fragment dialog = host.getSupportFragmentManager().findFragmentByTag(tag);
        android.widget.ListView list = dialog == null || dialog.getView() == null ? null : listIn(dialog.getView());
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) return i; // as the row shows it
        }
        return -1;
    }

    /**
     * Depth-first search returning the first ListView at or below the view, or null when there is
     * none.
     */
    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The delegate tab offers the client's latest delegate address; a changed receiver is saved as
     * a new one (a bad phone number refused by the server) and returned, and is offered next time. */
    @Test
    public void aChangedDelegateAddressIsSavedReturnedAndOfferedNextTime() {
        logIn();
        // The delegate tab is opened for the business organisation B01, whose latest delegate
        // address is the one offered.
        Intent open = new Intent(App.getInstance(), ChangweiChooseAddressActivity.class).putExtra("busiOrgId", "B01");
        ChangweiChooseAddressActivity choose = Robolectric.buildActivity(ChangweiChooseAddressActivity.class, open).setup().get();
        // tab2 shows the delegate form inside layout2; the name and phone fields are looked up
        // within it, as other parts of the screen may use the same ids.
        choose.findViewById(R.id.tab2).performClick();
        View form = choose.findViewById(R.id.layout2);
        EditText name = form.findViewById(R.id.name);
        EditText phone = form.findViewById(R.id.phone);
        waitUntil(() -> "孙八".equals(name.getText().toString()));
        assertTrue(textOf(choose.findViewById(R.id.addr)), textOf(choose.findViewById(R.id.addr)).contains("陆家嘴街道"));
        name.setText("周九");
        // A seven-digit phone number is refused by the server with "手机号码格式不正确", and the screen
        // stays open with the form as typed.
        phone.setText("1360000");
        choose.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(choose.isFinishing());
        phone.setText("13600000009");
        choose.findViewById(R.id.confirm).performClick();
        // The accepted address closes the screen and comes back flagged as a delegate address.
        waitUntil(choose::isFinishing);
        Intent picked = shadowOf(choose).getResultIntent();
        assertTrue(picked.getBooleanExtra("isDelegate", false));
        AddressEntity saved = (AddressEntity) picked.getSerializableExtra("AddressEntity");
        assertEquals("周九", saved.AcceptName);
        // The ID is a new G record, not the offered G1: a changed receiver is saved as a new
        // address rather than an edit of the old one.
        assertTrue(saved.ID, saved.ID.startsWith("G") && !saved.ID.equals("G1"));

        // The same Intent again: the latest delegate address is now 周九's, so the form is filled
        // with its name and phone.
        ChangweiChooseAddressActivity again = Robolectric.buildActivity(ChangweiChooseAddressActivity.class, open).setup().get();
        again.findViewById(R.id.tab2).performClick();
        View form2 = again.findViewById(R.id.layout2);
        waitUntil(() -> "周九".equals(((EditText) form2.findViewById(R.id.name)).getText().toString()));
        assertEquals("13600000009", ((EditText) form2.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void theRepairBrandGridShowsTheServicesBrandsAndOpensABrandsPage() {
        logIn();
        // type "1" opens the repair grid: its brands are listed and the recycle ones are not.
        SelectBandsActivity bands = Robolectric.buildActivity(SelectBandsActivity.class,
                new Intent(App.getInstance(), SelectBandsActivity.class).putExtra("type", "1")).setup().get();
        View root = bands.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例手机维修"));
        String text = laidOutText(root);
        assertTrue(text, text.contains("维修") && text.contains("样品家电维修"));
        assertFalse(text, text.contains("示例旧机回收"));
        android.widget.GridView grid = bands.findViewById(R.id.gridView);
        // The second cell of the grid is brand B, so its page URL ends in brand=B.
        grid.getChildAt(1).findViewById(R.id.Selete_parent).performClick();
        Intent page = shadowOf(bands).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is built from the test server's port with the type and brand as query
        // parameters.
        assertEquals("http://127.0.0.1:" + server.port() + "/service?type=1&brand=B", page.getStringExtra("url"));
    }

    @Test
    public void theAlipayTransferPageShowsTheStepsAndOpensTheOrderOrCloses() {
        // The page takes the transfer's result as a JSON string extra, so no server is asked: its
        // three steps, the amount, the description and the trade number are all read from this
        // string.
        String result = "{\"Code\":\"0000\",\"Data\":{\"operaters\":[{\"name\":\"订单已确认\",\"datetime\":\"2026-12-01 10:00\"},"
                + "{\"name\":\"支付宝转账中\",\"datetime\":\"2026-12-01 10:01\"},{\"name\":\"转账完成\",\"datetime\":\"2026-12-01 10:05\"}],"
                + "\"transfer_amount\":\"131.00\",\"goodDesc\":\"示例商品A\",\"aliTrade\":\"AT2026120100001\"}}";
        AlipayTransferSuccessActivity page = Robolectric.buildActivity(AlipayTransferSuccessActivity.class,
                new Intent(App.getInstance(), AlipayTransferSuccessActivity.class).putExtra("Result", result)
                        .putExtra("OrderNo", "SO20260003")).setup().get();
        String text = textOf(page.getWindow().getDecorView());
        // Among other texts, the page shows the second step's name, the last step's time, the
        // amount and the trade number.
        assertTrue(text, text.contains("支付宝转账中") && text.contains("2026-12-01 10:05") && text.contains("131.00")
                && text.contains("AT2026120100001") && text.contains("关闭"));
        // The order-number link opens the order detail for the OrderNo extra, passed on as
        // "order_no".
        page.findViewById(R.id.check_orderno).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderManagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SO20260003", detail.getStringExtra("order_no"));
        page.findViewById(R.id.actionbar_check_text).performClick();
        assertTrue(page.isFinishing());
        // Closing also sends a close-page broadcast; it is the first broadcast recorded on the
        // application since this test began.
        assertEquals("com.elvelin.vip.ACTION_GET_CLOSEPAGE", shadowOf(App.getInstance()).getBroadcastIntents().get(0).getAction());
    }

    /** The cart's seller S01 with A (2 × 36.5) and B (1 × 58), as the cart hands them to checkout. */
    private static ArrayList<TrolleyV2Entity> cartOfA_B() {
        // One seller group for S01 under organisation B01, as the cart sends it; its goods sum 2 ×
        // 36.5 + 58 = 131.
        TrolleyV2Entity seller = new TrolleyV2Entity();
        seller.SellerID = "S01";
        seller.BusiOrgId = "B01";
        seller.Goods = new ArrayList<>();
        // Each row holds, in order: cart line ID, product ID, goods ID, name, sell price and
        // quantity, parsed below to their field types.
        String[][] lines = {{"1", "1001", "G1001", "示例商品A 500ml×12", "36.5", "2"}, {"2", "1002", "G1002", "示例商品B 250g×20", "58", "1"}};
        for (String[] l : lines) {
            ProductCartInfoEntity p = new ProductCartInfoEntity();
            p.ID = Long.parseLong(l[0]);
            p.ProductID = Integer.parseInt(l[1]);
            p.GoodsID = l[2];
            p.Name = l[3];
            p.SellPrice = Double.parseDouble(l[4]);
            p.Number = Integer.parseInt(l[5]);
            seller.Goods.add(p);
        }
        ArrayList<TrolleyV2Entity> list = new ArrayList<>();
        list.add(seller);
        return list;
    }

    /** C1001 has a 20 discount, a 30 balance and a 50 quota; goods 131 + freight 10 (under 200). */
    private static ConfirmOrderActivity confirmOrder() {
        // Logs in as C1001, whose discount, balance and quota the confirmation applies.
        logIn();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(App.getInstance(), ConfirmOrderActivity.class).putExtra("goodsTrolleyEntities", cartOfA_B())
                        .putExtra("istrolley", "istrolleytrue")).setup().get();
        TextView pay = confirm.findViewById(R.id.submit_order_activity_pay_reality_pay);
        // The receiver 赵六 comes from the default address, and a dot in the payable amount shows it
        // has been worked out, not left empty.
        waitUntil(() -> textOf(confirm.getWindow().getDecorView()).contains("赵六") && pay.getText().toString().contains("."));
        return confirm;
    }

    @Test
    public void confirmingAnOrderUsesTheBestFinanceAndSubmittingOpensTheCashier() {
        ConfirmOrderActivity confirm = confirmOrder();
        View root = confirm.getWindow().getDecorView();
        String text = laidOutText(root);
        // The default address reads province, city, district and street run together, then the
        // detail; 10.00元 is the freight.
        assertTrue(text, text.contains("示例商品A") && text.contains("上海市上海市徐汇区漕河泾街道示例路1号") && text.contains("10.00元"));
        // 131 goods + 10 freight = 141, less the 20 discount, the 30 balance and the 50 quota: 141
        // − 100 = 41.00.
        assertEquals("41.00", ((TextView) confirm.findViewById(R.id.submit_order_activity_pay_reality_pay)).getText().toString());
        ((EditText) confirm.findViewById(R.id.submit_order_activity_postscriptEv)).setText("工作日送货");
        // The remark typed above is sent with the order when it is submitted.
        confirm.findViewById(R.id.submit_order_activity_pay_reality_submitBtn).performClick();
        waitUntil(() -> confirm.isFinishing());
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("41.00", cashier.getStringExtra("totalPrice"));
        // The order number the server returns starts with "SO" and the client ID.
        assertTrue(cashier.getStringExtra("orderNo"), cashier.getStringExtra("orderNo").startsWith("SOC1001"));
    }

    /** The old submit screen shows the seller's address, takes the client's money of that seller
     * (C2001: 50 of B01's balance) off goods 131 + freight 10, and AddOrder places the order; the cashier
     * opens for the 91 left. */
    @Test
    public void theOldSubmitScreenPlacesTheOrderAndOpensTheCashierForWhatIsLeft() {
        Ui22Test.logIn("13800000002", "654321", "C2001", "北方示例贸易有限公司");
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, new Intent(App.getInstance(), SubmitActivity.class)
                .putExtra("goodsTrolleyEntities", cartOfA_B()).putExtra("totalprice", "131").putExtra("istrolley", "istrolleytrue")).setup().get();
        TextView pay = submit.findViewById(R.id.submit_order_activity_pay_reality_pay);
        // 131 + 10 = 141, less the 50 of B01's balance that C2001 holds, leaves 91.00.
        waitUntil(() -> textOf(submit.getWindow().getDecorView()).contains("钱七") && "91.00".equals(pay.getText().toString()));
        submit.findViewById(R.id.submit_order_activity_pay_reality_submitBtn).performClick();
        waitUntil(submit::isFinishing);
        Intent cashier = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("91.00", cashier.getStringExtra("totalPrice"));
        // The order number carries C2001, the client logged in.
        assertTrue(cashier.getStringExtra("orderNo"), cashier.getStringExtra("orderNo").startsWith("SOC2001"));
    }

    @Test
    public void theFinanceSplitScreenTakesAnEditedQuotaBackToTheConfirmation() {
        ConfirmOrderActivity confirm = confirmOrder();
        // Tapping the quota row opens the finance split screen with the confirmation's data.
        confirm.findViewById(R.id.quota).performClick();
        Intent open = shadowOf(confirm).getNextStartedActivity();
        AssetDetailAndUsageActivity split = launch(open, AssetDetailAndUsageActivity.class);
        String text = textOf(split.getWindow().getDecorView());
        assertTrue(text, text.contains("授信额度") && text.contains("还需支付"));
        LinearLayout content = split.findViewById(R.id.content);
        // The quota is the last row of the content list; it starts at the full 50.00.
        EditText quota = (EditText) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.usage);
        assertEquals("50.00", quota.getText().toString());
        quota.setText("10");
        // The new usage goes back to the confirmation as an OK result.
        split.findViewById(R.id.confirm).performClick();
        assertTrue(split.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(split).getResultCode());
        // Robolectric does not pass results between activities by itself, so the split screen's
        // result is handed to the confirmation by hand.
        shadowOf(confirm).receiveResult(open, Activity.RESULT_OK, shadowOf(split).getResultIntent());
        assertEquals("10.00", ((TextView) confirm.findViewById(R.id.submit_order_activity_private_amount)).getText().toString());
        // With the quota at 10: 141 − 20 − 30 − 10 = 81.00.
        assertEquals("81.00", ((TextView) confirm.findViewById(R.id.submit_order_activity_pay_reality_pay)).getText().toString());
    }

    @Test
    public void theFinanceSplitDialogUpdatesTheConfirmationItIsShownOn() {
        ConfirmOrderActivity confirm = confirmOrder();
        // The discount row opens the split screen too; its Intent is only used for the data it
        // carries, from which the dialog is built.
        confirm.findViewById(R.id.discount).performClick();
        ConfirmOrderActivity.ConfirmOrderData data = (ConfirmOrderActivity.ConfirmOrderData)
                shadowOf(confirm).getNextStartedActivity().getSerializableExtra("data");
        // The dialog is shown on the confirmation itself, so it updates the confirmation directly,
        // with no result to hand over.
        AssetDetailAndUsageDialog dialog = AssetDetailAndUsageDialog.newInstance(data);
        dialog.show(confirm.getSupportFragmentManager(), "usage");
        waitUntil(() -> dialog.getView() != null && textOf(dialog.getView()).contains("授信额度"));
        LinearLayout content = dialog.getView().findViewById(R.id.content);
        EditText quota = (EditText) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.usage);
        quota.setText("10");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // Confirming dismisses the dialog; once its tag is gone the confirmation shows 141 − 20 −
        // 30 − 10 = 81.00.
        waitUntil(() -> confirm.getSupportFragmentManager().findFragmentByTag("usage") == null);
        assertEquals("81.00", ((TextView) confirm.findViewById(R.id.submit_order_activity_pay_reality_pay)).getText().toString());
    }

    @Test
    public void theFinanceSplitScreenStillListsTheFinanceWhenTurned() {
        ConfirmOrderActivity confirm = confirmOrder();
        confirm.findViewById(R.id.quota).performClick();
        org.robolectric.android.controller.ActivityController<AssetDetailAndUsageActivity> split =
                Robolectric.buildActivity(AssetDetailAndUsageActivity.class, shadowOf(confirm).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity as a configuration change does; the finance
        // must come back from the saved state or the Intent.
        split.recreate();
        String text = textOf(split.get().getWindow().getDecorView());
        assertTrue(text, text.contains("授信额度"));
    }

    /** C2001 has no discount, balance or quota: the payable amount is goods 131 + freight 10. */
    @Test
    public void withoutFinanceTheConfirmationChargesTheGoodsAndTheFreight() {
        // C2001 has no finance, so nothing is taken off the goods and freight.
        Ui22Test.logIn("13800000002", "654321", "C2001", "北方示例贸易有限公司");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(App.getInstance(), ConfirmOrderActivity.class).putExtra("goodsTrolleyEntities", cartOfA_B())
                        .putExtra("istrolley", "istrolleytrue")).setup().get();
        TextView pay = confirm.findViewById(R.id.submit_order_activity_pay_reality_pay);
        waitUntil(() -> pay.getText().toString().contains("."));
        // 131 + 10 = 141.00.
        assertEquals("141.00", pay.getText().toString());
    }

    /** 13800000002 as 采购员 of C2001: its cart holds A × 10 (seed.json). */
    @Test
    public void typingANewQuantityChecksItAndTheCartServiceSavesIt() {
        // The same boot as logIn, written out here because logIn fixes the password "123456" and
        // client C1001, while this account has its own password and client.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000002",
                HashUtils.hashString("654321").toUpperCase(), "6", "采购员", "C2001", "北方示例贸易有限公司"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        MainTabsFragment tabs = (MainTabsFragment) boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        waitUntil(() -> tabs.getView() != null && textOf(tabs.getView()).contains("购物车"));
        tabs.selectTabFromIntent(new Intent().putExtra("tabName", "cart"));
        waitUntil(() -> cart(tabs) != null && cart(tabs).getView() != null && laidOutText(cart(tabs).getView()).contains("示例商品A"));
        CartFragment cart = cart(tabs);
        // The cart's first row is the only one: A, with its seeded count of 10.
        TextView count = cart.getView().findViewById(R.id.rv).findViewById(R.id.count);
        assertEquals("10", count.getText().toString());

        // Tapping the count opens the input dialog as a child fragment of the cart, found by its
        // simple class name.
        count.performClick();
        waitUntil(() -> cart.getChildFragmentManager().findFragmentByTag(InputDialog.class.getSimpleName()) != null
                && cart.getChildFragmentManager().findFragmentByTag(InputDialog.class.getSimpleName()).getView() != null);
        InputDialog dialog = (InputDialog) cart.getChildFragmentManager().findFragmentByTag(InputDialog.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the keyboard comes up after 500 ms
        ((EditText) dialog.getView().findViewById(R.id.content)).setText("0");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // A zero is refused with a toast; the count shown stays unchanged.
        assertEquals("输入的数值最小为1", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.content)).setText("4");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // A valid number changes the row's count at once, before the server has saved it.
        assertEquals("4", count.getText().toString());

        // The count is saved by a service the cart starts; Robolectric only records the start, so
        // the service is built and run by hand below.
        Intent update = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(ShopCartCountUpdateService.class.getName(), update.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the command the cart's Intent asks for.
        Robolectric.buildService(ShopCartCountUpdateService.class, update).create().startCommand(0, 1);
        // 1100 ms of looper time are let pass, so any delayed work the service posts runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The service's UpdateCart reaches the server on its own thread: reload until the cart the
        // server sends back holds the new count.
        String saved = "";
        // At most 50 reloads, each awaited until loading ends; the loop stops as soon as the
        // server's cart shows 4.
        for (int i = 0; i < 50 && !saved.equals("4"); i++) {
            cart.viewModel.refresh();
            shadowOf(Looper.getMainLooper()).idle();
            waitUntil(() -> !Boolean.TRUE.equals(cart.viewModel.loading.getValue()));
            saved = ((TextView) cart.getView().findViewById(R.id.rv).findViewById(R.id.count)).getText().toString();
        }
        assertEquals("4", saved);
        // With the count at 4 and A the only good, checking all gives 去结算(4).
        cart.totalLayout.performClick();
        assertEquals("去结算(4)", cart.confirmView.getText().toString());
    }

    // ---- sign an address's authorisation with the cloud seal --------------------------------

    @Test
    public void signingAnAddressFindsTheCertificateBackAndTheAddressBookOffersItsLetter() {
        // SignMethods.restore is given the shared server before the flow, and the login follows
        // it.
        SignMethods.restore(server);
        logIn();
        // The signing page is the test server's page for address A1 of C1001; the type marks it as
        // an address authorisation and orderId names the address.
        YqzAuthActivity sign = Robolectric.buildActivity(YqzAuthActivity.class, new Intent(App.getInstance(), YqzAuthActivity.class)
                .putExtra("webUrl", "http://127.0.0.1:" + server.port() + "/sign/address/C1001/A1.html")
                .putExtra("type", YqzAuthActivity.SIGN_TYPE_ADDRESS).putExtra("orderId", "A1")).setup().get();
        sign.findViewById(R.id.next).performClick(); // permission, face check, certificate found back, login, sign
        waitUntil(sign::isFinishing);
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
        // The signed letter's PDF address comes back in the result Intent; it is served by the
        // test server.
        String letter = shadowOf(sign).getResultIntent().getStringExtra("pdfUrl");
        assertTrue(letter, letter.startsWith("http://127.0.0.1:" + server.port() + "/") && letter.endsWith(".pdf"));

        // The newer address list shows the letter action on rows whose address has a signed
        // letter.
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView rows = book.findViewById(R.id.rv);
        waitUntil(() -> laidOutText(rows).contains("赵六"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows holding 王五 have their action visible, and every other row has it gone.
            boolean signed = textOf(rows.getChildAt(i)).contains("王五");
            assertEquals(signed ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.action).getVisibility());
        }
    }
    /** The old cart screen lists 13800000033's own cart (seed.json: C × 2, D × 1 of one seller);
     * a checked good is deleted from the cart, a count past the stock (C: 40) is refused at checkout,
     * and checkout hands the checked goods as one seller's group to the submit screen, which orders them. */
    @Test
    public void theOldCartScreenDeletesACheckedGoodAndOrdersACountWithinTheStock() {
        // 13800000033's cart holds C × 2 and D × 1 of one seller; the old cart screen reads it
        // from the server.
        logIn("13800000033");
        TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        View root = trolley.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例商品C") && laidOutText(root).contains("示例果汁D"));
        android.widget.ListView rows = trolley.findViewById(R.id.shopping_trolley_activity_listView);
        TextView settle = trolley.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
        TextView edit = trolley.findViewById(R.id.right_txt);

        // The second row is D; it is checked, and edit mode turns the settle button into delete,
        // which asks for confirmation in an alert.
        rows.getChildAt(1).findViewById(R.id.trolley_sub_item).performClick(); // D
        edit.performClick();
        settle.performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is confirmed by its toast and by D leaving the list, while C stays.
        waitUntil(() -> "移除购物车成功".equals(ShadowToast.getTextOfLatestToast()) && !laidOutText(root).contains("示例果汁D"));
        assertTrue(laidOutText(root).contains("示例商品C"));

        // A second tap on edit leaves edit mode, so the settle button checks out again.
        edit.performClick();
        View c = trolley.<android.widget.ListView>findViewById(R.id.shopping_trolley_activity_listView).getChildAt(0);
        c.findViewById(R.id.trolley_sub_item).performClick();
        // 39 taps of add take C from 2 to 41, one past its stock of 40.
        for (int i = 0; i < 39; i++) c.findViewById(R.id.trolley_sub_item_add).performClick();
        assertEquals("去结算(41)", settle.getText().toString());
        settle.performClick();
        // Checking out 41 shows the stock alert and starts no screen.
        assertTrue(textOf(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("商品库存不足40"));
        assertEquals(null, shadowOf(trolley).getNextStartedActivity());

        // 37 taps of reduce bring C from 41 down to 4; the total 88.00 means C sells at 88 / 4 =
        // 22.
        for (int i = 0; i < 37; i++) c.findViewById(R.id.trolley_sub_item_reduce).performClick();
        assertEquals("88.00", ((TextView) trolley.findViewById(R.id.shopping_trolley_activity_ordertotalMoney)).getText().toString());
        settle.performClick();
        Intent checkout = shadowOf(trolley).getNextStartedActivity();
        // The checked goods travel as one seller's group, S02, with C's count of 4.
        TrolleyV2Entity seller = (TrolleyV2Entity) ((List<?>) checkout.getSerializableExtra("goodsTrolleyEntities")).get(0);
        assertEquals("S02", seller.SellerID);
        assertEquals(4, seller.Goods.get(0).Number);
        SubmitActivity submit = launch(checkout, SubmitActivity.class);
        waitUntil(() -> laidOutText(submit.getWindow().getDecorView()).contains("示例商品C") && laidOutText(submit.getWindow().getDecorView()).contains("赵六"));
        // Below free shipping (200) with no credits: the screen counts the goods and the freight (10), and AddOrder takes that amount.
        waitUntil(() -> "98.00".equals(((TextView) submit.findViewById(R.id.submit_order_activity_pay_reality_pay)).getText().toString()));
        submit.findViewById(R.id.submit_order_activity_pay_reality_submitBtn).performClick(); // AddOrder places the seller's order
        waitUntil(submit::isFinishing);
        Intent cashier = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier opens for the amount AddOrder took, 98.00.
        assertEquals("98.00", cashier.getStringExtra("totalPrice"));
    }

    /** 13800000034's old cart holds two sellers' groups (seed.json: A × 2 of S01, C × 2 of S02): the settle
     * button hands on the checked good of the first group, not the last group's. */
    @Test
    public void theOldCartScreenSettlesTheCheckedGoodOfTheFirstSeller() {
        // 13800000034's cart has two seller groups: A × 2 of S01 first, C × 2 of S02 last.
        logIn("13800000034");
        TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        View root = trolley.getWindow().getDecorView();
        waitUntil(() -> laidOutText(root).contains("示例商品A") && laidOutText(root).contains("示例商品C"));
        android.widget.ListView rows = trolley.findViewById(R.id.shopping_trolley_activity_listView);
        // Only A, the first row, is checked; C stays unchecked.
        rows.getChildAt(0).findViewById(R.id.trolley_sub_item).performClick(); // A
        trolley.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn).performClick();
        Intent checkout = shadowOf(trolley).getNextStartedActivity();
        // Settling with a checked good starts the submit screen; its Intent is checked to exist
        // before it is read.
        assertNotNull(checkout);
        TrolleyV2Entity seller = (TrolleyV2Entity) ((List<?>) checkout.getSerializableExtra("goodsTrolleyEntities")).get(0);
        assertEquals("S01", seller.SellerID);
        // The group handed on is S01's, with A's count of 2, not the last group's.
        assertEquals(2, seller.Goods.get(0).Number);
    }
}
