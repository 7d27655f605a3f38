/*
 * Confirmation screen shown after a successful submit. It shows resgin_success1 filled in with the
 * stored "Account_Login", or with an empty string when that key is absent, and it hides the
 * toolbar back button. The OK button picks the next screen from the "SubmitType" preference. It
 * then sends the "com.elvelin.vip.ACTION_RESGIN_CLOSE" broadcast, so every flow screen whose
 * receiver is still registered finishes, this one included.
 */
package com.elvelin.framework.userinfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.vip.R;

public class CompanySuccessActivity extends SuperActivity implements View.OnClickListener {
    private Button but_ok;
    private TextView txt_success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_success);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        View actionview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionview, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.company_success_title);
        // Hidden so the toolbar offers no way back into the finished flow.
        findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        registerReceiver(receiver, ifilter);
        initView();
        initEvent();
    }

    private void initEvent() {
        but_ok.setOnClickListener(this);
    }

    private void initView() {
        but_ok = (Button) findViewById(R.id.but_ok);
        txt_success = (TextView) findViewById(R.id.txt_success);
        txt_success.setText(getString(R.string.resgin_success1, AppPreferences.getInstance().getPreferences().getString("Account_Login", "")));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_ok:
                // A missing key defaults to "2". Only exactly "1" goes to MainActivity with tabNum
                // 4; anything else goes to TabTransitionActivity.
                String str = AppPreferences.getInstance().getPreferences().getString("SubmitType", "2");
                if(str.equals("1")){
                    startActivity(new Intent(this, MainActivity .class).putExtra("tabNum", 4));
                }else {
                    startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
                }
                // Sent after the next screen is started, so the earlier flow screens close behind
                // it; this screen also calls finish directly below.
                CompanySuccessActivity.this.sendBroadcast(new Intent("com.elvelin.vip.ACTION_RESGIN_CLOSE"));
                finish();

                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.elvelin.vip.ACTION_RESGIN_CLOSE")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
