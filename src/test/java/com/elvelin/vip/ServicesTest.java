/*
 * Drives the app's update offer, web screens, background services, notifications and connectivity
 * receiver under Robolectric against the local test server from the base test, asserting on
 * shadows of the application, activities, services and system managers. Helpers read the
 * broadcasts the application has sent so far, log a test account in through the real request path,
 * and find a screen's WebView. Web tests call the WebView's client callbacks directly instead of
 * loading real pages. Asynchronous results are awaited with waitUntil before asserting. The @After
 * hook puts the server's version offer back so one test's offer does not reach the next.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.boot.LoginReq;
import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.common.PayStateConstants;
import com.elvelin.framework.db.LogDao;
import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.UpdateDialogFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.receiver.ConnectivityReceiver;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.CheckConnectivityService;
import com.elvelin.framework.service.CheckUpdateService;
import com.elvelin.framework.service.ConnectivityAlertService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.GetNetIPService;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.service.GetVendorService;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.service.UploadLogInfoService;
import com.elvelin.framework.service.UploadLogService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.web.SubWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewAuthActivity;
import com.elvelin.framework.web.WebViewPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import config.ApiConstants;
import request.RequestSender;
import server.ServicesMethods;

/** Update offer, web screens, background services and receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    @After
    public void upToDateAgain() {
        // Runs after every test, including the ones that set the 2, 1 or 2, 2 offer, so the next
        // test boots against the 0, 0 offer again.
        ServicesMethods.offerVersion(server, 0, 0);
    }

    private static App app() {
        // Every shadow lookup in this class goes through this application instance.
        return App.getInstance();
    }

    private static List<String> broadcasts() {
        // The recorded broadcasts accumulate over the whole test, so a contains check also sees
        // broadcasts sent long before it.
        List<String> actions = new ArrayList<>();
        // Keeps send order; an intent without an action adds null to the list.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    private static Intent broadcast(String action) {
        // Returns the first recorded match, so a repeated broadcast yields its earliest copy.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            // The action argument must not be null, since equals is called on it; intents with a
            // null action never match.
            if (action.equals(intent.getAction())) return intent;
        }
        // Null means nothing with that action was sent yet, which is what the waitUntil conditions
        // poll for.
        return null;
    }

    /** Logs 13800000001 in through the server (LoginNewMerge) and keeps the token, as the boot does. */
    private static void loggedIn() {
        // The hash of "123456", upper-cased, is the same password form the update tests save with
        // AccountStore.
        String password = HashUtils.hashString("123456").toUpperCase();
        // A one-element array lets the observer lambda store the reply, because captured locals
        // must be effectively final.
        LoginRolesResponse[] reply = new LoginRolesResponse[1];
        RequestSender.send(new LoginReq("13800000001", password)).observe((Observer<LoginRolesResponse>) r -> reply[0] = r);
        waitUntil(() -> reply[0] != null);
        BootInfo info = new BootInfo("13800000001", password, "6", "采购员", "C1001", "客户一");
        // The token comes from the server's own login reply, so later requests carry one the
        // server issued.
        info.setToken(reply[0].Data.Token);
        // Stored in the global data, where the seller-info test's service runs after this.
        app().getGlobalData().bootInfo = info;
    }

    // ---- update offer --------------------------------------------------------------

    @Test
    public void aNewerVersionIsOfferedOnTheMainTabsAndDownloaded() {
        // With the 2, 1 offer the dialog keeps its cancel button, as the assertions below check.
        ServicesMethods.offerVersion(server, 2, 1);
        // The agreed protocol, restarted boot and saved account are all set before
        // BootMainActivity is built, so setup() runs the boot with this state.
        AppPrefs.setAgreedProtocol(app());
        app().getGlobalData().restartBoot();
        AccountStore.saveAccount(app(), new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "客户一"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        String tag = UpdateDialogFragment.class.getSimpleName();
        // Waits for both the fragment and its view, because a dialog fragment can be found by tag
        // before its view exists, and the lookups below need the view.
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) boot.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        UpdateDialogFragment dialog = (UpdateDialogFragment) boot.getSupportFragmentManager().findFragmentByTag(tag);
        String text = textOf(dialog.getView());
        // The whole dialog text is passed as the message, so a failure shows what was actually
        // rendered.
        assertTrue(text, text.contains("1. 修复已知问题") && text.contains("下载更新"));
        assertEquals("发现新版本", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.cancel).getVisibility());

        // Confirming enqueues exactly one download; its id is read back from AppPrefs, the same
        // preference the installer test fills with setDownloadApp.
        dialog.getView().findViewById(R.id.confirm).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = AppPrefs.getDownloadApp(app()).second;
        assertEquals("http://127.0.0.1:" + server.port() + "/app-release.apk",
                ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(id))).getUri().toString());
        // The optional dialog closes after confirm, unlike the forced one in the next test.
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        // The 2, 2 offer hides the cancel button, so confirm is the only way out.
        ServicesMethods.offerVersion(server, 2, 2);
        AppPrefs.setAgreedProtocol(app());
        app().getGlobalData().restartBoot();
        AccountStore.saveAccount(app(), new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "客户一"));
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        String tag = UpdateDialogFragment.class.getSimpleName();
        waitUntil(() -> boot.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) boot.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        UpdateDialogFragment dialog = (UpdateDialogFragment) boot.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.cancel).getVisibility());
        dialog.getView().findViewById(R.id.confirm).performClick();
        // Called with a condition that is true from the start, waitUntil serves as a settle step
        // before checking that the dialog is still attached.
        waitUntil(() -> true);
        // The forced dialog stays after confirm, unlike the optional one, which goes away.
        assertNotNull(boot.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void theFinishedUpdateDownloadOpensTheInstaller() {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // An unrelated download is enqueued first so the receiver has to tell the ids apart.
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/app-release.apk")));
        // Only the second id is stored as the app's update download.
        AppPrefs.setDownloadApp(app(), "有新版本可用", id);
        // Both requests are marked successful, so the download id is the only thing that differs
        // between the two broadcasts.
        for (long each : new long[]{other, id}) {
            ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(manager).getRequest(each))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }

        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        waitUntil(() -> true);
        // A completion for someone else's download must not start any activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver may start the installer asynchronously, so the test peeks until an activity
        // appears.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install data must end with the download id: if id is 2, for example, the URI ends in
        // "/2".
        assertTrue(String.valueOf(install.getData()), String.valueOf(install.getData()).endsWith("/" + id));
    }

    // ---- web screens ------------------------------------------------------------

    private static WebView webView(Activity activity) {
        // Each web screen tested here keeps its WebView under the same view id.
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void theWebScreenLoadsTheUrlShowsItsTitleAndDialsTelLinks() {
        String url = ApiConstants.HELP_API_URL;
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app(), WebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = webView(activity);
        // The screen loads exactly the URL passed in the "url" extra.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Firing the chrome client's title callback by hand stands for a page reporting its title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
        assertTrue(textOf(activity.findViewById(R.id.titleBar)).contains("帮助中心"));
        // Returning true means the WebView itself does not load the tel link; the screen hands it
        // to the dialer instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theSharingWebScreenLoadsEachLinkOnce() {
        SubWebViewActivity activity = Robolectric.buildActivity(SubWebViewActivity.class,
                new Intent(app(), SubWebViewActivity.class).putExtra("url", ApiConstants.HOST + "/page/a.html")).setup().get();
        WebView web = webView(activity);
        // The whole window is searched, so the share label may sit anywhere in the screen's
        // layout.
        assertTrue(textOf(activity.getWindow().getDecorView()).contains("分享"));
        // The link is loaded by the screen itself, so the WebView must not load it a second time.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiConstants.HOST + "/page/b.html"));
        assertEquals(ApiConstants.HOST + "/page/b.html", shadowOf(web).getLastLoadedUrl());
        // The action bar's back button finishes the screen.
        activity.findViewById(R.id.actionbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webAuthReturnsOkOnceTheSuccessPageWasReached() {
        // The success URL the screen is told to watch for.
        String success = ApiConstants.HOST + "/page/auth_ok.html";
        Intent intent = new Intent(app(), WebViewAuthActivity.class).putExtra("url", ApiConstants.HOST + "/page/auth.html")
                .putExtra("successUrl", success).putExtra("callbackUrl", ApiConstants.HOST + "/page/auth_back.html");
        WebViewAuthActivity activity = Robolectric.buildActivity(WebViewAuthActivity.class, intent).setup().get();
        WebView web = webView(activity);
        // The started URL carries a query after the success URL and still counts, so the check is
        // not an exact string match.
        shadowOf(web).getWebViewClient().onPageStarted(web, success + "?code=1", null);
        activity.findViewById(R.id.actionbar_back).performClick();
        assertTrue(activity.isFinishing());
        // Once the success page was seen, leaving through back in the action bar sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Without a success URL a page start is no error, and leaving is no success.
        WebViewAuthActivity plain = Robolectric.buildActivity(WebViewAuthActivity.class,
                new Intent(app(), WebViewAuthActivity.class).putExtra("url", success)).setup().get();
        shadowOf(webView(plain)).getWebViewClient().onPageStarted(webView(plain), success, null);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        // Without a success URL, leaving ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
    }

    @Test
    public void webPayBroadcastsSuccessWhenTheCallbackPageOpens() {
        Intent intent = new Intent(app(), WebViewPayActivity.class).putExtra("url", ApiConstants.HOST + "/page/pay.html")
                .putExtra("successUrl", ApiConstants.HOST + "/page/pay_ok.html").putExtra("callbackUrl", ApiConstants.HOST + "/page/pay_back.html");
        WebViewPayActivity activity = Robolectric.buildActivity(WebViewPayActivity.class, intent).setup().get();
        WebView web = webView(activity);
        // Reaching the callback URL, here with an order query added, is enough to close the screen
        // at once.
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiConstants.HOST + "/page/pay_back.html?order=1", null);
        assertTrue(activity.isFinishing());
        // Success is broadcast and failure is not, so listeners get exactly one outcome.
        assertTrue(broadcasts().contains(PayStateConstants.ACTION_PAY_SUCCESS));
        assertFalse(broadcasts().contains(PayStateConstants.ACTION_PAY_FAILED));
    }

    @Test
    public void webPayStaysSuccessfulWhenAnotherPageOpensAfterTheSuccessPage() {
        Intent intent = new Intent(app(), WebViewPayActivity.class).putExtra("url", ApiConstants.HOST + "/page/pay.html")
                .putExtra("successUrl", ApiConstants.HOST + "/page/pay_ok.html").putExtra("callbackUrl", ApiConstants.HOST + "/page/pay_back.html");
        WebViewPayActivity activity = Robolectric.buildActivity(WebViewPayActivity.class, intent).setup().get();
        WebView web = webView(activity);
        // The success page is seen first, then an unrelated page opens.
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiConstants.HOST + "/page/pay_ok.html?order=1", null);
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiConstants.HOST + "/page/a.html", null);
        // Leaving by back after that must not turn the earlier success into a failure.
        activity.onBackPressed();
        assertTrue(broadcasts().contains(PayStateConstants.ACTION_PAY_SUCCESS));
        assertFalse(broadcasts().contains(PayStateConstants.ACTION_PAY_FAILED));
    }

    // ---- connectivity -------------------------------------------------------------

    private static boolean pingWorks(String host) {
        try {
            // Sends one ping and waits; exit code 0 means the host answered.
            return new ProcessBuilder("ping", "-c", "1", host).start().waitFor() == 0;
        } catch (Exception e) {
            // Any exception, such as the ping command being absent, counts as unreachable, so the
            // test then expects the alert.
            return false;
        }
    }

    @Test
    public void theConnectivityCheckPingsTheServersHostAndAlertsOnlyWhenThatFails() {
        CheckConnectivityService service = Robolectric.buildService(CheckConnectivityService.class).create().get();
        // onHandleIntent is called directly instead of starting the service.
        service.onHandleIntent(new Intent(app(), CheckConnectivityService.class));
        // The expectation is computed from this machine's own ping of the server host, so the test
        // passes whether or not that host is reachable from here.
        boolean expectAlert = !pingWorks(Uri.parse(ApiConstants.HOST).getHost());
        if (expectAlert) {
            waitUntil(() -> broadcasts().contains("com.elvelin.vip.ACTION_CONNECTVITY_ALERT"));
        } else {
            try {
                // Gives a late alert 1.5 seconds to arrive before asserting that none was sent.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            waitUntil(() -> true);
            assertFalse(broadcasts().contains("com.elvelin.vip.ACTION_CONNECTVITY_ALERT"));
        }
    }

    @Test
    public void theNoNetworkAlertShowsOnlyWithoutNetwork() {
        ConnectivityAlertService online = Robolectric.buildService(ConnectivityAlertService.class).create().startCommand(0, 1).get();
        // With the default network state the service stops itself and shows nothing.
        assertTrue(shadowOf(online).isStoppedBySelf());
        assertNull(ShadowDialog.getLatestDialog());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        ConnectivityAlertService offline = Robolectric.buildService(ConnectivityAlertService.class).create().startCommand(0, 1).get();
        // Without a network the service keeps running and shows a dialog with a retry button.
        assertFalse(shadowOf(offline).isStoppedBySelf());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.retry_btn));
    }

    // ---- other services and the connectivity receiver ----------------------------

    @Test
    public void theUpdateCheckServiceBroadcastsTheServersOffer() {
        ServicesMethods.offerVersion(server, 2, 1);
        // getVerion is called directly on the created service.
        Robolectric.buildService(CheckUpdateService.class).create().get().getVerion();
        waitUntil(() -> broadcast("com.elvelin.vip.ACTION_APP_UPDATE") != null);
        // The offer travels as a serializable "response" extra on the broadcast.
        UpdateResponse response = (UpdateResponse) broadcast("com.elvelin.vip.ACTION_APP_UPDATE").getSerializableExtra("response");
        // IsUpdate is 1 under the 2, 1 offer.
        assertEquals(1, response.Data.IsUpdate);
        assertEquals("有新版本可用", response.Data.Describe);
    }

    @Test
    public void notificationsOpenTheMainScreen() {
        Intent alarm = new Intent(app(), AlarmNotificationService.class).putExtra("title", "到货提醒").putExtra("text", "您的订单已到货").putExtra("tabNum", 3);
        // Each service is started once with its title and text extras.
        Robolectric.buildService(AlarmNotificationService.class, alarm).create().startCommand(0, 1);
        Intent flick = new Intent(app(), FlickNotificationService.class).putExtra("title", "闪送").putExtra("text", "骑手已取货").putExtra("platform", "闪送平台");
        Robolectric.buildService(FlickNotificationService.class, flick).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by string resource ids, which serve as their notification
        // ids.
        Notification shown = shadowOf(manager).getNotification(R.string.msg_type_alarm);
        assertEquals("到货提醒", shadowOf(shown).getContentTitle().toString());
        // The content intent's saved intent is the one a tap would send.
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        // The default of 0 means a missing tabNum extra would fail this check; 3 must pass through
        // unchanged.
        assertEquals(3, target.getIntExtra("tabNum", 0));
        Notification flickShown = shadowOf(manager).getNotification(R.string.msg_type_flick);
        assertEquals("骑手已取货", shadowOf(flickShown).getContentText().toString());
        // The platform extra passes from the service's start intent to the screen opened by the
        // flick notification.
        assertEquals("闪送平台", shadowOf(flickShown.contentIntent).getSavedIntent().getStringExtra("platform"));
    }

    @Test
    public void aConnectivityChangeStartsTheBackgroundFetches() {
        // The receiver is called directly with the connectivity action rather than through a
        // broadcast.
        new ConnectivityReceiver().onReceive(app(), new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        List<String> started = new ArrayList<>();
        Intent next;
        // Drains the started-service queue; each entry is the class name plus the action extra,
        // with "null" when there is none.
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            // The services sit outside the app's package, so getShortClassName returns the full
            // name, e.g. "com.elvelin.framework.service.GetNetIPService null".
            started.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("action"));
        }
        assertTrue(started.toString(), started.contains("com.elvelin.framework.service.GetNetIPService null"));
        // Three GetUrlSerice starts are expected, one per action.
        for (String action : new String[]{"PRODUCTBASEURL", "PRODUCTURL", "SHOPURL"}) {
            assertTrue(started.toString(), started.contains("com.elvelin.framework.service.GetUrlSerice com.elvelin.vip.ACTION_GET_" + action));
        }
        assertTrue(started.toString(), started.contains("com.elvelin.framework.service.UploadLogService null"));
    }

    @Test
    public void theUrlServiceStoresTheServersUrls() {
        for (String action : new String[]{"PRODUCTBASEURL", "PRODUCTURL", "SHOPURL"}) {
            Intent intent = new Intent(app(), GetUrlSerice.class).putExtra("action", "com.elvelin.vip.ACTION_GET_" + action);
            // One service start per action; each stores a URL and broadcasts its action.
            Robolectric.buildService(GetUrlSerice.class, intent).create().startCommand(0, 1);
        }
        // Waits for all three broadcasts so that every preference below has been written.
        waitUntil(() -> broadcasts().contains("com.elvelin.vip.ACTION_GET_SHOPURL") && broadcasts().contains("com.elvelin.vip.ACTION_GET_PRODUCTURL")
                && broadcasts().contains("com.elvelin.vip.ACTION_GET_PRODUCTBASEURL"));
        android.content.SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        assertEquals(ApiConstants.HOST + "/page/product.html?ProductID=", prefs.getString("producturl", null));
        // Stored under the key produbasecturl exactly as written, which is different from
        // producturl.
        assertEquals(ApiConstants.HOST + "/page/product.html?from=app&ProductID=", prefs.getString("produbasecturl", null));
        assertEquals(ApiConstants.HOST + "/page/shop.html?OrganID=0", prefs.getString("shopurl", null));
    }

    @Test
    public void theVendorAndIpServicesStoreWhatTheServerSays() {
        Robolectric.buildService(GetVendorService.class).create().startCommand(0, 1);
        Robolectric.buildService(GetNetIPService.class).create().startCommand(0, 1);
        android.content.SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        // Both services write asynchronously, so the test waits for both keys before comparing.
        waitUntil(() -> prefs.getString("vendor_text", null) != null && prefs.getString("ip", null) != null);
        assertEquals("本平台自营，正品保障", prefs.getString("vendor_text", null));
        // The server reports the test client's address as 127.0.0.1.
        assertEquals("127.0.0.1", prefs.getString("ip", null));
    }

    @Test
    public void theSellerInfoServiceBroadcastsTheLoggedInSeller() {
        // Logs in first so that the global boot info holds a server-issued token.
        loggedIn();
        SellerBasicInfoService service = Robolectric.buildService(SellerBasicInfoService.class).create().get();
        service.onHandleIntent(new Intent(app(), SellerBasicInfoService.class));
        waitUntil(() -> broadcast("com.elvelin.vip.ACTION_SELLER_BASIC_INFO") != null);
        UserEntity seller = (UserEntity) broadcast("com.elvelin.vip.ACTION_SELLER_BASIC_INFO").getSerializableExtra("entity");
        assertEquals("13800000001", seller.phone);
        // The service stops itself once the seller is broadcast.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void storedLogsAreUploadedAndThenDeleted() {
        // One row goes into each log table, each with its own DAO.
        LogDao.getInstance().insert(new LogEntity("Boot", "冷启动 1200ms", 1L));
        LogInfoDao.getInstance().insert(new LogInfoEntity("Cart", "加入购物车失败", 2L));
        UploadLogService logs = Robolectric.buildService(UploadLogService.class).create().startCommand(0, 1).get();
        UploadLogInfoService infos = Robolectric.buildService(UploadLogInfoService.class).create().startCommand(0, 1).get();
        // Each service stops itself when its upload is done, which is the signal to check.
        waitUntil(() -> shadowOf(logs).isStoppedBySelf() && shadowOf(infos).isStoppedBySelf());
        assertTrue(ServicesMethods.uploadedLogs(server).contains("冷启动 1200ms"));
        assertTrue(ServicesMethods.uploadedLogs(server).contains("加入购物车失败"));
        // Both tables are empty after the upload, so uploaded rows are deleted and not kept.
        assertTrue(LogDao.getInstance().getAll().isEmpty());
        assertTrue(LogInfoDao.getInstance().getAll().isEmpty());
    }
}
