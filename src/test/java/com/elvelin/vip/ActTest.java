/*
 * Robolectric tests that drive the app's remaining screens end to end against the local server the
 * tests reach as server, logging in first where a screen needs an account. Helpers set up a saved
 * login, wait for toasts or started activities, pick rows in list dialogs, and answer photo
 * pickers with generated files. Tests click views, wait until server replies show, then assert
 * texts, visibility, started intents and what the server recorded. Several tests change server
 * data such as cart quantities, passwords, assigned amounts and registrations, so they use their
 * own accounts to keep other tests' expectations intact.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.DialogFragment;

import androidx.core.util.Pair;

import com.elvelin.framework.activity.AmountInfoActivity;
import com.elvelin.framework.activity.FindGoodsFragment;
import com.elvelin.framework.activity.FragmentContainerActivity;
import com.elvelin.framework.activity.QuotationListFragment;
import com.elvelin.framework.activity.GuideActivity;
import com.elvelin.framework.activity.InitPswActivity;
import com.elvelin.framework.activity.MainFragment;
import com.elvelin.framework.userinfo.activity.Companfrxx2Activity;
import com.elvelin.framework.userinfo.activity.Companshrxx3Activity;
import com.elvelin.framework.userinfo.activity.CompanySuccessActivity;
import com.elvelin.framework.userinfo.activity.Compantshsq4Activity;
import com.elvelin.framework.userinfo.activity.Companyyzz1Activity;
import com.elvelin.framework.userinfo.activity.SelectUserActivity;
import com.google.gson.JsonObject;
import server.RegMethods;
import com.elvelin.framework.activity.QuotationDetailActivity;
import com.elvelin.framework.activity.QuotationDetailFragment;
import com.elvelin.framework.activity.QuotationMainFragment;
import com.elvelin.framework.activity.UserInfoSubmitActivity;
import com.elvelin.framework.activity.UserInfoSubmitActivityVM;
import com.elvelin.framework.activity.WebViewDialog;
import com.elvelin.framework.activity.response.GetRepresenterOrContacterRes;
import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.NewTrolleyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.UnifyAlipayCallbackActivity;
import com.elvelin.framework.activity.ValueDistributionActivity;
import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargeOrderListActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.vip.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import events.AppEvents;
import server.ServicesMethods;
import server.PasswordMethods;

/** The leftover screens of the activity folder. */
@RunWith(RobolectricTestRunner.class)
public class ActTest extends AppTest {

    /** A saved login as 店长 of C2002, booted as after an earlier run, so the server knows the client. */
    private static void logIn() {
        // Logs in as role 8 of client C2002. The company name, balances and badges that later
        // tests assert are this client's data on the server.
        logIn("13800000002", "654321", "8", "店长", "C2002", "南方示例连锁有限公司");
    }

    private static BootMainActivity logIn(String account, String password, String roleId, String roleName, String clientId, String clientName) {
        // The protocol is marked agreed and the global boot state restarted before the account is
        // saved. BootMainActivity then starts as for a returning user with a stored login, not as
        // a first run.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        // The password is stored as the uppercase form of HashUtils.hashString, not as the typed
        // text.
        AccountStore.saveAccount(App.getInstance(), new BootInfo(account,
                HashUtils.hashString(password).toUpperCase(), roleId, roleName, clientId, clientName));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        // Login counts as done once MainTabsFragment is attached under its simple class name. The
        // boot activity is returned so callers can reach those tabs.
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        return boot;
    }

