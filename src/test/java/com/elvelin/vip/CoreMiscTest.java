/*
 * Robolectric tests that drive real screens, dialogs and popups against the in-process StubServer
 * that AppTest starts, and check what they show, toast, start or send. Most tests begin with
 * bootAs, which saves a login into AccountStore and waits for BootMainActivity to reach its main
 * tabs; the helpers below then find views by their exact text, tap tabs, tool tiles or list rows,
 * and poll with waitUntil because replies arrive on other threads. State is shared through the App
 * singleton's global data, the saved account, Robolectric's latest toast and dialog, and the
 * static AsyncHttpUtils.httpClient, which one test swaps and restores. The expected outcomes
 * depend on what the server answers for each account, role and company used here.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.boot.SelectRoleAndCompanyActivity;
import com.elvelin.framework.boot.SelectRoleAndCompanyActivity2;
import com.elvelin.framework.cloud_sign.ApplyCloudSignActivity;
import com.elvelin.framework.cloud_sign.CloudSignTextActivity;
import com.elvelin.framework.code.CodeActivity;
import com.elvelin.framework.code.ScanCodeFragment;
import com.elvelin.framework.code.ScanLoginActivity;
import com.elvelin.framework.common.AddressChooseDialog;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.my.MyToolsFragmentCheckStateWhenClick;
import com.elvelin.framework.pop.CountPopupWindow;
import com.elvelin.framework.register.activity.CompanyRegisterActivity2;
import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.framework.service.CheckConnectivityService;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.framework.util.SystemUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;
import startup.AppInitializer;

/**
 * Core pieces outside the start path: the two-step role/company picker and the role switch, the
 * my-tab tools grid and the presenters behind it, the base screen's no-network alert, the old
 * address and date pickers, the cart quantity popup, the HTTP gateway, icons, the QR scanner and
 * image loading.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreMiscTest extends AppTest {

    // ---- helpers -------------------------------------------------------------------------------

    /** Starts the app with a saved login (as after an earlier run) and waits for the main tabs. */
    private static BootMainActivity bootAs(String account, String password, String roleId, String roleName,
                                           String clientId, String clientName) {
        // Both steps run before the account is saved and the screen is built, so every call,
        // including a second bootAs within one test, boots again with the agreement already
        // accepted.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        // The saved password is the uppercased hash of the plain one, the same form the HTTP
        // gateway test sends as Password to LoginNewMerge.
        AccountStore.saveAccount(App.getInstance(), new BootInfo(account, HashUtils.hashString(password).toUpperCase(),
                roleId, roleName, clientId, clientName));
        // setup() drives create, start and resume, but the main tabs fragment is only added after
        // the boot's requests are answered, so the wait polls for its tag, which is the class's
        // simple name.
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        return boot;
    }

    /** Taps the main tab with this title. */
    private static void tapTab(BootMainActivity boot, String title) {
        // The tabs fragment is looked up on each call, since each bootAs builds a new activity
        // with its own fragments.
        Fragment tabs = boot.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        // Waits until the tab bar is inflated and a shown label matches the title exactly; the
        // click then goes to the label's parent view rather than to the label.
        waitUntil(() -> tabs.getView() != null && find(tabs.getView(), title) != null);
        ((View) find(tabs.getView(), title).getParent()).performClick();
    }

    /** The "my" tab's switch-account button, once the tab shows. */
    private static View switchButton(BootMainActivity boot) {
        // isShown needs the button and all its ancestors visible, so this waits until the button
        // is on screen, not merely inflated.
        waitUntil(() -> boot.findViewById(R.id.switch_btn) != null && boot.findViewById(R.id.switch_btn).isShown());
        return boot.findViewById(R.id.switch_btn);
    }

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals the given
     * string, visiting children in index order; a partial match does not count, and null means
     * nothing matched.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The my-tab tools grid, once its tiles are laid out. */
    private static MyToolsFragmentCheckStateWhenClick tools(BootMainActivity boot) {
        // The tools fragment sits two fragment managers deep; waiting for at least one laid-out
        // child in its RecyclerView lets tapTile get a view holder for a position.
        waitUntil(() -> toolsOf(boot) != null && toolsOf(boot).getView() != null
                && ((RecyclerView) toolsOf(boot).getView().findViewById(R.id.rv)).getChildCount() > 0);
        return toolsOf(boot);
    }

    /**
     * Walks each top-level fragment, then each of its child fragments, and asks that child's own
     * manager for the tools tag; the first hit is returned, or null while the my tab is not built.
     */
    private static MyToolsFragmentCheckStateWhenClick toolsOf(BootMainActivity boot) {
        for (Fragment f : boot.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                Fragment tools = tab.getChildFragmentManager().findFragmentByTag(MyToolsFragmentCheckStateWhenClick.class.getSimpleName());
                if (tools != null) return (MyToolsFragmentCheckStateWhenClick) tools;
            }
        }
        return null;
    }

    /** Taps the tile of the tools menu entry with this Description. */
    private static void tapTile(MyToolsFragmentCheckStateWhenClick tools, String description) {
        // Tile positions are taken from the order of the "menu" argument's Children, which the
        // test relies on matching the adapter's order.
        List<Menu> items = ((Menu) tools.getArguments().getSerializable("menu")).Children;
        int position = -1;
        // The loop does not stop at a match, so with duplicate descriptions the last one wins;
        // with none, position stays -1, no view holder is found and the click below throws a
        // NullPointerException.
        for (int i = 0; i < items.size(); i++) {
            if (description.equals(items.get(i).Description)) position = i;
        }
        RecyclerView rv = tools.getView().findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * peek waits without consuming the intent; getNextStartedActivity then removes it, so a second
     * call sees the next started activity, or null.
     */
    private static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the latest toast is compared, so a toast shown after the expected one hides it from
     * this wait.
     */
    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A screen that needs only a "data" extra, used as a host window for dialogs, popups and
     * broadcasts.
     */
    private static CloudSignTextActivity simpleScreen() {
        return Robolectric.buildActivity(CloudSignTextActivity.class,
                new Intent(App.getInstance(), CloudSignTextActivity.class).putExtra("data", "说明")).setup().get();
    }

    /**
     * Unlike laidOutText in AppTest, the height is AT_MOST and layout uses the measured height, so
     * content is not forced to fill the screen.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Taps the row showing this text in a RecyclerView, once it shows. */
    private static void tapRow(RecyclerView rv, String text) {
        // The whole window is laid out again on every poll, because rows that arrive with a server
        // reply only become child views after a layout pass, and find can only see child views.
        waitUntil(() -> {
            layOut(rv.getRootView());
            return find(rv, text) != null;
        });
        // The click goes to the row's TextView itself, not to its parent.
        find(rv, text).performClick();
    }

    // ---- role and company switch ---------------------------------------------

    @Test
    public void switchingCompanyOfTheOnlyRoleGoesThroughTheTwoStepPicker() {
        // This account has one role, and per the test's own comment its company step lists two
        // companies; the switch button is tapped without choosing the my tab first.
        BootMainActivity boot = bootAs("13800000061", "616161", "6", "采购员", "C2001", "北方示例贸易有限公司");
        switchButton(boot).performClick();
        Intent intent = nextStarted(boot);
        assertEquals(SelectRoleAndCompanyActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not start the requested activity, so the picker is built from the
        // captured intent.
        SelectRoleAndCompanyActivity select = Robolectric.buildActivity(SelectRoleAndCompanyActivity.class, intent).setup().get();
        // One role: it is taken, and its two companies show in the company step.
        waitUntil(() -> textOf(select.getWindow().getDecorView()).contains("选择公司"));
        // Picks the second company while the first, the current one, stays listed, as the next
        // assert checks.
        tapRow(select.findViewById(R.id.rv), "南方示例连锁有限公司");
        assertTrue(textOf(select.getWindow().getDecorView()).contains("北方示例贸易有限公司"));
        // Confirm only turns activated once a company is chosen, and it may follow a reply, hence
        // the poll before clicking it.
        waitUntil(() -> select.findViewById(R.id.confirm).isActivated());
        select.findViewById(R.id.confirm).performClick();

        // The picker finishes only after its request is answered; the saved account then carries
        // the newly chosen client.
        waitUntil(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("C2002", AccountStore.getSavedAccount(select).clientId);
        // The restart of BootMainActivity is started from the application context, so it is read
        // from the application's shadow, not from the picker's.
        Intent restart = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(BootMainActivity.class.getName(), restart.getComponent().getClassName());
    }

    /**
     * With one role and one company the switch shows a refusal toast, and the null next-started
     * activity proves no picker was launched.
     */
    @Test
    public void switchingWithOneRoleAndOneCompanySaysThereIsNothingToSwitchTo() {
        BootMainActivity boot = bootAs("13800000001", "123456", "6", "采购员", "C1001", "客户一");
        tapTab(boot, "我的");
        switchButton(boot).performClick();
        waitForToast("没有可切换的角色");
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    /**
     * Two roles lead to the second picker class rather than the two-step one used above.
     */
    @Test
    public void switchingWithTwoRolesOpensTheBottomSheetPicker() {
        BootMainActivity boot = bootAs("13800000002", "654321", "6", "采购员", "C2001", "北方示例贸易有限公司");
        tapTab(boot, "我的");
        switchButton(boot).performClick();
        assertEquals(SelectRoleAndCompanyActivity2.class.getName(), nextStarted(boot).getComponent().getClassName());
    }

    // ---- the my-tab tools grid and its presenters ---------------------------

    @Test
    public void bankCardTileOpensTheCardListForAFirstTypeClientAndRefusesASecondType() {
        // The same account and role gives different results by company: with C2002 the tile opens
        // the card list.
        BootMainActivity boot = bootAs("13800000061", "616161", "6", "采购员", "C2002", "南方示例连锁有限公司");
        tapTile(tools(boot), "bankCardManagement");
        assertEquals(BankCardListActivity.class.getName(), nextStarted(boot).getComponent().getClassName());

        // C2001's user type is 2: the server's GetUserType decides, the screen refuses.
        boot = bootAs("13800000061", "616161", "6", "采购员", "C2001", "北方示例贸易有限公司");
        // This second boot is a new activity, so the null check below only covers starts from it.
        tapTile(tools(boot), "bankCardManagement");
        waitForToast("未激活云签章，请先激活");
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    /**
     * The tile reads the client's state before deciding, so a progress dialog must be showing
     * right after the tap.
     */
    @Test
    public void cloudSignTileForANotAppliedIndividualBusinessOpensTheApplication() {
        // Role 6, C2001: Yqz_ClientUseState 0, then Yqz_ClientCompanyType 1 (FragmentPresenter).
        BootMainActivity boot = bootAs("13800000061", "616161", "6", "采购员", "C2001", "北方示例贸易有限公司");
        MyToolsFragmentCheckStateWhenClick tools = tools(boot);
        tapTile(tools, "cloudSignature");
        assertTrue(tools.progressDialog != null && tools.progressDialog.isShowing());
        // Once the application screen has been started, the progress dialog must already be
        // dismissed.
        Intent intent = nextStarted(boot);
        assertEquals(ApplyCloudSignActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is read with default false, so only an explicit true passes.
        assertTrue(intent.getBooleanExtra("IS_INDIVIDUAL", false));
        assertFalse(tools.progressDialog != null && tools.progressDialog.isShowing());
    }

    /**
     * The refusal comes through the host screen's presenter, so the host's loading state must be
     * cleared as well.
     */
    @Test
    public void cloudSignTileWithoutPermissionShowsTheRefusal() {
        // Role 8: Yqz_AuthInfoState -1 through the host screen's ActivityPresenter.
        BootMainActivity boot = bootAs("13800000062", "626262", "8", "店长", "C2002", "南方示例连锁有限公司");
        tapTile(tools(boot), "cloudSignature");
        waitForToast("抱歉，您暂时没有使用云签章的权限，请联系管理员");
        assertFalse(boot.isLoading());
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    /**
     * Checks that a tile no longer attached to a window ignores later icon updates.
     */
    @Test
    public void aToolTileOffScreenTakesNoMoreIcons() {
        BootMainActivity boot = bootAs("13800000061", "616161", "6", "采购员", "C2002", "南方示例连锁有限公司");
        MyToolsFragmentCheckStateWhenClick tools = tools(boot);
        RecyclerView rv = tools.getView().findViewById(R.id.rv);
        android.widget.ImageView tile = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img);
        // The icon key of the first menu entry, whose tile sits at adapter position 0.
        String icon = ((Menu) tools.getArguments().getSerializable("menu")).Children.get(0).Icon;
        // getIco returns the same LiveData for a given key and state, as the icon test below
        // checks, so this is the one the tile observes; the cast relies on it being a
        // MutableLiveData.
        androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> shown = (androidx.lifecycle.MutableLiveData<android.graphics.Bitmap>)
                IconsManagerProvider.getIconsManager(App.getInstance()).getIco(icon, false);
        ((ViewGroup) rv.getParent()).removeView(rv);
        android.graphics.drawable.Drawable before = tile.getDrawable();
        // setValue on the main thread dispatches at once to active observers, so a tile that still
        // reacted would change its drawable before the next line.
        shown.setValue(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        assertSame(before, tile.getDrawable());
    }

    /**
     * The tile toasts first and starts the face check later; removing the fragment right after the
     * toast must cancel that start.
     */
    @Test
    public void leavingWithinTwoSecondsOfTheLegalPersonToastStartsNoFaceCheck() {
        // C1001's cloud signature is in use (state 2): the tile asks for the legal person's face.
        BootMainActivity boot = bootAs("13800000063", "636363", "12", "担保人", "C1001", "华东示例商贸有限公司");
        MyToolsFragmentCheckStateWhenClick tools = tools(boot);
        tapTile(tools, "cloudSignature(legalPerson)");
        waitForToast("此功能需贵司法人扫脸");
        // commitNow removes the fragment synchronously, before the clock is moved on.
        tools.getParentFragmentManager().beginTransaction().remove(tools).commitNow();
        // Advancing the main looper's clock by three seconds runs anything the fragment posted
        // with a delay of up to that long.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    // ---- the base screen's no-network alert -------------------------------------------

    @Test
    public void noNetworkAlertRetriesUntilTheNetworkIsBackAndExitCloses() {
        // The base screen listens for this action and shows its alert in response.
        CloudSignTextActivity screen = simpleScreen();
        screen.sendBroadcast(new Intent("com.elvelin.vip.ACTION_CONNECTVITY_ALERT"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the helper reports offline, so a retry must leave the alert up
        // and start no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SystemUtil.isNetworkAvailable());
        alert.findViewById(R.id.retry_btn).performClick();
        // 600 ms of looper time lets any delayed work from the retry run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(alert.isShowing());
        assertNull(shadowOf(App.getInstance()).getNextStartedService());

        // A connected Wi-Fi network makes the retry succeed: the alert is dismissed and
        // CheckConnectivityService is started from the application.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        alert.findViewById(R.id.retry_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(alert.isShowing());
        assertEquals(CheckConnectivityService.class.getName(),
                shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());

        // The second broadcast shows the same dialog instance again, which is why the wait can
        // poll alert itself.
        screen.sendBroadcast(new Intent("com.elvelin.vip.ACTION_CONNECTVITY_ALERT"));
        waitUntil(alert::isShowing);
        alert.findViewById(R.id.retry_exit).performClick();
        // The exit button dismisses synchronously, so no wait is needed before this check.
        assertFalse(alert.isShowing());
    }

    // ---- the old address picker --------------------------------------------------------

    @Test
    public void addressPickerWalksProvinceCityAreaStreetFromTheServer() {
        // The dialog is a platform DialogFragment, so it is shown through the activity's framework
        // fragment manager.
        CloudSignTextActivity host = simpleScreen();
        List<AddressInfoEntity> picked = new ArrayList<>();
        // One-element arrays let the listener lambda write a result the test reads afterwards.
        int[] code = {0};
        // The request code 7 passed here must come back unchanged as the listener's first
        // argument.
        AddressChooseDialog dialog = AddressChooseDialog.newInstance((reqCode, province, city, area, street) -> {
            code[0] = reqCode;
            picked.add(province);
            picked.add(city);
            picked.add(area);
            picked.add(street);
        }, 7);
        dialog.show(host.getFragmentManager(), "address");
        waitUntil(() -> dialog.getView() != null);
        RecyclerView rv = dialog.getView().findViewById(R.id.recycle_view);

        // Each tap loads the next level from the server, and tapRow waits for that level's row
        // before tapping it.
        tapRow(rv, "江苏省");
        tapRow(rv, "南京市");
        tapRow(rv, "玄武区");
        // Confirming without a street toasts a prompt and leaves the dialog open, so the street
        // can still be picked.
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("请选择街道", ShadowToast.getTextOfLatestToast());
        tapRow(rv, "新街口街道");
        String labels = textOf(dialog.getView());
        // The four chosen names show in order as separate lines in the dialog's labels.
        assertTrue(labels, labels.contains("江苏省\n南京市\n玄武区\n新街口街道"));

        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals(7, code[0]);
        // Each level's code sits in its own field of the entity: REGIO for the province, CITY,
        // COUNTRY for the district, STREET.
        assertEquals("320000", picked.get(0).REGIO);
        assertEquals("320100", picked.get(1).CITY);
        assertEquals("320102", picked.get(2).COUNTRY);
        assertEquals("320102003", picked.get(3).STREET);
        // After confirming, the dialog removes itself once pending work has run.
        waitUntil(() -> !dialog.isAdded());
    }

    // ---- the date picker ---------------------------------------------------------------

    @Test
    public void datePickerHandsThePickedDateToTheRegistrationForm() {
        // The effective-time row first asks a question in an AppCompat AlertDialog; its negative
        // button is the path to the date picker.
        CompanyRegisterActivity2 form = Robolectric.buildActivity(CompanyRegisterActivity2.class).setup().get();
        form.findViewById(R.id.license_effective_time_layout).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> form.getFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        // The picker is a platform DialogFragment found under the tag "DatePickerDialog".
        android.app.DialogFragment picker = (android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        waitUntil(() -> picker.getView() != null);

        // Two years past the current year keeps the picked date in the future whenever the test
        // runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ((DatePicker) picker.getView().findViewById(R.id.date_picker)).updateDate(year, Calendar.MARCH, 7);
        picker.getView().findViewById(R.id.confirm).performClick();
        waitUntil(() -> !picker.isAdded());
        // Calendar.MARCH is month index 2, yet the form must show the month as 03 with a
        // zero-padded day, in year-month-day order.
        assertEquals(year + "-03-07", ((TextView) form.findViewById(R.id.license_effective_time_text)).getText().toString());
    }

    // ---- the cart quantity popup -------------------------------------------------------

    @Test
    public void quantityPopupKeepsThePurchaseLimitAndReportsOnlyAChange() {
        // With IsXG 1 the line has a purchase limit of XGNum, here 4, and the popup opens on the
        // line's Number, 3.
        CloudSignTextActivity host = simpleScreen();
        ProductCartInfoEntity line = new ProductCartInfoEntity();
        line.Number = 3;
        line.IsXG = 1;
        line.XGNum = 4;
        TextView shown = new TextView(host);
        int[] reported = {-1};
        CountPopupWindow popup = new CountPopupWindow(host, line, 2, 0, shown);
        popup.setOnUpdateListener((position, index, textView, count) -> reported[0] = count);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View view = popup.getContentView();
        EditText count = view.findViewById(R.id.count);
        assertEquals("3", count.getText().toString());

        // Trace: 3 plus one is 4, the limit; the second add is refused, so the count stays 4 and
        // the limit toast shows.
        view.findViewById(R.id.add).performClick();
        view.findViewById(R.id.add).performClick();
        assertEquals("4", count.getText().toString());
        assertEquals("该商品限购4件", ShadowToast.getTextOfLatestToast());

        // Confirming a changed count hands the new value to the listener and closes the popup.
        view.findViewById(R.id.confirm).performClick();
        assertEquals(4, reported[0]);
        assertFalse(popup.isShowing());

        reported[0] = -1;
        // A fresh popup confirmed without touching the count must not call the listener, so
        // reported keeps the -1 sentinel.
        popup = new CountPopupWindow(host, line, 2, 0, shown);
        popup.setOnUpdateListener((position, index, textView, c) -> reported[0] = c);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(-1, reported[0]);
    }

    // ---- the HTTP gateway ---------------------------------------------------------------

    @Test
    public void requestsCarryTheSignedHeadersAndTheSessionAndExpiryShowsTheDialog() throws Exception {
        // The interceptor records each outgoing request and passes it on unchanged; the finally
        // block puts the original client back so later tests are unaffected.
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        List<Request> sent = new ArrayList<>();
        okhttp3.OkHttpClient original = AsyncHttpUtils.httpClient;
        AsyncHttpUtils.httpClient = original.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        try {
            // Logged in as 13800000061 with company C2002: the server answers for that session.
            BootInfo info = new BootInfo("13800000061", HashUtils.hashString("616161").toUpperCase(), "");
            App.getInstance().getGlobalData().bootInfo = info;
            String[] reply = new String[1];
            // The login reply carries the token under Data.Token, and later requests must send it
            // as their Token header.
            AsyncHttpUtils.request("{\"Account\":\"13800000061\",\"Password\":\"" + info.password + "\"}", "LoginNewMerge",
                    config.ApiConstants.HOST, into(reply));
            waitUntil(() -> reply[0] != null);
            info.token = new com.google.gson.JsonParser().parse(reply[0]).getAsJsonObject()
                    .getAsJsonObject("Data").get("Token").getAsString();
            reply[0] = null;
            // Selects role 6 with company C2002, so the next call is answered for that company.
            AsyncHttpUtils.request("{\"roleId\":\"6\",\"clientId\":\"C2002\",\"isCheckRole\":1}", "UserSelectClient",
                    config.ApiConstants.HOST, into(reply));
            waitUntil(() -> reply[0] != null);
            reply[0] = null;
            AsyncHttpUtils.request("", "GetSellerBasicInfo", config.ApiConstants.HOST, into(reply));
            waitUntil(() -> reply[0] != null);
            assertTrue(reply[0], reply[0].contains("南方示例连锁有限公司"));

            // The last recorded request is the GetSellerBasicInfo call just answered.
            Request last = sent.get(sent.size() - 1);
            assertEquals("GetSellerBasicInfo", last.header("Method"));
            assertEquals(info.token, last.header("Token"));
            assertEquals("13800000061", last.header("Account"));
            // The headers carry the method name, the session token, the account and a Source of 3.
            assertEquals("3", last.header("Source"));
            Buffer body = new Buffer();
            last.body().writeTo(body);
            // Sign is the uppercased MD5 of timespan, then Nonce, then the UTF-8 body, then a
            // fixed suffix, joined with nothing between them; the body is read by writing it into
            // an okio Buffer.
            assertEquals(SystemUtil.md5(last.header("timespan") + last.header("Nonce") + body.readUtf8() + "SIGN_SALT_PLACEHOLDER").toUpperCase(),
                    last.header("Sign"));
            // A successful reply also records a sync time on the global data.
            assertTrue(App.getInstance().getGlobalData().lastSyncTime > 0);

            // A request the server no longer knows the user for: the login-expired dialog.
            CloudSignTextActivity screen = simpleScreen();
            // Without a session the server no longer knows the user; lastRunTime is set to 0 so
            // the expiry helper counts as never having run.
            App.getInstance().getGlobalData().bootInfo = null;
            AsyncHttpUtils.loginExpiredHelper.lastRunTime = 0;
            reply[0] = null;
            AsyncHttpUtils.request("", "GetSellerBasicInfo", config.ApiConstants.HOST, into(reply));
            waitUntil(() -> reply[0] != null && ShadowDialog.getLatestDialog() != null);
            Dialog expired = ShadowDialog.getLatestDialog();
            assertTrue(textOf(expired.getWindow().getDecorView()).contains("用户失效，请重新登陆"));
            ((androidx.appcompat.app.AlertDialog) expired).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
            Intent restart = shadowOf(App.getInstance()).getNextStartedActivity();
            assertEquals(BootMainActivity.class.getName(), restart.getComponent().getClassName());
            assertNotNull(screen);
        } finally {
            AsyncHttpUtils.httpClient = original;
        }
    }

    /**
     * Stores the response, or the error's string form when the response is null; String.valueOf
     * gives "null" when both are null, so a wait on the reply always ends.
     */
    private static AsyncHttpUtils.OnResponseListener into(String[] reply) {
        return new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String response, Throwable error) {
                reply[0] = response == null ? String.valueOf(error) : response;
            }
        };
    }

    // ---- icons ---------------------------------------------------------------------------

    @Test
    public void removingAnIconDropsBothItsCachedStates() {
        // Icons are cached per name and per selected state.
        IIconsManager icons = IconsManagerProvider.getIconsManager(App.getInstance());
        LiveData selected = icons.getIco("documentSigning", true);
        LiveData normal = icons.getIco("documentSigning", false);
        assertNotNull(selected.getValue());
        assertNotSame(selected, normal);
        // A second lookup with the same name and state returns the very same LiveData instance.
        assertSame(selected, icons.getIco("documentSigning", true));
        // Removing a name drops both cached states, so each later lookup yields a new instance.
        icons.removeIco("documentSigning");
        assertNotSame(selected, icons.getIco("documentSigning", true));
        assertNotSame(normal, icons.getIco("documentSigning", false));
    }

    // ---- QR scanner and scan login -------------------------------------------------------

    @Test
    public void aScannedWebLoginCodeOpensTheConfirmationAndConfirmingLogsTheWebPageIn() throws Exception {
        // The session is set directly, and the camera permission is granted so the scanner screen
        // can set up its fragment.
        App.getInstance().getGlobalData().bootInfo = new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "");
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        CodeActivity scanner = Robolectric.buildActivity(CodeActivity.class).setup().get();
        ScanCodeFragment fragment = (ScanCodeFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.container);
        // The camera is a device: a preview frame (NV21) holding the web page's QR code.
        String text = fragment.decode(nv21("{\"Type\":\"4\",\"data\":\"WEB-LOGIN-7F3A\"}", 240), 240, 240);
        assertEquals("{\"Type\":\"4\",\"data\":\"WEB-LOGIN-7F3A\"}", text);
        // A Type 4 code finishes the scanner and starts ScanLoginActivity with the code in its
        // intent.
        fragment.onDecoded(text);
        assertTrue(scanner.isFinishing());
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanLoginActivity.class.getName(), intent.getComponent().getClassName());

        ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        confirm.findViewById(R.id.confirm).performClick();
        waitUntil(confirm::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // The code was used: confirming it again is refused and the screen stays.
        ScanLoginActivity again = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();
        again.findViewById(R.id.confirm).performClick();
        waitForToast("二维码已失效，请刷新网页后重新扫描");
        assertFalse(again.isFinishing());
    }

    /**
     * Text that is not one of the app's codes gives a toast, and the scanner neither finishes nor
     * starts anything.
     */
    @Test
    public void anUnknownCodeKeepsScanning() {
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        CodeActivity scanner = Robolectric.buildActivity(CodeActivity.class).setup().get();
        ScanCodeFragment fragment = (ScanCodeFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onDecoded("https://example.invalid/not-ours");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /**
     * Builds an NV21 frame: size × size luma bytes, then size × size / 2 interleaved chroma bytes;
     * for 240 that is 57,600 + 28,800 = 86,400 bytes.
     */
    private static byte[] nv21(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // matrix.get takes column then row; dark modules get luma 0 and light ones 255.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = size * size; i < yuv.length; i++) {
            // A chroma value of 128 is neutral, so the frame has no colour and only the luma
            // carries the code.
            yuv[i] = (byte) 128;
        }
        return yuv;
    }

    // ---- image loading -------------------------------------------------------------------

    @Test
    public void imagesAreRequestedResizedOnlyWhenBothSidesAreGiven() {
        // Fresco must be initialized before a SimpleDraweeView is created, so the app initializer
        // runs first.
        AppInitializer.initialize(App.getInstance());
        CloudSignTextActivity host = simpleScreen();
        SimpleDraweeView view = new SimpleDraweeView(host);
        // Loading sets a controller on the view.
        ImageUtil.loadImage(view, "http://127.0.0.1/goods/1.png", 200, 100);
        assertNotNull(view.getController());

        // With both width and height above zero the request carries those resize options.
        ImageRequest resized = ImageUtil.buildImageRequest("http://127.0.0.1/goods/1.png", 200, 100);
        assertEquals(200, resized.getResizeOptions().width);
        assertEquals(100, resized.getResizeOptions().height);
        // A zero height gives a request without resize options, and a null URL gives a request
        // whose source URI is empty.
        assertNull(ImageUtil.buildImageRequest("http://127.0.0.1/goods/1.png", 200, 0).getResizeOptions());
        assertEquals("", ImageUtil.buildImageRequest(null, 0, 0).getSourceUri().toString());
    }
}
