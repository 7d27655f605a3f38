/*
 * Settings screen that routes each row's click through onClick to its action: account, update,
 * cache, help, password, certificate and web pages. The cache size label is filled by
 * CacheSizeTask, which runs on every resume and again after ClearCacheTask finishes, so the label
 * follows each clear. A red dot is shown while the global update data holds an entity whose
 * IsUpdate is not 3.
 */
package com.elvelin.framework.myself.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.elvelin.framework.advice2.AdviceActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.SimpleWebActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.main.UpdateChecker;
import com.elvelin.framework.util.FileCacheUtil;
import com.elvelin.framework.welcome.ModifyPasswordActivity2;
import com.elvelin.vip.R;

import config.ApiConstants;

public class MySetActivity extends SuperActivity implements View.OnClickListener {

    private Button mLogout;
    private TextView versiontxt;
    private LinearLayout mLlyt_setting_sug;
    private LinearLayout mLlyt_setting_version;
    private LinearLayout llyt_setting_help;
    private LinearLayout llyt_setting_clear_cert;

    private LinearLayout llyt_password;

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        mLogout.setOnClickListener(this);
        mLlyt_setting_sug.setOnClickListener(this);
        mLlyt_setting_version.setOnClickListener(this);
        llyt_setting_help.setOnClickListener(this);
        llyt_setting_clear_cert.setOnClickListener(this);
        llyt_password.setOnClickListener(this);
        // These rows are needed only for their clicks, so they are looked up here without fields.
        findViewById(R.id.llyt_setting_clearcache).setOnClickListener(this);
        findViewById(R.id.protocal).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLogout = (Button) findViewById(R.id.ll_setting_logout);// 注销账号
        mLlyt_setting_sug = (LinearLayout) findViewById(R.id.llyt_setting_sug);//意见反馈
        mLlyt_setting_version = (LinearLayout) findViewById(R.id.llyt_setting_version);//检测更新
        llyt_setting_help = (LinearLayout) findViewById(R.id.llyt_setting_help);//帮助中心
        llyt_setting_clear_cert = (LinearLayout) findViewById(R.id.llyt_setting_clear_cert);//清除证书
        llyt_password = (LinearLayout) findViewById(R.id.llyt_password);//修改密码
        versiontxt = (TextView) findViewById(R.id.version);// 版本号
        // If the package info lookup fails, the version label keeps whatever text the layout gives
        // it.
        try {
            String vcode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versiontxt.setText(vcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:// titlebar后退按钮
                finish();
                break;
            case R.id.ll_setting_logout:// 注销按钮
                // Logout clears the in-memory boot data and the saved account, then returns to the
                // boot screen through BootMainActivity.start(false).
                App.getInstance().getGlobalData().clearBootInfo();
                AccountStore.saveAccount(this, null);
                BootMainActivity.start(false);
                break;
            case R.id.llyt_setting_version:// 版本更新
                // Not silent, so a manual check reports an up-to-date app with a toast instead of
                // staying quiet.
                UpdateChecker.checkForUpdate(this, false);
                break;
            case R.id.llyt_setting_sug:
                startActivity(new Intent(getApplicationContext(), AdviceActivity.class));
                break;
            case R.id.llyt_setting_clearcache:// 清除缓存
                // Clearing runs off the main thread; its result toast and the size refresh follow
                // in onPostExecute.
                new ClearCacheTask().execute();
                break;
            case R.id.llyt_setting_help:// 帮助中心
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.llyt_password://修改登录密码
                startActivity(new Intent(this, ModifyPasswordActivity2.class));
                break;
            case R.id.llyt_setting_clear_cert:
                // Certificates are cleared only after the user confirms in this dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.myset_clear_cert)
                        .setMessage(R.string.myset_clear_cert_info)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CloudSignCommonwork.clearCertificate(MySetActivity.this, null);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.protocal://用户协议
                SimpleWebActivity.start(this, getString(R.string.user_register_protocal), ApiConstants.USER_PROTOCOL_URL);
                break;
            case R.id.protocol://隐私政策
                // Opened in SimpleWebActivity with a fixed address, unlike the user agreement,
                // whose address comes from ApiConstants.
                SimpleWebActivity.start(this, getString(R.string.personal_info_protect_policy), "https://mvip.mall.example/WeiXin_h5/grxxbh.html");
                break;
            case R.id.info:
                // Opens the page in whichever app handles ACTION_VIEW, outside this app.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://beian.miit.gov.cn")));
                break;
        }
    }

    /*
     * 清除app缓存逻辑
     */
    public class ClearCacheTask extends AsyncTask<String, String, Boolean> {

        /**
         * Returns clearAll's result, which onPostExecute unboxes to choose its toast.
         */
        @Override
        public Boolean doInBackground(String... params) {
            return FileCacheUtil.getInstance().clearAll();
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread after clearing; success and failure each get a toast, and
            // the size is read again either way.
            if (result) {
                showToast("清除成功");
            } else {
                showToast("清除出现异常");
            }

            new CacheSizeTask().execute();
        }
    }

    /*
     * app缓存获取逻辑
     */
    public class CacheSizeTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            return FileCacheUtil.getInstance().getCacheSize();
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the label can be updated directly with the computed size
            // text.
            final TextView cacheSize = (TextView) findViewById(R.id.setting_cachesize);
            cacheSize.setText(result);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        this.initView();

        this.initEvent();

        // updateData, not the updateInfo used by UpdateChecker, drives the dot: hidden for no
        // entity or IsUpdate 3, shown otherwise.
        App.getInstance().getGlobalData().updateData.observe(this, new Observer<UpdateResponse.UpdateEntity>() {
            @Override
            public void onChanged(UpdateResponse.UpdateEntity updateEntity) {
                findViewById(R.id.dot).setVisibility(updateEntity == null || updateEntity.IsUpdate == 3 ? View.GONE : View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reading the size on each resume keeps the label current after returning from other
        // screens.
        new CacheSizeTask().execute();
    }

}
