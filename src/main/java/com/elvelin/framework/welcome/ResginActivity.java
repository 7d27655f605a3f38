/*
 * Collects registration details (username, password twice, contact, phone, verification code,
 * province and city) and sends them to the service. The code button posts the phone number to
 * "GetCheckCode". On a "0000" reply, the handler starts a 60-second countdown that keeps the
 * button unclickable. The confirm button checks the fields in order, encrypts the password into
 * mdpassword, then getLogin posts "RegisterInfo". On success it stores login state in
 * AppPreferences, opens CreateUserActivity and finishes. The city picker dialog fills citycodes
 * and citystrings, which the registration request reads, and a close broadcast finishes the
 * screen.
 */
package com.elvelin.framework.welcome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.userinfo.activity.CityResponse;
import com.elvelin.framework.userinfo.activity.ProvinceResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.widget.CityPicker;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册,获取验证码
 */
public class ResginActivity extends SuperActivity implements TextWatcher,
		View.OnClickListener {
	private Button M_resgin_confire, btn_code;
	private EditText M_resgin_phone, M_resgin_password, M_resgin_password_two,
			M_resgin_lxr, M_resgin_yhm, regin_code;
	/**
	 * Countdown for the code button; a new one is created on each code-button click but is started
	 * only by the handler after the server accepts the request.
	 */
	private CodeCountDown time;
	private CityPicker cityPicker;
	private List<ProvinceResponse.ProvinceEntity> provinceEntity;
	private List<CityResponse.CityEntity> cityEntity;
	private TextView city_txt, province_txt;
	private LinearLayout linear_city;
	/**
	 * Encrypted password, set in onClick just before getLogin; it is upper-cased both for the
	 * request and for the "epwd" value stored on success.
	 */
	private String mdpassword = null;
	/**
	 * Picker codes, index 0 province and index 1 city; every entry is null until the picker
	 * dialog's confirm button has been pressed once.
	 */
	String[] citycodes = new String[3];
	/**
	 * Picker display names, index 0 shown in province_txt and index 1 in city_txt.
	 */
	String[] citystrings = new String[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_resgin);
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
				.setText(R.string.resgin);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		IntentFilter filter_general = new IntentFilter();
		filter_general.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
		// Lets another screen finish this one by broadcasting the close action; onDestroy
		// unregisters it, so the two calls must stay paired.
		registerReceiver(receiver, filter_general);
		// Resets login state before registration starts: source becomes "3" and account and token
		// are cleared, so a previous session's values are not kept.
		AppPreferences.getInstance().put("Source_Login", "3");
		AppPreferences.getInstance().put("Account_Login", "");
		AppPreferences.getInstance().put("Token_Login", "");
		// initView must run first because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		M_resgin_confire.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		M_resgin_yhm.addTextChangedListener(this);
		linear_city.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		city_txt = (TextView) this.findViewById(R.id.city_txt);
		province_txt = (TextView) this.findViewById(R.id.province_txt);
		linear_city = (LinearLayout) this.findViewById(R.id.linear_city);
		btn_code = (Button) this.findViewById(R.id.btn_code);
		M_resgin_confire = (Button) this.findViewById(R.id.M_resgin_confire);
		M_resgin_phone = (EditText) this.findViewById(R.id.M_resgin_phone);
		M_resgin_lxr = (EditText) this.findViewById(R.id.M_resgin_lxr);
		M_resgin_password = (EditText) this
				.findViewById(R.id.M_resgin_password);
		M_resgin_password_two = (EditText) this
				.findViewById(R.id.M_resgin_password_two);
		M_resgin_yhm = (EditText) this.findViewById(R.id.M_resgin_yhm);
		regin_code = (EditText) this.findViewById(R.id.regin_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.M_resgin_confire:
			// Checks stop at the first failure, each with its own toast, in this order: username,
			// password, matching confirmation, contact, phone; the verification code and the city
			// are not checked here.
			if (M_resgin_yhm.getText().toString().equals("")) {
				showToast(R.string.yhm_toast);
				return;
			}
			if (M_resgin_password.getText().toString().equals("")) {
				showToast(R.string.loginpwd);
				return;
			}
			if (!M_resgin_password.getText().toString()
					.equals(M_resgin_password_two.getText().toString())) {
				showToast(R.string.modifynew_pwderr);
				return;
			}

			if (M_resgin_lxr.getText().toString().equals("")) {
				showToast(R.string.lxr_toast);
				return;
			}

			if (M_resgin_phone.getText().toString().equals("")) {
				showToast(R.string.phoneerr);
				return;
			}
			/** 加载页展示的对话框 */
			showProgressDialog(R.string.loading);
			/** 加密方法 */
			try {
				mdpassword = SystemUtil.encrypt(M_resgin_password.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			getLogin();
			break;
		case R.id.btn_code:
			// 60000 ms with 1000 ms ticks gives a 60-second countdown; because it only starts on a
			// successful reply, an empty phone or a rejected request leaves the button usable.
			time = new CodeCountDown(60000, 1000);
			// The phone is trimmed first, so a whitespace-only entry counts as empty and only
			// shows the toast.
			if (!TextUtils.isEmpty(M_resgin_phone.getText().toString().trim())) {
				/** 加载页展示的对话框 */
				showProgressDialog(R.string.loading);
				getCode();
			} else {
				showToast(R.string.phoneerr);
			}
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.linear_city:
			// The picker's selection is read only in the positive-button callback; cancelling
			// leaves the previous codes and labels as they were.
			View mView = LayoutInflater.from(this).inflate(
					R.layout.citypicker_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			cityPicker = (CityPicker) mView.findViewById(R.id.citypicker);
			cityPicker
					.setOnSelectingListener(new CityPicker.OnSelectingListener() {
						@Override
						public void selected(boolean selected) {

						}
					});
			builder.setTitle("选择城市列表");
			builder.setView(mView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Replaces both arrays with the ones the picker returns, so the next
					// registration request sends the newly chosen codes.
					citycodes = cityPicker.getCity_code_strings();
					citystrings = cityPicker.getCity_strings();
					province_txt.setText(citystrings[0] + "");
					city_txt.setText(citystrings[1] + "");

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Drives the code button: each tick disables it and shows whole seconds left by integer
	 * division, e.g. 45300 ms shows 45; onFinish makes it clickable again with the restart text.
	 */
	class CodeCountDown extends CountDownTimer {
		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_code.setTextColor(getResources().getColor(R.color.white));
			btn_code.setText(R.string.code_restart);
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_code.setClickable(false);
			btn_code.setTextColor(getResources().getColor(R.color.white));
			btn_code.setText(getString(R.string.task_detail_left)
					+ (millisUntilFinished / 1000) + "秒");
		}
	}

	/**
	 * Created during construction on the UI thread, so the response callback's message 0 starts
	 * the timer on that thread; no other message value does anything.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 0) {
				time.start();
			}
		}
	};
	/**
	 * Finishes this screen when the shared registration-close action arrives; a null intent is
	 * ignored.
	 */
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
	 * 获取验证码方法
	 */
	private void getCode() {
		// The request body is {"Mobile": trimmed phone}; parse errors in the reply are caught and
		// only printed.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Mobile", M_resgin_phone.getText().toString()
					.trim());
			String jsStr = jsonObject.toString();
			AsyncHttpUtils.post(jsStr, "GetCheckCode", ApiConstants.SERVICE_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String response,
								Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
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
							// The progress dialog is hidden before the reply is inspected, so the
							// null, error and success paths all dismiss it.
							hideProgressDialog();
							if (response == null) {
								showToast(R.string.dataerr);
								return;
							} else {
								JSONObject jsonObject = new JSONObject(response);
								// "0000" means success and starts the countdown through the
								// handler; any other code shows the server's Message text.
								if (jsonObject.getString("Code").equals("0000")) {
									handler.sendEmptyMessage(0);
								} else {
									showToast(jsonObject.getString("Message"));
									return;
								}
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册方法
	 */
	private void getLogin() {
		// Sends username, contact, phone and code trimmed, plus the upper-cased encrypted password
		// and the picker's province and city codes.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserName", M_resgin_yhm.getText().toString()
					.trim());
			jsonObject.put("Password", mdpassword.toUpperCase());
			jsonObject
					.put("Contact", M_resgin_lxr.getText().toString().trim());
			jsonObject.put("Mobile", M_resgin_phone.getText().toString()
					.trim());
			jsonObject.put("CheckCode", regin_code.getText().toString().trim());
			jsonObject.put("Province", citycodes[0]);
			jsonObject.put("City", citycodes[1]);
			String jsStr = jsonObject.toString();
			AsyncHttpUtils.post(jsStr, "RegisterInfo", ApiConstants.SERVICE_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String response,
								Throwable error) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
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
							hideProgressDialog();
							if (response == null) {
								showToast(R.string.dataerr);
								return;
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("Code").equals("0000")) {
									// "Data" holds a JSON string that is parsed again to read
									// Token and Descript.
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("Data"));
									// 储存当前用户信息
									AppPreferences
											.getInstance()
											.put("Account_Login",
													M_resgin_yhm.getText()
															.toString().trim());
									AppPreferences.getInstance().put(
											"epwd",
											mdpassword.toUpperCase());
									AppPreferences.getInstance().put(
											"Token_Login",
											jsonObject2.getString("Token"));
									// After registration the stored account, "epwd" and token
									// belong to the new user, and SelectType is reset to "0".
									AppPreferences.getInstance().put(
											"SelectType",
											"0");
									// CreateUserActivity receives Descript under the "data" extra;
									// finishing removes this screen from the back stack.
									startActivity(new Intent(
											ResginActivity.this,
											CreateUserActivity.class).putExtra(
											"data",
											jsonObject2.getString("Descript")));
									finish();
								} else {
									showToast(jsonObject.getString("Message"));
									return;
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
		// Unregisters the receiver and cancels the timer if one was ever created, so no tick
		// updates the button after destruction.
		unregisterReceiver(receiver);
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

}
