/*
 * Shows the registration agreement in a WebView and keeps the accept control disabled for ten
 * seconds. onCreate registers the close receiver, queues the countdown start through the handler,
 * shows a progress dialog and posts an empty body to "RegisterPact". A "0000" reply's Data is
 * loaded into the WebView as a URL. Each tick keeps linear_yes gray and disabled, and onFinish
 * turns it red and enables it. Tapping it opens ResginActivity, and both screens finish on the
 * same close broadcast.
 */
package com.elvelin.framework.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册协议
 */
public class ResginAgreementActivity extends SuperActivity implements
		View.OnClickListener {
	private AgreementCountDown time;
	private WebView webview;
	private TextView djs_txt;
	private LinearLayout linear_yes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resgin_agreement_activity);
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(customNav, layoutParams);
		this.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.findViewById(R.id.actionbar_title))
				.setText(R.string.resgin_xy_title);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		IntentFilter filter_general = new IntentFilter();
		filter_general.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
		// Registered here and unregistered in onDestroy; the shared action lets the registration
		// flow close this screen too.
		registerReceiver(receiver, filter_general);
		initView();
		initEvent();
		/** 加载页展示的对话框 */
		showProgressDialog(R.string.loading);
		getService();

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		linear_yes.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		linear_yes = (LinearLayout) this.findViewById(R.id.linear_yes);
		webview = (WebView) this.findViewById(R.id.webview);
		djs_txt = (TextView) this.findViewById(R.id.djs_txt);
		// 10000 ms with 1000 ms ticks gives a ten-second wait; the timer is created before the
		// message is sent, so time is set when the handler starts it.
		time = new AgreementCountDown(10000, 1000);
		// The message is handled after onCreate returns, so the countdown starts once the screen
		// is set up.
		handler.sendEmptyMessage(0);
	}

	class AgreementCountDown extends CountDownTimer {
		public AgreementCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			linear_yes.setBackgroundResource(R.drawable.box_round_conner_red);
			linear_yes.setEnabled(true);
			djs_txt.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			djs_txt.setVisibility(View.VISIBLE);
			// Shows whole seconds left by integer division, e.g. 7400 ms gives "（7s）".
			djs_txt.setText("（" + (millisUntilFinished / 1000) + "s）");
			linear_yes
					.setBackgroundResource(R.drawable.box_round_90conner_gray_background);
			linear_yes.setEnabled(false);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};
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

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.linear_yes:
			startActivity(new Intent(ResginAgreementActivity.this,
					ResginActivity.class));
			break;
		}

	}

	/**
	 * 获取协议地址方法
	 */
	private void getService() {
		try {
			// The empty string is the request body; only the method name selects what the service
			// returns.
			AsyncHttpUtils.post("", "RegisterPact", ApiConstants.SERVICE_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String response,
								Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
								// A JSON parse failure also shows the data-error toast, so the
								// user is told even when the reply is malformed.
								showToast(R.string.dataerr);
							}
						}

						/**
						 * 返回数据解析
						 * 
						 * @param response
						 * @throws JSONException
						 */
						private void handleResponse(String response)
								throws JSONException {
							// Hidden before the reply is inspected so every path dismisses the
							// dialog.
							hideProgressDialog();
							if (response == null) {
								showToast(R.string.dataerr);
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("Code").equals("0000")) {
									// On success "Data" is treated as the agreement's address and
									// loaded directly; other codes show the server's Message.
									webview.loadUrl(jsonObject
											.getString("Data"));
								} else {
									showToast(jsonObject.getString("Message"));
								}

							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// Drops a still-pending start message before cancelling, so the timer cannot be started
		// after the screen is destroyed.
		handler.removeMessages(0);
		time.cancel();
		super.onDestroy();
	}
}
