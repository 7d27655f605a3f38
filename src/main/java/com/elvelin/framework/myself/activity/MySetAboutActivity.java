/*
 * Shows the app version and a list of rows, each of which opens a web page. onCreate installs the
 * custom action bar, initView binds the rows and fills in the version text, and initEvent makes
 * the activity the click listener for every row. onClick maps each row id to a title string and a
 * URL constant from ApiConstants and passes them to SimpleWebActivity.start.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.boot.SimpleWebActivity;
import com.elvelin.framework.util.AppVersionUtil;
import com.elvelin.vip.R;

import config.ApiConstants;

/**
 * 关于界面
 */
public class MySetAboutActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Each row opens its own page from onClick.
	 */
	private LinearLayout llyt_aboutresgin;// 注册协议
	private LinearLayout llyt_aboutservice;
	private LinearLayout llyt_aboutcustomerservice;// 客服
	private LinearLayout llyt_aboutmallservice;// 商城服务协议
	private LinearLayout llyt_aboutsignservice;// 签收服务协议
	private LinearLayout llyt_abouttradingservice;// 交易服务规则
	/**
	 * Filled once in initView from AppVersionUtil.
	 */
	private TextView mVersion;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset_about);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		androidx.appcompat.app.ActionBar.LayoutParams layoutParams = new androidx.appcompat.app.ActionBar.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		// Inflated with a null parent, so the params given to setCustomView set its size.
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back view belongs to the custom action-bar layout and is handled in onClick.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		TextView titleName = (TextView) findViewById(R.id.actionbar_title);
		titleName.setText(R.string.myset_abouttitle);
		// initView must come first because initEvent uses the row fields it assigns.
		this.initView();
		this.initEvent();
	}

	private void initEvent() {
		llyt_aboutresgin.setOnClickListener(this);
		llyt_aboutservice.setOnClickListener(this);
		llyt_aboutcustomerservice.setOnClickListener(this);
		llyt_aboutmallservice.setOnClickListener(this);
		llyt_aboutsignservice.setOnClickListener(this);
		llyt_abouttradingservice.setOnClickListener(this);
	}

	private void initView() {
		mVersion = (TextView) findViewById(R.id.version);
		// Version name then code in parentheses, for example name "2.1.0" and code 15 give
		// "版本2.1.0(15)".
		mVersion.setText("版本"+AppVersionUtil.getVersionName()+"("+AppVersionUtil.getVersionCode()+")");
		llyt_aboutresgin = (LinearLayout) findViewById(R.id.llyt_aboutresgin);
		llyt_aboutservice = (LinearLayout) findViewById(R.id.llyt_aboutservice);
		llyt_aboutcustomerservice = (LinearLayout) findViewById(R.id.llyt_aboutcustomerservice);
		llyt_aboutmallservice = (LinearLayout) findViewById(R.id.llyt_aboutmallservice);
		llyt_aboutsignservice = (LinearLayout) findViewById(R.id.llyt_aboutsignservice);
		llyt_abouttradingservice = (LinearLayout) findViewById(R.id.llyt_abouttradingservice);
	}

	@Override
	public void onClick(View arg0) {
		// Back only closes this screen. Every other row opens its page in a web screen.
		switch (arg0.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.llyt_aboutresgin:// 注册协议
			// Each row passes its own string resource and URL constant; adding a row needs a
			// field, binding in initView, registration in initEvent and a case here.
			SimpleWebActivity.start(this, getString(R.string.user_register_protocal), ApiConstants.USER_PROTOCOL_URL);
			break;
		case R.id.llyt_aboutservice:
			SimpleWebActivity.start(this, getString(R.string.myabout_service), ApiConstants.SERVICE_PROTOCOL_URL);
			break;
		case R.id.llyt_aboutcustomerservice:// 客户服务
			SimpleWebActivity.start(this, getString(R.string.myabout_customer), ApiConstants.CUSTOMER_SERVICE_URL);
			break;
		case R.id.llyt_aboutmallservice:// 商城服务协议
			SimpleWebActivity.start(this, getString(R.string.myabout_mall_service), ApiConstants.MALL_PROTOCOL_URL);
			break;

		case R.id.llyt_aboutsignservice:// 签收服务协议
			SimpleWebActivity.start(this, getString(R.string.myabout_sign_service), ApiConstants.SIGN_PROTOCOL_URL);
			break;
		case R.id.llyt_abouttradingservice:// 交易服务规则
			SimpleWebActivity.start(this, getString(R.string.myabout_trading_service), ApiConstants.TRADING_RULES_URL);
			break;
		}
	}
}
