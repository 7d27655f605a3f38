/*
 * Base activity supplying a single progress dialog, helpers for adding and replacing fragments, a
 * transparent status bar switch and a connectivity alert. The alert is built in onCreate, shown
 * when the connectivity broadcast arrives while the activity is resumed, and dismissed on pause.
 * The receiver for that broadcast is registered in onResume and unregistered in onPause. Progress
 * can be driven directly, through superHandler messages, or through the LoadingOwner methods
 * setLoading and isLoading.
 */
package com.elvelin.framework.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.service.CheckConnectivityService;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class SuperActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LoadingOwner {
    private AlertDialog dialog;
    private String tag = this.getClass().getName();

    /**
     * Values of Message.what handled by superHandler: 0 shows the progress dialog and 1 hides it.
     */
    protected static final int HANDLE_MSG_SHOW_PROGRESSBAR = 0;
    protected static final int HANDLE_MSG_HIDE_PROGRESSBAR = 1;
    private static final String ACTION_CONNECTVITY_ALERT = "com.elvelin.vip.ACTION_CONNECTVITY_ALERT";

    /**
     * For a show message, obj selects the text: null gives the default loading text, an Integer is
     * read as a string resource id, a String is used as is, and any other type shows nothing.
     */
    public Handler superHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_HIDE_PROGRESSBAR:
                    hideProgressDialog();
                    break;
                case HANDLE_MSG_SHOW_PROGRESSBAR:
                    if (msg.obj == null)
                        showProgressDialog(null);
                    else if (msg.obj instanceof Integer)
                        showProgressDialog((Integer) msg.obj);
                    else if (msg.obj instanceof String)
                        showProgressDialog((String) msg.obj);
                    break;
            }
        }
    };

    private BroadcastReceiver superReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only ACTION_CONNECTVITY_ALERT opens the alert; the second action registered in
                // onResume matches no branch here.
                if (action.equals(ACTION_CONNECTVITY_ALERT)) {
                    show();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that show and dismiss find the alert once broadcasts start arriving.
        initAlertDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void setStatusBarTrans(boolean statusDarkFont) {
        Window window = getWindow();
// Clear translucent status and navigation bar flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Dark font adds LIGHT_STATUS_BAR; both options lay content out behind the status bar, and
        // the zero color set below makes the bar fully transparent.
        int uiOption = statusDarkFont ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setSystemUiVisibility(uiOption);
// Draw a transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing so it is not left tied to a destroyed activity.
        hideProgressDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The alert is closed and the receiver removed on every pause, so the alert appears only
        // while this activity is in front.
        dismiss();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and printed.
            unregisterReceiver(superReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, pairing with the unregister in onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONNECTVITY_ALERT);
        intentFilter.addAction("com.elvelin.vip.ACTION_FLICK_ALERT");
        registerReceiver(superReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void showToast(String msg) {
        ToastUtil.showMessage(msg);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(resId);
    }

    public void showToastCustom(Object msg) {
        ToastUtil.showCustomToast(msg);
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(resId, false);
    }

    /**
     * If the id cannot be resolved, msg stays null and the dialog falls back to the default
     * loading text.
     */
    public void showProgressDialog(int messageId, boolean isCancellable) {
        String msg = null;
        try {
            msg = getString(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(msg, isCancellable);
    }

    private ProgressDialog mProgressDialog;

    /**
     * True when the fragment manager holds at least one non-null fragment; this sets the default
     * back-stack choice for the helpers below.
     */
    public boolean hasFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() != 0)
            for (Fragment fragment : fragments) {
                if (fragment != null) return true;
            }
        return false;
    }

    public void replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerId) {
        // The back stack is used only when some fragment already exists, so the first fragment
        // shown is not added to it.
        replaceFragmentIfNotExist(creator, containerId, hasFragment());
    }

    public void replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerId, boolean addToBackStack) {
        // A fragment already registered under the creator's tag is left as it is, and no new one
        // is created.
        if (getSupportFragmentManager().findFragmentByTag(creator.getFragmentTag()) == null) {
            //not exists, then create new
            Fragment fragment = creator.onCreateFragment();
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, creator.getFragmentTag());
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }

    /**
     * Like the helper above and still skipped when the tag exists, but never added to the back
     * stack.
     */
    public void replaceFragment(@NonNull FragmentCreator creator, @IdRes int containerId) {
        replaceFragmentIfNotExist(creator, containerId, false);
    }

    public void addBackgroundFragmentIfNotExist(@NonNull FragmentCreator creator) {
        // -1 fails the containerId > 0 test, so the fragment is added with no container.
        addFragmentIfNotExist(creator, -1, hasFragment());
    }
    public void addFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerId) {
        addFragmentIfNotExist(creator, containerId, hasFragment());
    }
    public void addFragmentIfNotExist(@NonNull FragmentCreator creator, int containerId, boolean addToBackStack) {
        if (getSupportFragmentManager().findFragmentByTag(creator.getFragmentTag()) == null) {
            //not exists, then create new
            Fragment fragment = creator.onCreateFragment();
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            // Any id of 0 or below is treated as having no container.
            if (containerId > 0) {
                transaction.add(containerId, fragment, creator.getFragmentTag());
            } else {
                // Added without a container and tagged with the creator's tag.
                transaction.add(fragment, creator.getFragmentTag());
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void showProgressDialog(String msg, boolean isCancellable) {
        try {
            // Hiding first keeps mProgressDialog the only dialog tracked; a visible earlier dialog
            // is dismissed before the new one shows.
            hideProgressDialog();
            mProgressDialog = new ProgressDialog(this);
            // A null or empty msg falls back to R.string.loading.
            mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
            mProgressDialog.setCancelable(isCancellable);
            mProgressDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed; the earlier dialog has
            // already been hidden.
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消灭提示窗
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 初始化网络连接提示窗体
     */
    private void initAlertDialog() {
        // Not cancelable, so back and outside touches do not close it by default; back is handled
        // by the key listener below.
        dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        dialog.setCancelable(false);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_connectivity, null);

        dialogView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry swaps the buttons for a progress bar, then after 500 ms restores the
                // buttons and checks the network.
                dialogView.findViewById(R.id.retry_layout).setVisibility(View.INVISIBLE);
                dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.VISIBLE);

                // The no-argument Handler binds to the current thread's looper, which is the main
                // thread inside a click, so the delayed check can touch views.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialogView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.INVISIBLE);
                        // The connectivity service is started and the alert dismissed only when
                        // the network is available; otherwise the alert stays open for another
                        // retry.
                        if (SystemUtil.isNetworkAvailable()) {
                            startService(new Intent(App.getInstance(), CheckConnectivityService.class));
                            dismiss();
                        }
                    }
                }.sendEmptyMessageDelayed(0,500);
            }
        });

        dialogView.findViewById(R.id.retry_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
            }
        });

        dialog.setView(dialogView);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts on key up and closes the alert; returning false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    stop();
                }
                return false;
            }
        });
    }

    /**
     * 显示对话窗体
     */
    private void show() {
        // Shows only if not already visible, so repeated broadcasts do not reopen it.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * 关闭提示窗
     */
    private void stop() {
        // Exit and back both only dismiss the alert; the activity itself stays open.
        dismiss();
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the progress dialog with the loading text; false hides it.
        if (loading)
            showProgressDialog(R.string.loading);
        else
            hideProgressDialog();
    }

    @Override
    public boolean isLoading() {
        // True only while the progress dialog exists and is showing.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }


}
