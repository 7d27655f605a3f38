/*
 * Hosts the five main tabs, pairing a TabHost with a ViewPager through TabsAdapter so that
 * choosing either one moves the other to the same index. A receiver registered in onCreate lets
 * other screens switch the page, redraw the cart badge, pass over pick-shopping filter values,
 * clear the select-all box and deliver an update offer. An accepted offer opens a progress dialog
 * and runs DownloadUpdateTask. That task buffers the APK, saves it to the cache directory, checks
 * its signatures against the installed app and then starts the installer. The receiver is
 * unregistered in onDestroy, and the back key goes first to the home or find-goods fragment before
 * the task is sent to the background.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.main.Informer;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pop.CountPopupWindow;
import com.elvelin.framework.service.CheckUpdateService;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UnScrollableViewPager;
import com.elvelin.framework.widget.LinearGradientTextView;
import com.elvelin.vip.AppManager;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The tab views are built once in onCreate and kept in fields so that later code can reach into
 * them; setTrolleyLabel, for example, writes into tab3's badge.
 */
public class TabActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WebViewDialog.OnWebDialogCloseListener {
    public View tab0;
    public View tab1;
    public View tab2;
    public View tab3;
    public View tab4;
    public View messageTab;

    public TabHost mTabHost;
    private UnScrollableViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    private AlertDialog flickDialog;
    private CountPopupWindow popupWindow;

    private AppCompatDialog progressDialog;
    private View progressView;

    /**
     * Each branch compares the intent's action with one fixed string and does nothing for a null
     * intent. The activity only receives actions that onCreate adds to its filter.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The "item" extra is a page index in the order the tabs were added in onCreate.
            // Without it the broadcast is ignored, and smoothScroll defaults to false.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_TAB_CURRENTITEM")) {
                if (intent.hasExtra("item")) {
                    mViewPager.setCurrentItem(intent.getIntExtra("item", 0), intent.getBooleanExtra("smoothScroll", false));
                }
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_APP_UPDATE")) {
                UpdateResponse response = null;
                if (intent.hasExtra("response")) {
                    response = (UpdateResponse) intent.getSerializableExtra("response");
                }
                if (response == null)
                    return;
                // An offer is shown only when Code equals "0000" and Data has a non-empty URL. Any
                // other response is dropped without notice.
                if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    if (response.Data != null && !TextUtils.isEmpty(response.Data.URL)) {
                        showUpdateDialog(response.Data);
                    }
                }
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_PICKSHOPPING_FILTER")) {
                // All four filter fields are rewritten on every such broadcast. An extra that is
                // left out clears the earlier value to null instead of keeping it.
                if (intent.hasExtra("list")) {
                    list = (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list");
                } else
                    list = null;
                if (intent.hasExtra("price_min")) {
                    price_min = intent.getStringExtra("price_min");
                } else
                    price_min = null;
                if (intent.hasExtra("price_max")) {
                    price_max = intent.getStringExtra("price_max");
                } else
                    price_max = null;
                if (intent.hasExtra("price_profit")) {
                    price_profit = intent.getStringExtra("price_profit");
                } else
                    price_profit = null;

            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL")) {
                ((CheckBox) findViewById(R.id.actionbar_check)).setChecked(false);

            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_PICKSHOPPING_SELECTABLE")) {

            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_FLICK_ALERT")) {

            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_TROLLEY_COUNT")) {
                // The count is saved as a string under "Trollery_Num" before the badge is redrawn.
                // A missing extra counts as 0, which hides the badge.
                int count = intent.getIntExtra("count", 0);
                AppPreferences.getInstance().put("Trollery_Num", String.valueOf(count));
                setTrolleyLabel(count);
            }
        }

    };

    /**
     * These hold the filter last received from the pick-shopping broadcast; null means that part
     * was absent from it.
     */
    private String price_max;
    private String price_min;
    private String price_profit;
    private List<ClassifyResponse.ClassifyEntity> list;