    /** The activity tests' own account (a second-type client), so carts and codes of others stay as they are. */
    private static BootMainActivity logInAsOwnUser() {
        return logIn("13800000005", "123456", "6", "采购员", "C2001", "北方示例贸易有限公司");
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so each caller waits right after the click that
        // should raise the toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the row with this text in the list dialog shown under this tag. */
    private static void pick(androidx.fragment.app.FragmentActivity host, String tag, String row) {
        // Waits for both the fragment and its dialog, because a DialogFragment creates its dialog
        // only when its transaction runs, and getListView needs that dialog as an AlertDialog.
        waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        ListView list = ((AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()).getListView();
        // Each row is built with getView instead of read from the list's children, so rows not yet
        // laid out are still found. The click goes through performItemClick with the row index as
        // both position and id. Idling the main looper then runs the dismissal and anything the
        // pick posts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (textOf(item).contains(row)) {
                list.performItemClick(item, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing here names the missing row text, which is clearer than a later
        // NullPointerException.
        throw new AssertionError("no row " + row);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theAmountScreenShowsThePassedAmountsAndCloses() {
        // AmountInfo(12.5, 3, 1000.456, 2) checks the formatting. Amounts show with ￥ and two
        // decimals, so 3 becomes ￥3.00 and 1000.456 rounds to ￥1000.46. The coupon count shows as
        // a plain integer.
        Intent intent = new Intent(App.getInstance(), AmountInfoActivity.class)
                .putExtra("data", new AmountInfoActivity.AmountInfo(12.5, 3, 1000.456, 2));
        AmountInfoActivity screen = Robolectric.buildActivity(AmountInfoActivity.class, intent).setup().get();
        assertEquals("￥12.50", text(screen, R.id.quotation_amount));
        assertEquals("￥3.00", text(screen, R.id.discount_amount));
        assertEquals("￥1000.46", text(screen, R.id.balance_amount));
        assertEquals("2", text(screen, R.id.coupon_count));
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAlipayReturnLinkToastsAndTellsTheApp() {
        // The screen handles the return link during setup. setup alone therefore raises the errStr
        // toast, posts the app event and finishes the screen, with no click needed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("elvelin://alipay/callback?errCode=0&errStr=支付成功"));
        UnifyAlipayCallbackActivity screen = Robolectric.buildActivity(UnifyAlipayCallbackActivity.class, intent).setup().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Object event = AppEvents.event.getValue();
        // String.valueOf(event) is the failure message, so a wrong event shows what was actually
        // posted.
        assertTrue(String.valueOf(event), event instanceof Pair && "20".equals(((Pair<?, ?>) event).first));
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the distribution screen for org B01 with value type 1, shown as 专款. It returns only
     * after the available amount has loaded, that is, once it is neither empty nor the initial
     * 0.00.
     */
    private static ValueDistributionActivity openDistribution() {
        Intent intent = new Intent(App.getInstance(), ValueDistributionActivity.class)
                .putExtra("busiOrgId", "B01").putExtra("busiOrgName", "华东示例仓")
                .putExtra("valueType", "1").putExtra("valueName", "专款");
        ValueDistributionActivity screen = Robolectric.buildActivity(ValueDistributionActivity.class, intent).setup().get();
        waitUntil(() -> !text(screen, R.id.available).equals("0.00") && !text(screen, R.id.available).isEmpty());
        return screen;
    }

    @Test
    public void anOrgsAmountIsAssignedToAChosenBrandAndType() {
        logIn();
        ValueDistributionActivity screen = openDistribution();
        assertEquals("华东示例仓", text(screen, R.id.busi_org_name));
        assertEquals("可用专款:", text(screen, R.id.tv));
        // The available amount for B01 is shown with a thousands separator and two decimals.
        assertEquals("1,200.50", text(screen, R.id.available));

        // Confirming with nothing chosen is refused on the screen, starting with the brand.
        screen.findViewById(R.id.confirm).performClick();
        waitForToast("请选择品牌");
        screen.findViewById(R.id.brandView).performClick();
        // Each chooser is a list dialog whose fragment tag is "ListDialog" followed by its title,
        // and pick waits for that tag.
        pick(screen, "ListDialog选择品牌", "示例品牌甲");
        assertEquals("示例品牌甲", text(screen, R.id.brand));
        screen.findViewById(R.id.type_tab).performClick();
        pick(screen, "ListDialog选择型号", "洗衣机");
        assertEquals("洗衣机", text(screen, R.id.type));

        // The chosen brand, type and loaded lists are saved whole, and survive being written out as
        // when the system stops the screen.
        android.os.Bundle state = new android.os.Bundle();
        screen.onSaveInstanceState(state);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // writeToParcel throws if any saved value cannot be parcelled, so reaching the next line
        // is the check. The parcel is recycled because nothing reads it back.
        state.writeToParcel(parcel, 0);
        parcel.recycle();

        ((EditText) screen.findViewById(R.id.amount)).setText("2000");
        // 2000 exceeds the available 1,200.50 and is refused before anything is sent.
        screen.findViewById(R.id.confirm).performClick();
        waitForToast("分配金额不能大于可用金额");
        ((EditText) screen.findViewById(R.id.amount)).setText("200");
        // 200 is within the limit and is sent. Success finishes the screen, and the next opening
        // reads 1,200.50 - 200 = 1,000.50.
        screen.findViewById(R.id.confirm).performClick();
        waitForToast("分配成功");
        assertTrue(screen.isFinishing());

        // The server now has 200 less to assign.
        assertEquals("1,000.50", text(openDistribution(), R.id.available));
    }

    @Test
    public void aZeroAmountIsNotAssigned() {
        logIn();
        ValueDistributionActivity screen = openDistribution();
        screen.findViewById(R.id.brandView).performClick();
        pick(screen, "ListDialog选择品牌", "示例品牌甲");
        ((EditText) screen.findViewById(R.id.amount)).setText("0");
        screen.findViewById(R.id.confirm).performClick();
        // The zero check fires with only a brand chosen, so no type is needed to reach it.
        waitForToast("分配金额必须大于0");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theGuideShowsFourPagesThenOpensLoginAndIsNotShownAgain() {
        // A fresh start with no guide flag shows the guide. The pager has one dot per page, and
        // the disabled dot marks the current page.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        LinearLayout dots = guide.findViewById(R.id.llyt_dots);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(1).isEnabled());

        // Jumping to the last page without smooth scrolling, then idling, lets the page-change
        // listener move the disabled mark to dot 3.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dots.getChildAt(3).isEnabled() && dots.getChildAt(0).isEnabled());
        // The onward button is found as whichever pager child has a click listener, not by its id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
        }
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide flag is saved as the boolean "guide" in AppPreferences, and the second launch
        // checks it.
        assertTrue(AppPreferences.getInstance().getPreferences().getBoolean("guide", false));

        // Seen once: the next start goes straight to login.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With the flag set, the guide forwards to the login screen during setup and finishes
        // without showing its pages.
        assertEquals(WXEntryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theFindGoodsPageShowsTheClientsGoodsAndSlidesInTheCategories() {
        logIn();
        // FragmentContainerActivity creates the fragment named by the "name" extra and places it
        // in R.id.content.
        Intent intent = new Intent(App.getInstance(), FragmentContainerActivity.class).putExtra("name", FindGoodsFragment.class.getName());
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Fragment page = host.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(page), page instanceof FindGoodsFragment);
        View view = page.getView();
        RecyclerView goods = view.findViewById(R.id.rv);
        // GetMyGoodsList: the catalogue goods of the client's orders.
        waitUntil(() -> laidOutText(goods).contains("示例商品A 500ml×12"));
        String text = laidOutText(goods);
        // The same list shows a second good, a ￥36.50 price and a 缺货 out-of-stock mark.
        assertTrue(text, text.contains("示例商品B 250g×20") && text.contains("￥36.50") && text.contains("缺货"));
        // Only the end of the header text is checked, since what precedes 为您推荐 is not fixed.
        assertTrue(text(host, R.id.time).endsWith("为您推荐"));

        // The category button slides the category list in; its first category's brands load.
        view.findViewById(R.id.product).performClick();
        // Idling lets the slide-in finish before the container's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View container = view.findViewById(R.id.container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The category list is a child fragment tagged with its class name. Its first category's
        // brands load without a further tap.
        Fragment list = page.getChildFragmentManager().findFragmentByTag(QuotationListFragment.class.getName());
        assertNotNull(list);
        waitUntil(() -> laidOutText(list.getView()).contains("洗衣机") && laidOutText(list.getView()).contains("示例品牌乙"));

        // Outside the host's main screen the back button closes the host.
        view.findViewById(R.id.actionbar_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void theContainerClosesOnAnUnknownFragmentName() {
        // A class name that cannot be loaded makes the host finish during setup instead of
        // crashing.
        Intent intent = new Intent(App.getInstance(), FragmentContainerActivity.class).putExtra("name", "com.elvelin.framework.NoSuchFragment");
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertTrue(host.isFinishing());
    }

    private static Intent nextStarted(Activity activity) {
        // peekNextStartedActivity waits without consuming the intent. getNextStartedActivity then
        // takes it, so the next call sees the following intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMyPageShowsAssetsOrderBadgesAndToolsAndOpensThem() {
        logIn();
        // Its host is the old TabActivity, as the fifth tab.
        TabActivity host = Robolectric.buildActivity(TabActivity.class,
                new Intent(App.getInstance(), TabActivity.class).putExtra("tabNum", 4)).setup().get();
        // tab finds the fragment by type among those in the TabActivity's manager, because the tab
        // host adds them without known tags.
        MyFragment my = tab(host, MyFragment.class);
        View view = my.getView();
        // GetFinance sums the client's two business orgs; one order waits to be received.
        waitUntil(() -> text(host, R.id.yingshou).equals("￥1500.50"));
        // The other figures come in with the same reply, so they are read once the first one has
        // shown.
        assertEquals("￥6000.00", text(host, R.id.redbak));
        assertEquals("￥400.00", text(host, R.id.employ));
        // Order badges load on their own. The to-receive badge shows 1, while the to-pay badge,
        // with nothing waiting, stays GONE.
        waitUntil(() -> view.findViewById(R.id.daishouhuo_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(host, R.id.daishouhuo_num));
        assertEquals(View.GONE, view.findViewById(R.id.daifukuan_num).getVisibility());

        // Pulling down loads the company: its name shows and the enterprise tools join the grid.
        SwipeRefreshLayout swipe = view.findViewById(R.id.myself_swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) my).onRefresh();
        // onRefresh is called directly, as the swipe gesture would call it.
        waitUntil(() -> text(host, R.id.myself_name).equals("南方示例连锁有限公司"));
        GridLayout grid = view.findViewById(R.id.gridView);
        waitUntil(() -> textOf(grid).contains("法定代表人"));
        String tools = textOf(grid);
        assertTrue(tools, tools.contains("文档签章") && tools.contains("在线充值") && tools.contains("预分货订单")
                && tools.contains("销量查询") && tools.contains("银行卡管理"));
        // Tools are ordered: 文档签章 (3) before 在线充值 (4) before 法定代表人 (8).
        assertTrue(tools, tools.indexOf("文档签章") < tools.indexOf("在线充值") && tools.indexOf("在线充值") < tools.indexOf("法定代表人"));

        // The recharge cell is found by its text, because the cells' order depends on the tool
        // numbers.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (textOf(grid.getChildAt(i)).contains("在线充值")) grid.getChildAt(i).performClick();
        }
        assertEquals(RechargeOrderListActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        view.findViewById(R.id.myself_setting).performClick();
        assertEquals(MySetActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        // The avatar opens MyUserActivity. The test launches that intent itself to check that it
        // shows the company and the account's phone.
        view.findViewById(R.id.usericon).performClick();
        Intent profile = nextStarted(host);
        assertEquals(MyUserActivity.class.getName(), profile.getComponent().getClassName());
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class, profile).setup().get();
        waitUntil(() -> text(user, R.id.user_name).equals("南方示例连锁有限公司"));
        assertEquals("13800000002", text(user, R.id.user_phone));
    }

    // ---- the first login sets a new password ----------------------------------------------

    private static com.elvelin.framework.boot.LoginActivity login(String account, String password) {
        // Agrees to the protocol by tapping its row, then confirms the typed account and password.
        // The caller inspects the resulting toast or started activity.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        com.elvelin.framework.boot.LoginActivity login = Robolectric.buildActivity(com.elvelin.framework.boot.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id)).setText(account);
        ((EditText) login.findViewById(R.id.psw)).setText(password);
        login.findViewById(R.id.protocalLayout).performClick();
        login.findViewById(R.id.confirm).performClick();
        return login;
    }

    @Test
    public void aFirstLoginSetsANewPasswordAndTheAccountThenLogsInWithIt() {
        // This account is expected to need its first password change, so login forwards to
        // InitPswActivity, which shows the phone.
        com.elvelin.framework.boot.LoginActivity login = login("13800000004", "123456");
        InitPswActivity screen = launch(nextStarted(login), InitPswActivity.class);
        assertEquals("13800000004", text(screen, R.id.login_phone));
        ((EditText) screen.findViewById(R.id.psw)).setText("123456");
        ((EditText) screen.findViewById(R.id.psw2)).setText("abc");
        // abc has three characters and is refused by a local length check. The toast is therefore
        // there at once, without waiting.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("新密码至少6位", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.psw)).setText("111111");
        ((EditText) screen.findViewById(R.id.psw2)).setText("abcdef");
        // 111111 is not the current password, which only the server can tell, so this toast is
        // awaited.
        screen.findViewById(R.id.confirm).performClick();
        waitForToast("原密码错误");
        ((EditText) screen.findViewById(R.id.psw)).setText("123456");
        // With the right old password and abcdef as the new one, the screen finishes with
        // RESULT_OK.
        screen.findViewById(R.id.confirm).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The old password no longer works; the new one leads on to the role choice.
        login("13800000004", "123456");
        // The server must now refuse the old password, while abcdef leads on to the role and
        // company choice.
        waitForToast("用户名或密码错误");
        com.elvelin.framework.boot.LoginActivity again = login("13800000004", "abcdef");
        assertEquals(com.elvelin.framework.boot.SelectRoleAndCompanyActivity2.class.getName(),
                nextStarted(again).getComponent().getClassName());
    }

    // ---- a notice shows over the main tabs -------------------------------------------------

    @Test
    public void aUsersNoticeShowsOverTheMainTabsAndCloses() {
        // After the own account boots, a notice opens as a WebViewDialog in the tabs' child
        // manager, tagged with its simple class name.
        BootMainActivity boot = logInAsOwnUser();
        Fragment tabs = boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        waitUntil(() -> tabs.getChildFragmentManager().findFragmentByTag(WebViewDialog.class.getSimpleName()) != null);
        WebViewDialog notice = (WebViewDialog) tabs.getChildFragmentManager().findFragmentByTag(WebViewDialog.class.getSimpleName());
        // Idling runs the dialog's pending view work so the notice text is in its view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(textOf(notice.getView()).contains("系统公告"));
        notice.getView().findViewById(R.id.close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing removes the dialog fragment, so isAdded turns false.
        assertTrue(!notice.isAdded());
    }

    // ---- a new online contact ------------------------------------------------------

    /** Picks a photo for the screen as the user does: tap the picture, choose the gallery, pick one. */
    private static void pickPhoto(androidx.appcompat.app.AppCompatActivity screen, int pictureId, int color) throws Exception {
        pickPhoto(screen, screen.findViewById(pictureId), color);
    }

    private static void pickPhoto(androidx.appcompat.app.AppCompatActivity screen, View picture, int color) throws Exception {
        java.io.File photo = photo(screen, color);
        picture.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The way-chooser dialog is tagged with PhotoChooseWayFragment's canonical name. tab2 in
        // it is the gallery choice, which starts an activity for result.
        DialogFragment way = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(com.elvelin.framework.submit_resources.edit.PhotoChooseWayFragment.class.getCanonicalName());
        way.getDialog().findViewById(R.id.tab2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The recorded request is answered with RESULT_OK and the photo's file URI, as a gallery
        // would return it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aSecondTypeClientSendsACodeUploadsBothPhotosAndSavesANewContact() throws Exception {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        logInAsOwnUser();
        // As the "my" tools open it for a second-type client's online contact.
        Intent intent = new Intent(App.getInstance(), UserInfoSubmitActivity.class).putExtra("clientType", 2).putExtra("isContact", true);
        UserInfoSubmitActivity screen = Robolectric.buildActivity(UserInfoSubmitActivity.class, intent).setup().get();
        // Submitting an empty form stops at the first requirement, the front ID photo, which is
        // checked before the text fields.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请拍照上传在线联系人身份证正面照片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.get_code).performClick();
        // Waits for the server to record a code for this phone and for the button to become a
        // disabled countdown ending in 秒.
        waitUntil(() -> PasswordMethods.sentCode(server, "13800000005") != null && screen.findViewById(R.id.get_code).isEnabled() == false
                && text(screen, R.id.get_code).endsWith("秒"));
        // The code is read back from the server, so the test types the one actually sent.
        String code = PasswordMethods.sentCode(server, "13800000005");
        pickPhoto(screen, R.id.front_idcard_img, 0xFF3366CC);
        // text1 hides once the front picture is set and text2 once the back one is, so each wait
        // marks that side as done.
        waitUntil(() -> screen.findViewById(R.id.text1).getVisibility() == View.GONE);
        pickPhoto(screen, R.id.back_idcard_img, 0xFFCC6633);
        waitUntil(() -> screen.findViewById(R.id.text2).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.name_input)).setText("赵 小明");
        ((EditText) screen.findViewById(R.id.phone_input)).setText("139 0000 1111");
        ((EditText) screen.findViewById(R.id.idcard_number_input)).setText("11010119900101123X");
        ((EditText) screen.findViewById(R.id.code_et)).setText(code);
        // The name and phone are typed with spaces, and submission still succeeds with them,
        // finishing the screen.
        screen.findViewById(R.id.submit).performClick();
        waitUntil(screen::isFinishing);

        // The old view model of this screen loads the saved contact's photos back.
        UserInfoSubmitActivityVM vm = new UserInfoSubmitActivityVM(App.getInstance(), true, 2);
        // A fresh view model for a type-2 contact loads the saved contact, and the observer
        // captures its data when it arrives.
        java.util.concurrent.atomic.AtomicReference<Object> loaded = new java.util.concurrent.atomic.AtomicReference<>();
        vm.getState().observeForever(e -> { if (e != null) loaded.set(e.data); });
        waitUntil(() -> loaded.get() != null);
        GetRepresenterOrContacterRes.Data saved = (GetRepresenterOrContacterRes.Data) loaded.get();
        // The front URL sits under the test server's /img/up/ with an other- prefix and the back
        // under noOCR-, so each side was stored as its own upload.
        assertTrue(saved.frontImg, saved.frontImg.startsWith("http://127.0.0.1:" + server.port() + "/img/up/other-"));
        assertTrue(saved.backImg, saved.backImg.contains("/img/up/noOCR-"));
    }

    /**
     * Returns the first fragment of the given type in the activity's manager. If there is none, it
     * fails with the type's simple name.
     */
    private static <T extends Fragment> T tab(TabActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void theOldTabScreenHostsItsTabsAndChecksOutTheCartOfOneSeller() {
        logIn();
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class,
                new Intent(App.getInstance(), TabActivity.class).putExtra("tabNum", 3)).setup().get();
        // tab0, tab2 and tab4 are the tab indicator views, and their text is trimmed before
        // comparing.
        assertEquals("首页", textOf(tabs.tab0).trim());
        assertEquals("我的", textOf(tabs.tab4).trim());
        assertEquals("找货", textOf(tabs.tab2).trim());
        assertNotNull(((android.widget.ImageView) tabs.tab2.findViewById(R.id.iv_tab)).getDrawable());
        // tabNum 3 in the intent makes the cart tab current at start.
        assertEquals(3, tabs.mTabHost.getCurrentTab());
        View cart = tab(tabs, NewTrolleyFragment.class).getView();
        // The cart loads from the server for this login. It shows one seller and one good at
        // ￥36.5, and nothing is chosen yet, hence 结算(0).
        waitUntil(() -> laidOutText(cart).contains("示例商品A 500ml×12"));
        String text = laidOutText(cart);
        assertTrue(text, text.contains("示例一号经销商") && text.contains("￥36.5") && text.contains("结算(0)"));
        // The cart tab's badge shows the pieces in the cart.
        assertEquals("10", ((TextView) tabs.tab3.findViewById(R.id.unread_msg_label)).getText().toString());

        // Nothing chosen: checking out is refused.
        cart.findViewById(R.id.trolley_count).performClick();
        waitForToast("请选择要结算的商品");

        // Choosing the good totals it; checking out hands that seller's goods to the order screen.
        android.widget.ExpandableListView list = cart.findViewById(R.id.list);
        // laidOutText is called for its layout, so the child row exists before findViewById.
        laidOutText(cart);
        list.findViewById(R.id.trolley_sub_item).performClick();
        // Choosing the row selects its 10 pieces at 36.5 each, totalling 365.00, and the button
        // then counts 10.
        assertTrue(laidOutText(cart).contains("365.00"));
        assertEquals("结算(10)", ((TextView) cart.findViewById(R.id.trolley_count)).getText().toString());
        cart.findViewById(R.id.trolley_count).performClick();
        // The order screen receives the chosen goods as a serialized list grouped by seller. Here
        // there is one group holding one good.
        Intent order = nextStarted(tabs);
        assertEquals(com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        java.util.List<com.elvelin.framework.trolley.entity.TrolleyV2Entity> goods =
                (java.util.List<com.elvelin.framework.trolley.entity.TrolleyV2Entity>) order.getSerializableExtra("goodsTrolleyEntities");
        assertEquals(1, goods.size());
        assertEquals("示例商品A 500ml×12", goods.get(0).Goods.get(0).Name);
    }

    /**
     * Opens the container on the named fragment and returns that fragment as placed in
     * R.id.content.
     */
    private static Fragment hosted(String name) {
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(App.getInstance(), FragmentContainerActivity.class).putExtra("name", name)).setup().get();
        return host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The old "my" page: pulled down, it shows the figures and order badges; once the
     * registration screens report back, it offers to complete the client's papers (C2002 has not). */
    @Test
    public void theOldMyPageShowsFiguresAndBadgesAndOffersToCompleteThePapers() {
        logIn();
        Fragment page = hosted(com.elvelin.framework.activity.MyselfFragment.class.getName());
        View view = page.getView();
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // coupon showing 0.00 after the refresh is the sign that the figures have arrived.
        waitUntil(() -> text(view, R.id.coupon).equals("0.00"));
        assertEquals("￥1500.50", text(view, R.id.yingshou));
        assertEquals("￥6000.00", text(view, R.id.redbak));
        waitUntil(() -> view.findViewById(R.id.daishouhuo_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(view, R.id.daishouhuo_num));
        assertEquals(View.GONE, view.findViewById(R.id.daifukuan_num).getVisibility());
        view.findViewById(R.id.lly_my_orderdsh).performClick();
        Intent orders = nextStarted(page.getActivity());
        assertEquals(com.elvelin.framework.myshop.order.management.ui2.OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The to-receive row opens the order list with orderNum 3.
        assertEquals(3, orders.getIntExtra("orderNum", 0));

        // The supplement row starts hidden and appears only after the broadcast below.
        assertEquals(View.GONE, view.findViewById(R.id.myself_bczl).getVisibility());
        // The page listens for this action. On receiving it, it shows the supplement row that
        // leads to the registration choice.
        page.getActivity().sendBroadcast(new Intent("com.elvelin.vip.ACTION_RESGIN_CLOSE"));
        waitUntil(() -> view.findViewById(R.id.myself_bczl).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.myself_bczl).performClick();
        assertEquals(com.elvelin.framework.userinfo.activity.SelectUserActivity.class.getName(), nextStarted(page.getActivity()).getComponent().getClassName());
        // Opening the choice also stores SubmitType "1" in AppPreferences.
        assertEquals("1", AppPreferences.getInstance().getPreferences().getString("SubmitType", null));
    }

    /** The older "my" page: pulled down, it shows the user, figures and badges; its rows open
     * the pre-distributed orders and the legal representative's editor. */
    @Test
    public void theOlderMyPageShowsTheUserFiguresAndBadgesAndOpensItsRows() {
        logIn();
        Fragment page = hosted(com.elvelin.framework.activity.MyselfFragment2.class.getName());
        View view = page.getView();
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        waitUntil(() -> text(view, R.id.myself_name).equals("南方示例连锁有限公司"));
        waitUntil(() -> text(view, R.id.employ).equals("￥400.00"));
        assertEquals("￥1500.50", text(view, R.id.yingshou));
        waitUntil(() -> view.findViewById(R.id.daishouhuo_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(view, R.id.daishouhuo_num));
        // The legal representative row shows for this client.
        assertEquals(View.VISIBLE, view.findViewById(R.id.representer_in_law).getVisibility());

        view.findViewById(R.id.preassign_order).performClick();
        assertEquals(com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity.class.getName(),
                nextStarted(page.getActivity()).getComponent().getClassName());
        view.findViewById(R.id.representer_in_law).performClick();
        Intent edit = nextStarted(page.getActivity());
        assertEquals(com.elvelin.framework.activity.UserInfoSubmitActivity.class.getName(), edit.getComponent().getClassName());
        // The editor opens for the representative, not a contact. The default true means a missing
        // isContact extra would fail, and the client type is 1.
        assertFalse(edit.getBooleanExtra("isContact", true));
        assertEquals(1, edit.getIntExtra("clientType", 0));
    }

    /** A pager marks its page visible before the page has its views: the older "my" page then
     * loads once they are there. */
    @Test
    public void theOlderMyPageMarkedVisibleBeforeItHasViewsLoadsWithThem() {
        logIn();
        Fragment first = hosted(com.elvelin.framework.activity.MyselfFragment2.class.getName());
        // The new page is made visible, false then true, before it is attached, as a pager does
        // before the page has views.
        Fragment page = new com.elvelin.framework.activity.MyselfFragment2();
        page.setMenuVisibility(false);
        page.setMenuVisibility(true);
        // commitNow replaces the first page synchronously, so the new page's views exist when the
        // wait starts. The page must then load on its own.
        first.getParentFragmentManager().beginTransaction().replace(R.id.content, page).commitNow();
        waitUntil(() -> text(page.getView(), R.id.myself_name).equals("南方示例连锁有限公司"));
    }

    /** The count the cart tab shows for its first good, once laid out. */
    private static String firstCount(View cart) {
        // Lays out first so the count view of the first good exists.
        laidOutText(cart);
        return ((TextView) cart.findViewById(R.id.trolley_sub_item_count)).getText().toString();
    }

    /** 13800000041 buys for C2002; its own cart holds A × 10 (分销) and C × 3 (长尾), seed.json. */
    @Test
    public void theOldCartTabChangesQuantitiesSwitchesTheSaleTypeAndDeletes() {
        // Uses this separate buyer account so quantity, sale-type and delete changes leave the
        // main C2002 login's cart as other tests expect.
        logIn("13800000041", "123456", "6", "采购员", "C2002", "南方示例连锁有限公司");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class,
                new Intent(App.getInstance(), TabActivity.class).putExtra("tabNum", 3)).setup().get();
        NewTrolleyFragment fragment = tab(tabs, NewTrolleyFragment.class);
        View cart = fragment.getView();
        waitUntil(() -> laidOutText(cart).contains("示例商品A 500ml×12"));
        // Only the 分销 goods show at first, because C belongs to the other sale type.
        assertFalse(laidOutText(cart).contains("示例商品C"));
        assertEquals("10", firstCount(cart));

        // One more: the server saves it and tells the pieces in the cart, which the badge shows.
        cart.findViewById(R.id.trolley_sub_item_add).performClick();
        // The add button sends the new quantity. The row count and the cart tab's badge both
        // follow the server's answer, 10 + 1 = 11.
        waitUntil(() -> "11".equals(firstCount(cart)));
        TextView badge = tabs.tab3.findViewById(R.id.unread_msg_label);
        waitUntil(() -> "11".equals(badge.getText().toString()));

        // A typed quantity, through the quantity popup; 0 is refused by the server.
        cart.findViewById(R.id.trolley_sub_item_count).performClick();
        // The quantity editor is a PopupWindow, taken as the latest one the app's shadow recorded.
        android.widget.PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.count)).setText("0");
        popup.getContentView().findViewById(R.id.confirm).performClick();
        waitForToast("数量不正确");
        // After the refusal the count is unchanged at 11.
        assertEquals("11", firstCount(cart));
        cart.findViewById(R.id.trolley_sub_item_count).performClick();
        popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.count)).setText("25");
        popup.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil(() -> "25".equals(firstCount(cart)));
        // Refreshing reloads the cart from the server, so 25 is confirmed as stored and not only
        // shown.
        fragment.onRefresh();
        waitUntil(() -> laidOutText(cart).contains("示例商品A 500ml×12"));
        assertEquals("25", firstCount(cart));

        // The other sale type shows its own goods.
        cart.findViewById(R.id.type).performClick();
        // The sale-type chooser is a SingleChooseDialog in the fragment's child manager. Row 1 is
        // chosen and confirmed with the positive button.
        String tag = com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog.class.getSimpleName();
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        AlertDialog types = (AlertDialog) ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
        types.getListView().performItemClick(types.getListView().getAdapter().getView(1, null, types.getListView()), 1, 1);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> laidOutText(cart).contains("示例商品C 1L×6"));
        assertFalse(laidOutText(cart).contains("示例商品A"));

        // Deleting needs a chosen good, then a confirmation.
        cart.findViewById(R.id.right_txt).performClick();
        // With nothing chosen, delete is refused before any confirmation is asked.
        cart.findViewById(R.id.trolley_delete).performClick();
        waitForToast("请选择要删除的商品");
        cart.findViewById(R.id.trolley_sub_item).performClick();
        cart.findViewById(R.id.trolley_delete).performClick();
        // The confirmation is the latest dialog shown, and its positive button carries out the
        // delete.
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> cart.findViewById(R.id.lly_trolley_youke).getVisibility() == View.GONE);
        assertFalse(laidOutText(cart).contains("示例商品C"));
    }

    @Test
    public void theOldTabScreenOffersANewerVersionAndRefusesADownloadNotSignedAsTheApp() {
        logIn();
        // The server is set to offer version 2 and is reset in finally, so a failed assertion does
        // not leave other tests seeing an update.
        ServicesMethods.offerVersion(server, 2, 0);
        try {
            TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
            // The tab screen starts CheckUpdateService when it is created. The test runs that
            // intent itself with handleIntent, since services do not run on their own here.
            Intent check = shadowOf(tabs).getNextStartedService();
            assertEquals(com.elvelin.framework.service.CheckUpdateService.class.getName(), check.getComponent().getClassName());
            Robolectric.buildIntentService(com.elvelin.framework.service.CheckUpdateService.class, check).handleIntent();
            waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(textOf(offer.getWindow().getDecorView()).contains("有新版本可用"));
            assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
            // Accepting starts the download that the server answers.
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The file the server gives is no APK signed as this app: it is deleted, not installed.
            waitForToast("安装包下载失败");
            // No install screen was started.
            assertNull(shadowOf(tabs).getNextStartedActivity());
        } finally {
            ServicesMethods.offerVersion(server, 0, 0);
        }
    }

    @Test
    public void theAboutScreenShowsTheVersionAndOpensEachPage() {
        com.elvelin.framework.myself.activity.MySetAboutActivity about =
                Robolectric.buildActivity(com.elvelin.framework.myself.activity.MySetAboutActivity.class).setup().get();
        // The version reads as name 1.0 and code 1 in the test build.
        assertEquals("版本1.0(1)", text(about, R.id.version));
        about.findViewById(R.id.llyt_aboutmallservice).performClick();
        Intent page = nextStarted(about);
        // The service-agreement row opens a web screen titled 商城服务协议. Launching it shows which URL
        // its WebView loads.
        assertEquals("商城服务协议", page.getStringExtra("title"));
        com.elvelin.framework.boot.SimpleWebActivity web = launch(page, com.elvelin.framework.boot.SimpleWebActivity.class);
        assertEquals(config.ApiConstants.HOST + "/page/mall_protocol_url.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        about.findViewById(R.id.llyt_aboutresgin).performClick();
        // The registration row passes USER_PROTOCOL_URL as the url extra.
        assertEquals(config.ApiConstants.USER_PROTOCOL_URL, nextStarted(about).getStringExtra("url"));
        about.findViewById(R.id.actionbar_back).performClick();
        assertTrue(about.isFinishing());
    }

    // ---- the quotation pages --------------------------------------------------------

    private static java.util.ArrayList<com.elvelin.framework.entry.SlidingEntity> catalogs() {
        // Three catalogs with IDs 1 to 3, passed to the quotation screens as a Serializable list.
        java.util.ArrayList<com.elvelin.framework.entry.SlidingEntity> list = new java.util.ArrayList<>();
        for (String[] c : new String[][]{{"1", "冰箱"}, {"2", "洗衣机"}, {"3", "饮料"}}) {
            com.elvelin.framework.entry.SlidingEntity e = new com.elvelin.framework.entry.SlidingEntity();
            e.CatalogID = c[0];
            e.CatalogName = c[1];
            list.add(e);
        }
        return list;
    }

    private static java.util.ArrayList<com.elvelin.framework.entry.SlidingpinpaiEntity> brands(String... names) {
        // Brands with only a name set, enough for the drawer list and the brand request.
        java.util.ArrayList<com.elvelin.framework.entry.SlidingpinpaiEntity> list = new java.util.ArrayList<>();
        for (String n : names) {
            com.elvelin.framework.entry.SlidingpinpaiEntity e = new com.elvelin.framework.entry.SlidingpinpaiEntity();
            e.Name = n;
            list.add(e);
        }
        return list;
    }

    /** The row of the list that shows this text. */
    private static View row(android.widget.ListView list, String text) {
        // Lays out the whole window first so the list has its children. Only laid-out children are
        // searched, so a row below the visible part returns null.
        laidOutText(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theQuotationOpensTheChosenBrandsGoodsPageByPageAndAddsOneToTheCart() {
        logInAsOwnUser();
        Intent intent = new Intent(App.getInstance(), QuotationDetailActivity.class)
                .putExtra("catalog", catalogs()).putExtra("brand", brands("示例果汁"))
                .putExtra("catalogID", "3");
        QuotationDetailActivity screen = Robolectric.buildActivity(QuotationDetailActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        // catalogID 3 is the third catalog, 饮料, so the pager opens on index 2.
        assertEquals(2, pager.getCurrentItem());
        View page = ((QuotationDetailFragment) screen.getSupportFragmentManager().findFragmentByTag(QuotationDetailFragment.class.getName()))
                .getChildFragmentManager().getFragments().stream()
                .filter(Fragment::isResumed).findFirst().get().getView(); // only the shown page is resumed
        android.widget.ExpandableListView list = page.findViewById(R.id.explistview);
        // The list starts with one group before a brand is chosen.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The brand chosen in the drawer opens and its first page of goods shows.
        screen.findViewById(R.id.brand).performClick();
        ListView brands = screen.findViewById(R.id.brand_list);
        laidOutText(brands);
        // Choosing the first brand in the drawer loads that brand's first page of goods.
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        waitUntil(() -> row(list, "示例果汁 1L×6 苹果味") != null);
        String text = laidOutText(list);
        assertTrue(text, text.contains("示例果汁 300ml×12 橙味") && text.contains("￥30.00") && text.contains("直供")
                && text.contains("缺货") && text.contains("点击加载更多"));

        // Uses the add-to-cart button inside the 300ml row.
        row(list, "300ml×12 橙味").findViewById(R.id.goCart).performClick();
        waitForToast("加入购物车成功");

        // The next page is empty: the list says so.
        row(list, "点击加载更多").findViewById(R.id.linear_more).performClick();
        // Loading the next page brings nothing, and the load-more row changes to say there is no
        // more data.
        waitUntil(() -> row(list, "没有更多数据了") != null);
    }

    @Test
    public void theQuotationMainPageShowsTheListAndStacksTheDetailThatBackClosesStepByStep() {
        logInAsOwnUser();
        Intent intent = new Intent(App.getInstance(), FragmentContainerActivity.class).putExtra("name", QuotationMainFragment.class.getName());
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        QuotationMainFragment main = (QuotationMainFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        Fragment list = main.getChildFragmentManager().findFragmentByTag(QuotationListFragment.class.getName());
        // The list is a child fragment tagged with its class name, and 饮料 shows once the catalogs
        // load.
        waitUntil(() -> laidOutText(list.getView()).contains("饮料"));

        // showDetails queues the detail on the child manager. executePendingTransactions runs it
        // at once so it can be found by tag.
        main.showDetails(catalogs(), brands("示例品牌甲", "示例品牌乙"), "1", null);
        main.getChildFragmentManager().executePendingTransactions();
        QuotationDetailFragment detail = (QuotationDetailFragment) main.getChildFragmentManager().findFragmentByTag(QuotationDetailFragment.class.getName());
        detail.getView().findViewById(R.id.brand).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.drawerlayout.widget.DrawerLayout drawer = detail.getView().findViewById(R.id.drawer);
        // The brand button opens the drawer from the end edge, and its list holds the brands
        // passed in.
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.END));
        assertTrue(textOf(detail.getView().findViewById(R.id.brand_list)).contains("示例品牌乙"));
        // Back first closes the brand drawer, then the detail, showing the list again.
        assertTrue(main.popBackStack());
        // The drawer closes with an animation. Advancing the looper 50 ms per frame and calling
        // computeScroll drives it, 20 × 50 = 1000 ms in all.
        for (int frame = 0; frame < 20; frame++) { // the drawer slides out over some frames
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // The first pop only closed the drawer, so the detail is still added. The second pop
        // removes it.
        assertTrue(!drawer.isDrawerOpen(android.view.Gravity.END) && detail.isAdded());
        assertTrue(main.popBackStack());
        assertTrue(!detail.isAdded());
    }

    // ---- the four-step supplement flow ------------------------------------------------------

    /** Picks a photo as the old screens offer it: tap the picture, choose the album in the popup, pick one. */
    private static void pickAlbumPhoto(Activity screen, int pictureId, int color) throws Exception {
        java.io.File photo = photo(screen, color);
        screen.findViewById(pictureId).performClick();
        // The old screens offer camera or album in a PopupWindow. RelativeLayout2 is the album
        // row, which starts ACTION_PICK for result.
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.RelativeLayout2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick request also sits in the started-activity queue. Taking it here leaves the
        // queue clear for the next nextStarted.
        assertEquals(pick.intent, shadowOf(screen).getNextStartedActivity()); // the album, answered
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aCompanyFillsInTheFourStepsAndItsInformationIsSubmitted() throws Exception {
        // The own account's company data is what RegMethods reads back at the end.
        logInAsOwnUser();
        SelectUserActivity select = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        select.findViewById(R.id.Linear_company).performClick();
        // Each step is launched from the intent the previous one started, as the app would open
        // it.
        Companyyzz1Activity licence = launch(nextStarted(select), Companyyzz1Activity.class);
        type(licence, R.id.company_name, "北方示例贸易有限公司");
        type(licence, R.id.company_yyzz, "91110000MA01X0001Y");
        licence.findViewById(R.id.option_text).performClick();
        // Name and licence number alone are refused, because the licence photo is required.
        assertEquals("请上传营业执照照片", ShadowToast.getTextOfLatestToast());
        pickAlbumPhoto(licence, R.id.yyzzImg, 0xFF3366CC);
        licence.findViewById(R.id.option_text).performClick();

        Companfrxx2Activity legal = launch(nextStarted(licence), Companfrxx2Activity.class);
        // In the company flow this step labels its number field as the legal person's ID.
        assertEquals("法人身份证号", text(legal, R.id.phone_txt));
        type(legal, R.id.name_edit, "张法人");
        // phone_edit holds the ID number here, as its label shows, and the server records it as
        // LowerIDCard.
        type(legal, R.id.phone_edit, "110101198001011234");
        pickAlbumPhoto(legal, R.id.linear_sfzzm, 0xFF336699);
        pickAlbumPhoto(legal, R.id.linear_sfzfm, 0xFF993366);
        legal.findViewById(R.id.option_text).performClick();

        Companshrxx3Activity consignee = launch(nextStarted(legal), Companshrxx3Activity.class);
        type(consignee, R.id.name_edit, "李收货");
        type(consignee, R.id.phone_edit, "13900002222");
        type(consignee, R.id.card_edit, "11010119900101123X");
        pickAlbumPhoto(consignee, R.id.linear_sfzzm, 0xFF669933);
        consignee.findViewById(R.id.option_text).performClick();
        // With only the front ID photo set, the step refuses and asks for the back.
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());
        pickAlbumPhoto(consignee, R.id.linear_sfzfm, 0xFF996633);
        // The place comes from the app's area list: province, then its city and district.
        ((android.widget.Spinner) consignee.findViewById(R.id.province)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(textOf(consignee.findViewById(R.id.city)).contains("南京市"));
        type(consignee, R.id.address_edit, "示例路1号");
        consignee.findViewById(R.id.option_text).performClick();

        Compantshsq4Activity warrant = launch(nextStarted(consignee), Compantshsq4Activity.class);
        warrant.findViewById(R.id.option_text).performClick();
        assertEquals("请上传提货授权书照片", ShadowToast.getTextOfLatestToast());
        pickAlbumPhoto(warrant, R.id.tshimg, 0xFFCC9933);
        warrant.findViewById(R.id.option_text).performClick();
        assertEquals(CompanySuccessActivity.class.getName(), nextStarted(warrant).getComponent().getClassName());
        assertTrue(warrant.isFinishing());
        // The server keeps the company data sent for the account. The place and the legal person's
        // ID are checked from it.
        JsonObject sent = RegMethods.companyData(server, "13800000005");
        assertEquals("江苏省", sent.get("Province").getAsString());
        assertEquals("南京市", sent.get("City").getAsString());
        assertEquals("110101198001011234", sent.get("LowerIDCard").getAsString());
    }

    @Test
    public void aPersonFillsInItsThreeStepsAndItsInformationIsSubmitted() throws Exception {
        logIn("13800000041", "123456", "6", "采购员", "C2002", "南方示例连锁有限公司"); // its registrations are no other test's
        SelectUserActivity select = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        // The person branch skips the licence step and opens the ID step directly.
        select.findViewById(R.id.linear_persion).performClick();
        Companfrxx2Activity self = launch(nextStarted(select), Companfrxx2Activity.class);
        type(self, R.id.name_edit, "王个人");
        type(self, R.id.phone_edit, "13900003333");
        type(self, R.id.card_edit, "110101198502021235");
        pickAlbumPhoto(self, R.id.linear_sfzzm, 0xFF336699);
        pickAlbumPhoto(self, R.id.linear_sfzfm, 0xFF993366);
        self.findViewById(R.id.option_text).performClick();
        Companshrxx3Activity consignee = launch(nextStarted(self), Companshrxx3Activity.class);
        type(consignee, R.id.name_edit, "王个人");
        type(consignee, R.id.phone_edit, "13900003333");
        type(consignee, R.id.card_edit, "110101198502021235");
        pickAlbumPhoto(consignee, R.id.linear_sfzzm, 0xFF669933);
        pickAlbumPhoto(consignee, R.id.linear_sfzfm, 0xFF996633);
        type(consignee, R.id.address_edit, "示例路2号");
        consignee.findViewById(R.id.option_text).performClick();
        Compantshsq4Activity warrant = launch(nextStarted(consignee), Compantshsq4Activity.class);
        pickAlbumPhoto(warrant, R.id.tshimg, 0xFFCC9933);
        warrant.findViewById(R.id.option_text).performClick();
        assertEquals(CompanySuccessActivity.class.getName(), nextStarted(warrant).getComponent().getClassName());
        JsonObject sent = RegMethods.companyData(server, "13800000041");
        assertEquals("110101198502021235", sent.get("LowerIDCard").getAsString());
        // For a person, no Name field is sent.
        assertFalse(sent.has("Name"));
    }

    @Test
    public void aStepRecreatedWhileTheAlbumIsOpenKeepsItsIdPhotosOnTheirSidesInTheAppsOwnStorage() throws Exception {
        // Both ID steps are run the same way, with UserType 2 in their intent.
        for (Class<? extends Activity> step : java.util.Arrays.asList(Companfrxx2Activity.class, Companshrxx3Activity.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(step, new Intent().putExtra("UserType", 2)).setup();
            // The back photo is set before recreation and the front photo's result arrives after
            // it. The new instance must keep the first and accept the second.
            pickAlbumPhoto(controller.get(), R.id.linear_sfzfm, 0xFF993366);
            controller.get().findViewById(R.id.linear_sfzzm).performClick();
            shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.RelativeLayout2).performClick();
            Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            Activity screen = controller.recreate().get(); // as the host may while the album is open
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(screen, 0xFF336699))));
            type(screen, R.id.name_edit, "李收货");
            type(screen, R.id.phone_edit, "13900002222");
            type(screen, R.id.card_edit, "11010119900101123X");
            if (screen instanceof Companshrxx3Activity) type(screen, R.id.address_edit, "示例路1号");
            screen.findViewById(R.id.option_text).performClick();
            // Each step moving on to the next shows that both sides were present after recreation.
            assertEquals(step == Companfrxx2Activity.class ? Companshrxx3Activity.class.getName() : Compantshsq4Activity.class.getName(),
                    nextStarted(screen).getComponent().getClassName());
        }
        java.io.File shared = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download_photo");
        // Neither photo was written under these names in the shared download_photo folder on
        // external storage.
        assertFalse(new java.io.File(shared, "pSfzImg.jpg").exists() || new java.io.File(shared, "sSfzImg.jpg").exists());
    }

    // ---- the home tab's page ------------------------------------------------------------------------

    @Test
    public void theHomeTabShowsTheServersPageWhoseGoodsLinkOpensTheGoods() throws Exception {
        BootMainActivity boot = logInAsOwnUser();
        MainTabsFragment tabs = (MainTabsFragment) boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        // Waits for the home fragment to exist with its view, then for its WebView to load the
        // server's home page.
        waitUntil(() -> tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainFragment && f.getView() != null));
        MainFragment home = (MainFragment) tabs.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get();
        String page = "http://127.0.0.1:" + server.port() + "/page/home.html";
        waitUntil(() -> page.equals(shadowOf(home.webView).getLastLoadedUrl()));

        // The page the server serves there lists the goods in stock.
        String html = new String(new java.net.URL(page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Finds the link whose text is the in-stock juice. The out-of-stock 2L×4 grape juice must
        // not appear on the page.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\">示例果汁 300ml×12 橙味<").matcher(html);
        assertTrue(html, link.find() && !html.contains("2L×4 葡萄味"));
        // The href is HTML-escaped, so &amp; is turned back into & before it is given to the
        // WebView client. The client then opens the goods screen for product 70011.
        shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView, link.group(1).replace("&amp;", "&"));
        Intent goods = nextStarted(boot);
        assertEquals(com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(70011, goods.getIntExtra("productid", 0));
    }

    @Test
    public void theCodeButtonOfTheOldTabScreensHomeTabOpensTheCodeScreen() {
        logIn();
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class,
                new Intent(App.getInstance(), TabActivity.class).putExtra("tabNum", 0)).setup().get();
        // codeView is a field of MainFragment and is clicked directly.
        tab(tabs, MainFragment.class).codeView.performClick();
        assertEquals(com.elvelin.framework.code.CodeActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
    }

    // ---- feedback ------------------------------------------------------------------------------------

    @Test
    public void feedbackNeedsAPictureThenSendsItWithTheTextAndContact() throws Exception {
        logInAsOwnUser();
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        // The suggestion row opens AdviceActivity, launched from the started intent.
        settings.findViewById(R.id.llyt_setting_sug).performClick();
        com.elvelin.framework.advice2.AdviceActivity advice = launch(nextStarted(settings), com.elvelin.framework.advice2.AdviceActivity.class);
        type(advice, R.id.content, "希望增加按品牌筛选");
        type(advice, R.id.contacttxt, "13800000005");
        advice.findViewById(R.id.submit).performClick();
        // Text and contact alone are refused, because at least one picture is required.
        assertEquals("需上传至少一张图片", ShadowToast.getTextOfLatestToast());

        RecyclerView pictures = advice.findViewById(R.id.rv);
        laidOutText(pictures);
        pickPhoto(advice, pictures.getChildAt(0), 0xFF3366CC); // the empty cell adds a picture
        // The adapter then holds the new picture plus the empty add cell, two items.
        waitUntil(() -> pictures.getAdapter().getItemCount() == 2);
        advice.findViewById(R.id.submit).performClick();
        // With a picture, the text and the contact sent, the server accepts and the screen
        // finishes.
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(advice.isFinishing());
    }
}
