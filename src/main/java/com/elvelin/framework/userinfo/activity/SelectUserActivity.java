/*
 * Chooser screen at the start of verification. Company opens Companyyzz1Activity, which collects
 * license data and adds UserType 2 itself. Person opens Companfrxx2Activity directly with UserType
 * 1, skipping the license step. The close receiver lives from onCreate to onDestroy, so the
 * success screen's "com.elvelin.vip.ACTION_RESGIN_CLOSE" broadcast finishes this screen too.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.vip.R;

public class SelectUserActivity extends SuperActivity implements View.OnClickListener {
    private LinearLayout Linear_company, Linear_persion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_user_activity);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        View actionview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionview, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.kh_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        registerReceiver(receiver, ifilter);
        initView();
        initEvent();
    }

    private void initEvent() {
        Linear_company.setOnClickListener(this);
        Linear_persion.setOnClickListener(this);
    }

    private void initView() {
        Linear_company = (LinearLayout) findViewById(R.id.Linear_company);
        Linear_persion = (LinearLayout) findViewById(R.id.linear_persion);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.Linear_company:
                // No extra is passed here; the license screen sets UserType 2 when it moves on.
                startActivity(new Intent(SelectUserActivity.this, Companyyzz1Activity.class));
                break;
            case R.id.linear_persion:
                // UserType 1 is the value Compantshsq4Activity treats as a person: it leaves out
                // the company fields and sends the stored "card" as LowerIDCard.
                startActivity(new Intent(SelectUserActivity.this,Companfrxx2Activity.class).putExtra("UserType", 1));
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored; only the matching action closes the screen.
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