    /**
     * Switches the action bar between normal mode (back button and option icon) and selection mode
     * (select-all box, add and cancel texts). Leaving selection mode also blanks the three texts.
     */
    private void showAdd(boolean show) {
        findViewById(R.id.actionbar_back).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.option_icon).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.actionbar_check).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.actionbar_check_text).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.option_text).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.option_text_left).setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.actionbar_check_text)).setText(show ? getString(R.string.selectall) : "");
        ((TextView) findViewById(R.id.option_text)).setText(show ? getString(R.string.pickshopping_addshop) : "");
        ((TextView) findViewById(R.id.option_text_left)).setText(show ? getString(R.string.cancel) : "");
    }

    /**
     * Builds the update offer from the server entity. The positive button passes IsDown and URL on
     * to showDownloadDialog and then closes the offer.
     */
    private void showUpdateDialog(final UpdateResponse.UpdateEntity entity) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setTitle(R.string.app_update_title);
        if (!TextUtils.isEmpty(entity.Describe))
            dialog.setMessage(entity.Describe);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.app_update_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDownloadDialog(entity.IsDown, entity.URL);
                dialogInterface.dismiss();
            }
        });
        // Only IsUpdate equal to 0 adds a cancel button. With any other value the dialog has just
        // the update button, and because it is not cancelable it cannot be closed without starting
        // the download.
        if (entity.IsUpdate == 0) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * type is the entity's IsDown: 0 shows a cancel button that closes the dialog and cancels the
     * task with interruption, and any other value hides that button. progressView is stored in a
     * field because DownloadUpdateTask finds its progress bar and texts through it, so it must be
     * inflated before execute runs.
     */
    private void showDownloadDialog(int type, String url) {
        final DownloadUpdateTask task = new DownloadUpdateTask(this);
        progressDialog = new AppCompatDialog(this);
        progressDialog.setCancelable(false);
        progressView = getLayoutInflater().inflate(R.layout.dialog_update, null);
        progressDialog.setContentView(progressView);
        progressView.findViewById(R.id.dialog_update_cancel).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        progressView.findViewById(R.id.dialog_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                task.cancel(true);
            }
        });
        progressDialog.show();
        task.execute(url, "Update");
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_main);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (UnScrollableViewPager) findViewById(R.id.pager);
        // There are five pages, so an offscreen limit of 4 keeps the fragment for every page alive
        // whichever page is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCanScroll(false);

        // The adapter constructor attaches itself to both the TabHost and the ViewPager, so it
        // must exist before any tab is added.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        tab0 = getIndicatorView(getString(R.string.main_home));
        tab1 = getIndicatorView(getString(R.string.tab_text1));
        tab2 = getIndicatorView(getString(R.string.tab_text2));
        tab3 = getIndicatorView(getString(R.string.tab_text3));
        tab4 = getIndicatorView(getString(R.string.tab_text4));

        // The tabs are appended in this order, which fixes the page indices used by tabNum, the
        // "item" extra, setTrolleyLabel (tab3) and onBackPressed (0 and 2).
        mTabsAdapter.addTab(mTabHost.newTabSpec(MainFragment.class.getSimpleName()).setIndicator(tab0), MainFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(QuotationListFragment.class.getSimpleName()).setIndicator(tab1), QuotationListFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(FindGoodsFragment.class.getSimpleName()).setIndicator(tab2), FindGoodsFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(NewTrolleyFragment.class.getSimpleName()).setIndicator(tab3), NewTrolleyFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyFragment.class.getSimpleName()).setIndicator(tab4), MyFragment.class, null);

        // The launching intent's tabNum picks the first page shown; without it page 0 is shown.
        mViewPager.setCurrentItem(getIntent().getIntExtra("tabNum", 0));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_APP_UPDATE");
        filter.addAction("com.elvelin.vip.ACTION_TROLLEY_COUNT");
        filter.addAction("com.elvelin.vip.ACTION_TAB_CURRENTITEM");
        filter.addAction("com.elvelin.vip.ACTION_PICKSHOPPING_FILTER");
        filter.addAction("com.elvelin.vip.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL");
        // From API 33 a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        startService(new Intent(this, CheckUpdateService.class));

        // Informer observes this activity's lifecycle; onWebDialogClose later asks it to refresh.
        infomationDialogManager = new Informer(this);
        getLifecycle().addObserver(infomationDialogManager);
    }

    Informer infomationDialogManager;


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance is switched with the same extra. Unlike onCreate, an absent extra
        // leaves the current page as it is.
        if (intent.hasExtra("tabNum")) {
            mViewPager.setCurrentItem(intent.getIntExtra("tabNum", 0));
        }
        if (intent.hasExtra("flick") && intent.getBooleanExtra("flick", false)) {
            // A flick request is sent on as an ACTION_FLICK_ALERT broadcast that carries the
            // platform extra unchanged.
            App.getInstance().sendBroadcast(new Intent("com.elvelin.vip.ACTION_FLICK_ALERT").putExtra("platform", intent.getStringExtra("platform")));
        }
    }

    /**
     * Closes the dialog first, then hands the stop on to AppManager.
     */
    private void stopFlick() {
        dismissFlick();
        AppManager.getInstance().stopFlick();
    }

    private void showFlick(String platform) {
        // Shows the dialog only when one exists and is hidden, putting the platform into the flick
        // message format.
        if (flickDialog != null && !flickDialog.isShowing()) {
            flickDialog.setMessage(String.format(getString(R.string.flick_dialog_msg), platform));
            flickDialog.show();
        }
    }

    private void dismissFlick() {
        if (flickDialog != null && flickDialog.isShowing()) {
            flickDialog.dismiss();
        }
    }

    private void initFlickDialog() {

    }

    @Override
    public void onWebDialogClose() {
        infomationDialogManager.refresh();
    }

    public void getOfflineMessage() {
        // Posts an empty message to offlineMessagehandler, which handles it 3000 ms later on the
        // thread that owns the handler.
        offlineMessagehandler.sendMessageDelayed(offlineMessagehandler.obtainMessage(), 3000);

    }

    Handler offlineMessagehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * Seeds the push and notification defaults once. The push_init flag guards the block, so later
     * calls never overwrite values the user has since changed, and every switch starts as true.
     */
    private void intPushSet() {
        if (!AppPreferences.getInstance().getPreferences().getBoolean("push_init", false)) {
            AppPreferences.getInstance().put("push_init", true);
            AppPreferences.getInstance().put("push_switch", true);
            AppPreferences.getInstance().put("push_school", true);
            AppPreferences.getInstance().put("push_system", true);
            AppPreferences.getInstance().put("push_newproduct", true);
            AppPreferences.getInstance().put("push_order", true);
            AppPreferences.getInstance().put("push_account", true);
            AppPreferences.getInstance().put("notification_sound", true);
            AppPreferences.getInstance().put("notification_vibrate", true);
            AppPreferences.getInstance().put("push_start_time", 28800000L);
            AppPreferences.getInstance().put("push_end_time", 79200000L);
        }
    }

    /**
     * Keeps a TabHost and a ViewPager on the same index: a tab change moves the pager, and a page
     * selection moves the tab host. The pager's fragments are created from the TabEntry list.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
            TabHost.OnTabChangeListener {

        /**
         * Entry i here matches tab i in the TabHost because addTab appends to both in the same
         * call.
         */
        private final ArrayList<TabEntry> mTabs = new ArrayList<TabEntry>();
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;

        /**
         * Records the fragment class and arguments for one page, under the TabSpec's tag.
         */
        final class TabEntry {

            private final String tag;
            private final Class<?> fragmentClass;
            private final Bundle arguments;

            TabEntry(String tag, Class<?> fragmentClass, Bundle arguments) {
                this.tag = tag;
                this.fragmentClass = fragmentClass;
                this.arguments = arguments;
            }
        }

        /**
         * A TabHost needs content for each tab. This factory supplies an empty view of zero
         * minimum size, because the ViewPager shows the real pages.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {

            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Becomes the TabHost's tab listener and the pager's adapter and page listener.
         * setOnPageChangeListener replaces any page listener the pager had before.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // Every tab gets dummy content. notifyDataSetChanged then lets the pager see the
            // larger count.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabEntry info = new TabEntry(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabEntry info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet.
            // The fragment is built by class name with the stored arguments.
            return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.arguments);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            mTabHost.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onBackPressed() {
        // On tabs 0 and 2 the page's fragment may first pop its own back stack, and only when it
        // has nothing to pop does the task move to the background. If no such fragment is
        // attached, the key does nothing. On every other tab the task goes to the background, so
        // the activity is never finished here.
        if (mTabHost.getCurrentTab() == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainFragment) {
                    if (!((MainFragment) fragment).popChildFragment()) {
                        moveTaskToBack(true);
                    }
                    break;
                }
            }
        } else if (mTabHost.getCurrentTab() == 2) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FindGoodsFragment) {
                    if (!((FindGoodsFragment) fragment).popBackStack()) {
                        moveTaskToBack(true);
                    }
                    break;
                }
            }
        } else
            moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the base class is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    // Downloads the update APK into the cache directory, then starts the installer.
    class DownloadUpdateTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * contentLength is the server's reported length, which is -1 when unknown. downloadedBytes
         * is the running sum of chunk sizes passed to publishProgress, and totalSizeText is
         * contentLength formatted once.
         */
        private int contentLength;
        private int downloadedBytes;
        private String totalSizeText;

        public DownloadUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sizes below one MiB become whole KiB by integer division, so 512000 gives "500K". Larger
         * sizes are divided by 1048576 and keep up to two decimals, so 1572864 gives "1.5M". Zero
         * or negative values give null.
         */
        private String formatSize(int value) {
            if (value > 0 && value < 1024 * 1024) {
                return value / 1024 + "K";
            } else if (value >= 1024 * 1024) {
                return new DecimalFormat(".##").format(value / (1024.0 * 1024.0)) + "M";
            }
            return null;
        }

        /**
         * args[0] is the URL. Only an HTTP 200 reply writes a file, and any other code returns
         * null. The whole body is held in memory and written in one go, replacing any earlier file
         * named after the package. result is set as soon as the path is chosen, so a failure after
         * that point still returns the path and leaves the file checks in onDownloadComplete to
         * decide.
         */
        protected String downloadApk(String... args) {
            String result = null;
            InputStream iStream = null;
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            try {
                URL url = null;
                String strURL = args[0];
                String strFileName = args[1];

                url = new URL(strURL);
                conn = (HttpURLConnection) url.openConnection();
                // Allows 10 seconds to connect.
                conn.setConnectTimeout(10 * 1000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    contentLength = conn.getContentLength();
                    totalSizeText = formatSize(contentLength);
                    ((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setMax(contentLength);
                    iStream = conn.getInputStream();

                    File file = new File(getCacheDir(), getPackageName() + ".apk");

                    result = file.getAbsolutePath();
                    new File(file.getParent()).mkdirs();
                    file.createNewFile();

                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while (true) {
                        bytesRead = iStream.read(buffer);
                        if (bytesRead == -1)
                            break;
                        // Each chunk size, at most 1024 bytes, goes to publishProgress;
                        // updateProgress adds these up on the main thread.
                        publishProgress(bytesRead);
                        bos.write(buffer, 0, bytesRead);
                    }
                    bos.close();
                    iStream.close();

                    byte[] byteArray = bos.toByteArray();
                    fos = new FileOutputStream(file);
                    fos.write(byteArray);
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block releases both streams and the connection on the success path
                // and on the failure path.
                closeQuietly(iStream);
                closeQuietly(fos);
                if (conn != null)
                    conn.disconnect();
            }
            return result;
        }

        /**
         * Ignores null and swallows close errors, so the cleanup in finally cannot throw.
         */
        private void closeQuietly(Closeable c) {
            if (c == null)
                return;
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadApk(params);
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            downloadedBytes += values[0];
            // For example, with 524288 bytes read out of 2097152 the percent is 25, and the size
            // text reads "512K/2M". When the length is unknown the percent stays 0.
            int percent = contentLength > 0 ? (int) ((double) downloadedBytes / (double) contentLength * 100) : 0;
            ((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setProgress(downloadedBytes);
            ((TextView) progressView.findViewById(R.id.dialog_update_percent)).setText(percent + "%");
            ((TextView) progressView.findViewById(R.id.dialog_update_size)).setText(formatSize(downloadedBytes) + "/" + totalSizeText);
        }

        @SuppressWarnings("deprecation")
        protected void onDownloadComplete(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (TextUtils.isEmpty(result)) {
                App.getInstance().handler.obtainMessage(0, R.string.app_update_download_error).sendToTarget();
                return;
            }
            File file = new File(result);
            if (file.exists()) {
                if (!isSignedAsThisApp(file)) {
                    file.delete();
                    App.getInstance().handler.obtainMessage(0, R.string.app_update_download_error).sendToTarget();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(TabActivity.this, getPackageName() + ".fileprovider", file);
                    install.setData(contentUri);
                } else {
                    install.setData(Uri.parse("file://" + result));
                }
                context.startActivity(install);
            }
        }

        @SuppressWarnings("deprecation")
        private boolean isSignedAsThisApp(File apk) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                if (!getPackageName().equals(archive.packageName)) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }
    }

    @Override
    public void onClick(View v) {
        // The two option texts act only while the pager is on page 0. Cancel broadcasts selectable
        // false; add broadcasts the select-all box's checked state.
        switch (v.getId()) {
            case R.id.option_text_left:
                if (mViewPager.getCurrentItem() == 0) {
                    sendBroadcast(new Intent("com.elvelin.vip.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", false));
                }
                break;
            case R.id.option_text:
                if (mViewPager.getCurrentItem() == 0) {
                    boolean isChecked = ((CheckBox) findViewById(R.id.actionbar_check)).isChecked();
                    sendBroadcast(new Intent("com.elvelin.vip.ACTION_PICKSHOPPING_SELECT_ADDGOODS").putExtra("isChecked", isChecked));
                }
                break;

            case R.id.option_icon:
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getPreferences().getString("produbasecturl", null))) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A count of 5 shows "5", a count of 150 shows "99+", and 0 or less hides the badge.
     */
    private void setTrolleyLabel(int count) {
        if (count > 0) {
            tab3.findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
            if (count > 99)
                ((TextView) tab3.findViewById(R.id.unread_msg_label)).setText("99+");
            else
                ((TextView) tab3.findViewById(R.id.unread_msg_label)).setText(String.valueOf(count));
        } else {
            tab3.findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the stored popup. onUpdate forwards to the adapter of the first
     * NewTrolleyFragment found, together with the captured product ID, and drops the update if
     * none is attached.
     */
    public void showTrolleyDialog(final ProductCartInfoEntity productCartInfo, int limitNum, int quantity, TextView textView) {
        popupWindow = new CountPopupWindow(this, productCartInfo, limitNum, quantity, textView);
        popupWindow.setOnUpdateListener(new CountPopupWindow.OnUpdateListener() {
            @Override
            public void onUpdate(final int num, final int position, final TextView price, final int itemposition) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NewTrolleyFragment) {
                        ((NewTrolleyFragment) fragment).adapter.updateCartTask(num, position, price, itemposition, productCartInfo.ID);
                        break;
                    }
                }
            }
        });
        // The popup is centered over the view with id parent.
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Chooses the icon and text by comparing name with the same five string resources. A name that
     * matches none of them gets only the gradient colours.
     */
    private View getIndicatorView(String name) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_tab);
        LinearGradientTextView textView = (LinearGradientTextView) view.findViewById(R.id.tv_tab);
        textView.setColors(new int[]{0xFFFF2366, 0xFFFFC505});
        if (name.equals(getString(R.string.main_home))) {
            img.setImageResource(R.drawable.tabwidget_btn_chat_bg);
            textView.setText(R.string.main_home);
        } else if (name.equals(getString(R.string.tab_text1))) {
            img.setImageResource(R.drawable.tabwidget_btn_discovery_bg);
            textView.setText(R.string.tab_text1);
        } else if (name.equals(getString(R.string.tab_text2))) {
            img.setImageResource(R.drawable.tabwidget_btn_find_bg);
            textView.setText(R.string.tab_text2);
        } else if (name.equals(getString(R.string.tab_text3))) {
            img.setImageResource(R.drawable.tabwidget_btn_contact_bg);
            textView.setText(R.string.tab_text3);
        } else if (name.equals(getString(R.string.tab_text4))) {
            img.setImageResource(R.drawable.tabwidget_btn_user_bg);
            textView.setText(R.string.tab_text4);
        }
        return view;
    }
}
