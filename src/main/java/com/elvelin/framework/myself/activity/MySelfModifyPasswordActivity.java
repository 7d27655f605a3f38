/*
 * Lets the user change their password by entering the old password, the new one twice and a code
 * requested from the server. onCreate sets up a custom action bar, then initView binds the widgets
 * and initEvent registers the activity itself as the click, text and focus listener for all of
 * them, so onClick, afterTextChanged and onFocusChange each dispatch by view id. getCode asks the
 * server for a code and starts a 60-second countdown on its button. modifyPassSuc validates the
 * fields and encrypts both passwords into fields that getModify then posts with the code; a "0000"
 * reply ends the screen with result 11. onDestroy cancels any running countdown.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfModifyPasswordActivity extends SuperActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener
{
	/**
	 * Encrypted passwords written by modifyPassSuc and read by getModify, so they must be set
	 * before getModify runs.
	 */
	private String newpassword = null;
	private String oldpassword = null;
	private EditText mOldpwd;
	private EditText mNewPwd1;
	private EditText mNewPwd2;
	private Button mModify_password_btn;
	/**
	 * Trimmed raw inputs captured on submit; afterTextChanged uses same-named locals and never
	 * writes these.
	 */
	private String oldPwd = null;
	private String newPwd1 = null;
	private String newPwd2 = null;
	private Button mpwd1;
	private Button mpwd2;
	private Button mpwd3;
	/**
	 * True means the matching field is masked; each eye button flips its flag and swaps its icon.
	 */
	private boolean isPwd = true;
	private boolean isPwd2 = true;
	private boolean isPwd3 = true;
	/**
	 * Clear buttons, shown by onFocusChange and hidden again when pressed.
	 */
	private Button bClearoldPwd,bClearNewPwd,bClearNewPwd2,clearCode;
	private EditText codeEt;
	private Button getCode;
	/**
	 * Set only after a successful code request; stopCountDownTimer cancels it and resets it to
	 * null.
	 */
	private CountDownTimer countDownTimer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTrans(false);
		setContentView(R.layout.activity_myself_modifypassword);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// Custom action-bar view fills the bar and is centered.
		androidx.appcompat.app.ActionBar.LayoutParams layoutParams = new androidx.appcompat.app.ActionBar.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		// Inflated with a null parent, so the layout params passed to setCustomView decide its
		// size.
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutParams);
		// Showing only the custom flag hides the default title and home views.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView titleName = (TextView) findViewById(R.id.actionbar_title);
		titleName.setText(R.string.myset_modfpass);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// initView must run first because initEvent dereferences the widgets it assigns; reversed,
		// registration throws NullPointerException.
		this.initView();
		this.initEvent();
	}

	@Override
	public void onDestroy() {
		// Cancels pending ticks so the timer stops touching the button after the screen is
		// destroyed.
		stopCountDownTimer();
		super.onDestroy();
	}

	private void stopCountDownTimer() {
		// Nulling after cancel makes a second call do nothing.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void initEvent() {
		mModify_password_btn.setOnClickListener(this);
		mpwd1.setOnClickListener(this);
		mpwd2.setOnClickListener(this);
		mpwd3.setOnClickListener(this);
		getCode.setOnClickListener(this);
		// One watcher serves all four fields; afterTextChanged rechecks every field whichever one
		// changed.
		mOldpwd.addTextChangedListener(this);
		mNewPwd1.addTextChangedListener(this);
		mNewPwd2.addTextChangedListener(this);
		codeEt.addTextChangedListener(this);
		bClearoldPwd.setOnClickListener(this);
		bClearNewPwd.setOnClickListener(this);
		bClearNewPwd2.setOnClickListener(this);
		clearCode.setOnClickListener(this);
		mOldpwd.setOnFocusChangeListener(this);
		mNewPwd1.setOnFocusChangeListener(this);
		mNewPwd2.setOnFocusChangeListener(this);
		codeEt.setOnFocusChangeListener(this);
	}

	private void initView() {
		mOldpwd = (EditText) findViewById(R.id.oldpwd);
		mNewPwd1 = (EditText) findViewById(R.id.newpwd);
		mNewPwd2 = (EditText) findViewById(R.id.newpwd2);
		codeEt = (EditText) findViewById(R.id.code_et);
		bClearoldPwd = (Button) findViewById(R.id.clearoldPwd);
		bClearNewPwd = (Button) findViewById(R.id.clearNewPwd1);
		bClearNewPwd2 = (Button) findViewById(R.id.clearNewPwd2);
		clearCode = (Button) findViewById(R.id.clearcode);
		mModify_password_btn = (Button) findViewById(R.id.myself_modifypwd_btn);
		mpwd1 = (Button) findViewById(R.id.mpwd1);
		mpwd2 = (Button) findViewById(R.id.mpwd2);
		mpwd3 = (Button) findViewById(R.id.mpwd3);
		getCode = (Button) findViewById(R.id.get_code);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.clearNewPwd1:
			// The field is now empty, so its clear button is hidden too.
			mNewPwd1.setText("");
			bClearNewPwd.setVisibility(View.INVISIBLE);
			break;
		case R.id.clearNewPwd2:
			mNewPwd2.setText("");
			bClearNewPwd2.setVisibility(View.INVISIBLE);
			break;
		case R.id.clearcode:
			codeEt.setText("");
			clearCode.setVisibility(View.INVISIBLE);
			break;
		case R.id.clearoldPwd:
			mOldpwd.setText("");
			bClearoldPwd.setVisibility(View.INVISIBLE);
			break;
		case R.id.get_code:
			getCode();
			break;
		case R.id.mpwd1:
			// HideReturnsTransformationMethod shows the text in plain form;
			// PasswordTransformationMethod masks it again.
			if(isPwd){
				isPwd=false;
				mOldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mpwd1.setBackgroundResource(R.drawable.pw_show_true);
			}else if(!isPwd) {
				isPwd=true;
				mOldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mpwd1.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.mpwd2:
			if(isPwd2){
				isPwd2=false;
				mNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mpwd2.setBackgroundResource(R.drawable.pw_show_true);
			}else if(!isPwd2) {
				isPwd2=true;
				mNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mpwd2.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.mpwd3:
			if(isPwd3){
				isPwd3=false;
				mNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mpwd3.setBackgroundResource(R.drawable.pw_show_true);
			}else if(!isPwd3) {
				isPwd3=true;
				mNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mpwd3.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.myself_modifypwd_btn:// 修改密码提交
			modifyPassSuc();
			break;
		}
	}

	private void getCode() {
		try {
			// The dialog is hidden at the start of handleCodeResponse.
			showProgressDialog(R.string.loading);
			// Sends an empty body; the status code and Throwable are ignored and only the body
			// string is parsed.
			AsyncHttpUtils.sendRequest("","GetChangPasswordCode",ApiConstants.USER_API_URL,new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String s, Throwable t) {

					try {
						handleCodeResponse(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleCodeResponse(String s) throws JSONException {

					hideProgressDialog();

					GetCodeRes res = JsonUtils.fromJson(s,GetCodeRes.class);

					// A null parse result is reported as dataerr and no countdown starts.
					if(res == null) {
						showToast(R.string.dataerr);
						return;
					}

					if(!res.isSuccess()){
						showToast(res.Message);
						return;
					}
					// Runs 60000 ms in 1000 ms ticks; each tick disables the button and shows
					// whole seconds left, for example 59400 ms gives "59秒". onFinish restores the
					// label and re-enables it.
					countDownTimer = new CountDownTimer(60000,1000) {
						@Override
						public void onTick(long mint) {
							getCode.setEnabled(false);
							long l = mint/1000;
							getCode.setText(l+"秒");
						}

						@Override
						public void onFinish() {
							getCode.setText(R.string.getcode);
							getCode.setEnabled(true);
						}
					}.start();
					// The countdown has already started, so a missing Data only skips the
					// phone-number hint.
					if(res.Data == null) return;
					SpannableString spannableString = new SpannableString("已将验证码发送至手机号"+res.Data.mobile);
					// The prefix literal is 11 characters long, so the span from index 11 to the
					// end colors just the mobile number.
					spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MySelfModifyPasswordActivity.this,android.R.color.holo_red_light)),11,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					TextView tv = (TextView) findViewById(R.id.tv);
					tv.setText(spannableString);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击“确定”修改密码按钮
	private void modifyPassSuc()
	{
		oldPwd = mOldpwd.getText().toString().trim();
		newPwd1 = mNewPwd1.getText().toString().trim();
		newPwd2 = mNewPwd2.getText().toString().trim();

		// Checks run in order and the first failing field gives its toast; each password needs
		// isValidPassword and at least 6 characters after trimming.
		if (!SystemUtil.isValidPassword(oldPwd)||oldPwd.length()<6) {
			showToast(R.string.passwordyuan);
		} else if (!SystemUtil.isValidPassword(newPwd1)||newPwd1.length()<6)
		{
			showToast(R.string.passwordnew);
		} else if (!SystemUtil.isValidPassword(newPwd2)||newPwd2.length()<6) {
			showToast(R.string.resgin_passwordtwos);
		} else if (!newPwd1.equals(newPwd2)) {
			showToast(R.string.modifynew_pwderr);// 2次输入的密码不一致
		} else {
			String trim = codeEt.getText().toString().trim();
			// A code of only spaces trims to empty and is rejected.
			if(trim.length() == 0){
				showToast(R.string.shanghu_shopname12);
				return;
			}
			try {
				// If encryption throws, the stack trace is printed and no request is sent.
				newpassword = SystemUtil.encrypt(newPwd1);
				oldpassword = SystemUtil.encrypt(oldPwd);
				if (SystemUtil.isNetworkAvailable()) {
					// The progress dialog opened here is hidden by handleModifyResponse.
					getModify(trim);
					showProgressDialog(R.string.loading);
				} else {// 网络连接错误,请重试
					showToast(R.string.networkerr);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getModify(String trim) {
		try {
			JSONObject localJSONObject = new JSONObject();
			localJSONObject.put("code",trim);
			// Both encrypted values are upper-cased before they go into the JSON body with the
			// code.
			localJSONObject.put("OldPWD", oldpassword.toUpperCase());
			localJSONObject.put("NewPWD", newpassword.toUpperCase());
			String content = localJSONObject.toString();
			AsyncHttpUtils.sendRequest(content, "ChangePassword",
					ApiConstants.USER_API_URL,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String content,
								Throwable error) {
							try {
								handleModifyResponse(content);
							} catch (Exception localException) {
								localException.printStackTrace();
								// Any failure while handling the reply, including bad JSON, is
								// shown as dataerr.
								showToast(R.string.dataerr);
							}
						}

						private void handleModifyResponse(String content)
								throws JSONException {
							// A null body, for example after a transport failure, is reported as
							// dataerr. A missing "Code" or "Message" throws JSONException, which
							// is caught, printed and reported as dataerr.
							hideProgressDialog();
							if (content == null) {
								showToast(R.string.dataerr);
								return;
							} else {
								JSONObject localJSONObject = new JSONObject(
										content);
								String code = localJSONObject.getString("Code");
								// "0000" is success: result code 11 goes to the caller and the
								// screen closes; any other code shows the server's Message.
								if (code.equals("0000")) {
									setResult(11);
									finish();
								} else {
									String message = localJSONObject
											.getString("Message");
									showToast(message);
								}
							}
						}
					});
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}


	@Override
	public void afterTextChanged(Editable arg0)
	{
		String oldpwd = mOldpwd.getText().toString().trim();
		String newPwd1 = mNewPwd1.getText().toString().trim();
		String newPwd2 = mNewPwd2.getText().toString().trim();
		String code = codeEt.getText().toString().trim();
		// The submit button is enabled and orange only when all four fields are non-empty after
		// trimming, otherwise disabled and gray; three filled fields plus a code of "  " leaves it
		// disabled.
		if(!oldpwd.equals("")&&!newPwd1.equals("")&&!newPwd2.equals("")&&!code.equals("")){
			mModify_password_btn.setEnabled(true);
			mModify_password_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}else{
			mModify_password_btn.setEnabled(false);
			mModify_password_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}
	}

	/**
	 * Required by TextWatcher; all checking happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A clear button shows only while its field has focus and text. This runs only on focus
		// changes, so typing into a focused empty field does not show the button.
		switch (v.getId()) {
			case R.id.oldpwd:
				if (hasFocus && !TextUtils.isEmpty(mOldpwd.getText().toString())){
					bClearoldPwd.setVisibility(View.VISIBLE);
				} else {
					bClearoldPwd.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.newpwd:
				if (hasFocus && !TextUtils.isEmpty(mNewPwd1.getText().toString())){
					bClearNewPwd.setVisibility(View.VISIBLE);
				} else {
					bClearNewPwd.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.newpwd2:
				if (hasFocus && !TextUtils.isEmpty(mNewPwd2.getText().toString())){
					bClearNewPwd2.setVisibility(View.VISIBLE);
				} else {
					bClearNewPwd2.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.code_et:
				if(hasFocus && !TextUtils.isEmpty(codeEt.getText().toString())){
					clearCode.setVisibility(View.VISIBLE);
				}else{
					clearCode.setVisibility(View.INVISIBLE);
				}

				break;
		}
	}

	/**
	 * Reply to the code request; isSuccess and Message come from BaseResponse, and Data carries
	 * the mobile number shown in the hint.
	 */
	public static class GetCodeRes extends BaseResponse{
		public Data Data;

		public static class Data implements Serializable{
			public String mobile;
		}
	}
}
