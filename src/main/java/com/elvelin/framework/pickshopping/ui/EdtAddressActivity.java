/*
 * Lets the user edit one delivery address: it reads an AddressEntity and a clientType from the
 * launching intent, fills the form, and sends the edited values to ADDRESS_URL as an UpdateAddress
 * request. The region is a four-level cascade (province, city, area, street) picked through
 * LocationPickDialogFragment, where choosing a level clears every level below it. clientType
 * selects two variants through StringUtils2: auth users pick name and phone from a list loaded by
 * GetUserList, and after a successful update they get a GetSignaData URL opened in
 * YqzAuthActivity. Clients that need a verify code must first request one through
 * EditAddressGetCode, which starts a 60-second countdown on the button. Other clients get the
 * updated entity back through setResult and the screen closes.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.pickshopping.dialog.ChooseUserAuthInfoDialog;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.Area;
import com.elvelin.framework.pickshopping.entity.City;
import com.elvelin.framework.pickshopping.entity.Province;
import com.elvelin.framework.pickshopping.entity.Street;
import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.pickshopping.response.UserAuthInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收件地址
 */
public class EdtAddressActivity extends SuperActivity implements View.OnClickListener,
		ChooseUserAuthInfoDialog.ChooseUserOnListener {
	/**
	 * Comes from the "AddressEntity" intent extra. updateuserAddressTask overwrites its fields
	 * with the form values, and it is returned to the caller on success.
	 */
	AddressEntity addressEntity;
	LinearLayout sellerLayout;
	TextView busiOrgText;
	TextView province;
	TextView city;
	TextView area;
	TextView street;
	Button submitBtn;
	/**
	 * Read from the intent with a default of 0. Every branch between the auth-user and verify-code
	 * variants is decided from this value.
	 */
	int clientType;
	EditText addressee_nameEv;// 收件姓名
	EditText addressee_phoneEv;// 收件电话
	TextView addressNameText;
	TextView addressPhoneText;
	EditText detailadressEv; // 详细地址
	EditText code_et;
	/**
	 * Together with the three selected fields below, this forms the region cascade. A lower level
	 * is only set while the levels above it are set, because each picker callback nulls the levels
	 * beneath it.
	 */
	Street selectedStreet; // 选中的街道信息
	/**
	 * Stays null until GetUserList answers with code "0000".
	 */
	List<UserAuthInfoEntity> userAuthList;
	Province selectedProvince; // 选中的省份信息
	City selectedCity; // 选中的城市信息
	Area selectedArea; // 选中的地区信息
	/**
	 * get_code and code_et are only looked up when needsVerifyCode is true. Otherwise they stay
	 * null, so every use of them is guarded by the same check.
	 */
	TextView get_code;
	/**
	 * Becomes true after the first successful code request and is never reset, even after the
	 * countdown ends.
	 */
	boolean sentCode;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTrans(false);
		setContentView(R.layout.edt_address_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View diyView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(diyView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_address_et);
		((TextView) findViewById(R.id.option_text)).setText(R.string.myshop_shoppingManage_goods_del);
		// The order matters: initView reads addressEntity and clientType set by getData, and
		// addlistener attaches to views that initView has found.
		getData();
		initView();
		addlistener();
	}

	/**
	 * 获取data
	 */
	private void getData() {
		Intent intent = getIntent();
		// Must not be null, since initView dereferences it without a check.
		addressEntity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
		clientType = intent.getIntExtra("clientType", 0);
		// The auth-user list request starts here, before the views exist, so it can finish before
		// the user taps the name or phone field.
		if (StringUtils2.isAuthUser(clientType)) {
			getUserList();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		busiOrgText = findViewById(R.id.seller); // 运营点
		province = findViewById(R.id.province); // 省份
		city = findViewById(R.id.city); // 城市
		area = findViewById(R.id.area); // 区
		street = findViewById(R.id.street); // 街道

		sellerLayout = findViewById(R.id.seller_layout); // 运营点
		submitBtn = findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		addressNameText = findViewById(R.id.edt_address_activity_addressee_name_text);
		addressPhoneText = findViewById(R.id.edt_address_activity_addressee_phone_text);

		// Auth users see read-only TextViews whose values come from the chooser dialog. Everyone
		// else types into the EditTexts.
		if (StringUtils2.isAuthUser(clientType)) {
			addressee_nameEv.setVisibility(View.GONE);
			addressee_phoneEv.setVisibility(View.GONE);
			addressNameText.setVisibility(View.VISIBLE);
			addressPhoneText.setVisibility(View.VISIBLE);
		} else {
			addressee_nameEv.setVisibility(View.VISIBLE);
			addressee_phoneEv.setVisibility(View.VISIBLE);
			addressNameText.setVisibility(View.GONE);
			addressPhoneText.setVisibility(View.GONE);
		}
		// The operating-point row is shown only when the entity carries a name for it.
		if (TextUtils.isEmpty(addressEntity.getBusiOrgName())) {
			sellerLayout.setVisibility(View.GONE);
		} else {
			sellerLayout.setVisibility(View.VISIBLE);
			busiOrgText.setText(addressEntity.getBusiOrgName());
		}

		String acceptName = addressEntity.getAcceptName();// 收件姓名
		String mobile = addressEntity.getMobile();// 收件人手机号码
		String addressDetails = addressEntity.getAddressDetails();// 门牌号码，街道等地址
		if (!TextUtils.isEmpty(acceptName) && !"".equals(acceptName)) {
			addressee_nameEv.setText(acceptName);
			addressNameText.setText(acceptName);
		}
		if (!TextUtils.isEmpty(mobile) && !"".equals(mobile)) {
			addressee_phoneEv.setText(mobile);
			addressPhoneText.setText(mobile);
		}
		if (!TextUtils.isEmpty(addressDetails) && !"".equals(addressDetails)) {
			detailadressEv.setText(addressDetails);
		}

		// A level is restored only when both its code and its name are present. Otherwise its
		// selected field stays null, and submit refuses the form until the user picks that level
		// again.
		if (!TextUtils.isEmpty(addressEntity.getProvince()) && !TextUtils.isEmpty(addressEntity.getProvinceName())) {
			province.setText(addressEntity.getProvinceName());
			selectedProvince = new Province(addressEntity.getProvince(), addressEntity.getProvinceName());
		}
		if (!TextUtils.isEmpty(addressEntity.getCity()) && !TextUtils.isEmpty(addressEntity.getCityName())) {
			city.setText(addressEntity.getCityName());
			selectedCity = new City(addressEntity.getCity(), addressEntity.getCityName());
		}
		if (!TextUtils.isEmpty(addressEntity.getArea()) && !TextUtils.isEmpty(addressEntity.getAreaName())) {
			area.setText(addressEntity.getAreaName());
			selectedArea = new Area(addressEntity.getArea(), addressEntity.getAreaName());
		}
		if (!TextUtils.isEmpty(addressEntity.getStreet()) && !TextUtils.isEmpty(addressEntity.getStreetName())) {
			street.setText(addressEntity.getStreetName());
			selectedStreet = new Street(addressEntity.getStreet(), addressEntity.getStreetName());
		}

		if (StringUtils2.needsVerifyCode(clientType)) {
			get_code = findViewById(R.id.get_code);
			code_et = findViewById(R.id.code_et);
		}
		// The code row is hidden or shown by the same condition that decided whether its views
		// were looked up above.
		findViewById(R.id.code).setVisibility(StringUtils2.needsVerifyCode(clientType) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加监听事件
	 */
	private void addlistener() {
		// Checks run in a fixed order (name, phone, the four regions, detail, then code). The
		// first failure shows a message and stops, so the request is only sent when every check
		// passes.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String addrsss_name = "";
				String addrss_phone = "";
				// The source of the name and phone follows the same split as initView: labels for
				// auth users, edit fields for everyone else.
				if (StringUtils2.isAuthUser(clientType)) {
					addrsss_name = addressNameText.getText().toString();
					addrss_phone = addressPhoneText.getText().toString();
				} else {
					addrsss_name = addressee_nameEv.getText().toString();
					addrss_phone = addressee_phoneEv.getText().toString();
				}

				// 收件人判空
				if (TextUtils.isEmpty(addrsss_name)) {
					showToast("收件人不能为空");
					return;
				}
				if (SystemUtil.containsSpecialChar(addrsss_name)) {
					showToast("姓名不能包含特殊符号");
					return;
				}
				// 手机判空
				if (TextUtils.isEmpty(addrss_phone)) {
					showToast("手机不能为空");
					return;
				}
				// 手机格式验证
				if (!SystemUtil.isPhoneNumber(addrss_phone)) {
					showToast("手机号码格式不正确");
					return;
				}

				// Region errors are posted as what-0 messages on the app-wide handler, while the
				// other errors use showToast.
				if (selectedProvince == null) { // 选择的省份为空
					App.getInstance().handler.obtainMessage(0, "所在省不能为空").sendToTarget();
					return;
				}
				if (selectedCity == null) { // 选择的城市为空
					App.getInstance().handler.obtainMessage(0, "所在市不能为空").sendToTarget();
					return;
				}
				if (selectedArea == null) { // 选择的地区信息为空
					App.getInstance().handler.obtainMessage(0, "所在区不能为空").sendToTarget();
					return;
				}
				if (selectedStreet == null) { // 选择的街道或者乡镇信息为空
					App.getInstance().handler.obtainMessage(0, "所在街道不能为空").sendToTarget();
					return;
				}

				// This looks up the same view that detailadressEv already holds.
				String detailAddrss = ((EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv))
						.getText().toString();
				if (TextUtils.isEmpty(detailAddrss)) {
					App.getInstance().handler.obtainMessage(0, "详细地址不能为空").sendToTarget();
					return;
				}
				if (SystemUtil.containsSpecialChar(detailAddrss)) {
					showToast("详细地址不能包含特殊符号");
					return;
				}
				// The code is only required for verify-code clients. sentCode makes sure a code
				// was actually requested before the typed value is accepted.
				if (StringUtils2.needsVerifyCode(clientType)) {
					if (!sentCode) {
						showToast("需先获取验证码");
						return;
					}
					if (StringUtils.isEmpty(code_et.getText().toString().trim())) {
						showToast("验证码不能为空");
						return;
					}
				}
				updateuserAddressTask(addrsss_name, addrss_phone, detailAddrss);
			}
		});

		// The province picker opens with no parent codes. A new province clears city, area and
		// street, because they belonged to the old province.
		province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationPickDialogFragment.newInstance(null,
						null,
						null).setCallback(new LocationPickDialogFragment.Callback() {
					@Override
					public void onSelectedItem(LocRes.Loc item) {
						selectedProvince = new Province(item.Code, item.Name);
						selectedCity = null;
						selectedArea = null;
						selectedStreet = null;
						province.setText(item.Name);
						city.setText(null);
						area.setText(null);
						street.setText(null);
					}
				}).show(getSupportFragmentManager(), "");
			}
		});

		// Without a province this click does nothing. The same guard pattern applies to area and
		// street, each needing all levels above it.
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedProvince != null) {
					LocationPickDialogFragment.newInstance(selectedProvince.Province,
							null,
							null).setCallback(new LocationPickDialogFragment.Callback() {
						@Override
						public void onSelectedItem(LocRes.Loc item) {
							selectedCity = new City(item.Code, item.Name);
							selectedArea = null;
							selectedStreet = null;
							city.setText(item.Name);
							area.setText(null);
							street.setText(null);
						}
					}).show(getSupportFragmentManager(), "");
				}
			}
		});

		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedProvince != null && selectedCity != null) {
					LocationPickDialogFragment.newInstance(selectedProvince.Province,
							selectedCity.City,
							null).setCallback(new LocationPickDialogFragment.Callback() {
						@Override
						public void onSelectedItem(LocRes.Loc item) {
							selectedArea = new Area(item.Code, item.Name);
							selectedStreet = null;
							area.setText(item.Name);
							street.setText(null);
						}
					}).show(getSupportFragmentManager(), "");
				}
			}
		});

		// Street is the last level, so picking it clears nothing.
		street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedProvince != null && selectedCity != null && selectedArea != null) {
					LocationPickDialogFragment.newInstance(selectedProvince.Province,
							selectedCity.City,
							selectedArea.Area).setCallback(new LocationPickDialogFragment.Callback() {
						@Override
						public void onSelectedItem(LocRes.Loc item) {
							selectedStreet = new Street(item.Code, item.Name);
							street.setText(item.Name);
						}
					}).show(getSupportFragmentManager(), "");
				}
			}
		});
		// The chooser is wired only for auth users, whose name and phone labels are not editable.
		if (StringUtils2.isAuthUser(clientType)) {
			addressNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseUserAuthInfoDialog.newInstance(userAuthList, EdtAddressActivity.this).show(getFragmentManager(), ChooseUserAuthInfoDialog.class.getSimpleName());
				}
			});
			addressPhoneText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseUserAuthInfoDialog.newInstance(userAuthList, EdtAddressActivity.this).show(getFragmentManager(), ChooseUserAuthInfoDialog.class.getSimpleName());
				}
			});
		}
		if (StringUtils2.needsVerifyCode(clientType)) {
			get_code.setOnClickListener(this);
		}
	}

	private void getUserList() {
		try {
			// GetUserList is sent with an empty body. Any exception while parsing the reply is
			// caught and printed, leaving userAuthList unchanged.
			String json = "";
			AsyncHttpUtils.request(json, "GetUserList", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String response, Throwable error) {
					try {
						handleResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleResponse(String response) throws JSONException {
					UserAuthInfoResponse responses = JsonUtils.fromJson(response, UserAuthInfoResponse.class);
					if (responses != null) {
						if (responses.Code.equals("0000")) {
							userAuthList = responses.Data;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on all four selected region fields being non-null, which the submit checks guarantee.
	 * The entity is updated before the request, so it holds the new values even if the server
	 * rejects them.
	 */
	private void updateuserAddressTask(final String userName, final String userPhone, final String detAddress) {
		addressEntity.setAcceptName(userName);
		addressEntity.setMobile(userPhone);
		addressEntity.setProvince(selectedProvince.Province);
		addressEntity.setCity(selectedCity.City);
		addressEntity.setArea(selectedArea.Area);
		addressEntity.setStreet(selectedStreet.Street);
		addressEntity.setProvinceName(selectedProvince.ProvinceName);
		addressEntity.setCityName(selectedCity.CityName);
		addressEntity.setAreaName(selectedArea.AreaName);
		addressEntity.setStreetName(selectedStreet.StreetName);
		addressEntity.setAddress(detAddress);
		try {
			JSONObject json = new JSONObject();
			json.put("Address", detAddress);
			json.put("Mobile", userPhone);
			json.put("ID", addressEntity.getID());
			json.put("AcceptName", userName);
			json.put("Street", selectedStreet.Street);
			json.put("Province", selectedProvince.Province);
			json.put("City", selectedCity.City);
			json.put("Area", selectedArea.Area);
			// A null BusiOrgId is sent as an empty string.
			json.put("BusiOrgId", addressEntity.BusiOrgId == null ? "" : addressEntity.BusiOrgId);
			if (StringUtils2.needsVerifyCode(clientType)) {
				json.put("Code", code_et.getText().toString().trim());
			}
			// Every path through onResponse hides this dialog first, including error paths.
			showProgressDialog(R.string.loading);
			AsyncHttpUtils.request(json.toString(),
					"UpdateAddress",
					ApiConstants.ADDRESS_URL,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int code, String response, Throwable error) {
							hideProgressDialog();
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String response) throws JSONException {
							// The outcomes are checked in this order: no response; unparseable
							// JSON; Code missing or not "0000" (shows the server Message, or
							// data_error when it is empty); Data.result false (shows Data.msg);
							// success.
							if (response == null) {
								showToast(R.string.data_error);
								return;
							}
							CommonRes res = JsonUtils.fromJson(response, CommonRes.class);
							if (res == null) {
								App.getInstance().handler.obtainMessage(0,
										R.string.data_format_error).sendToTarget();
								return;
							}
							if (TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
								String message = TextUtils.isEmpty(res.Message) ? getString(R.string.data_error) : res.Message;
								App.getInstance().handler.obtainMessage(0, message).sendToTarget();
							} else if (!res.Data.result) {
								String message = res.Data.msg;
								App.getInstance().handler.obtainMessage(0, message).sendToTarget();
							} else if (StringUtils2.isAuthUser(clientType)) {
								// For auth users, a successful reply's Data.msg is read from the
								// raw JSON as an order id. For example,
								// {"Code":"0000","Data":{"result":true,"msg":"A1"}} leads to
								// getSignData("A1"). In this branch the activity neither sets a
								// result nor finishes.
								String orderId = new JSONObject(response).getJSONObject("Data").getString("msg");
								getSignData(orderId);
							} else {
								ToastUtils.showText("修改成功");
								Intent intent = new Intent();
								intent.putExtra("AddressEntity",
										addressEntity);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns quietly on a null or empty order id, before any progress dialog is shown.
	 */
	private void getSignData(final String orderId) {
		if (orderId == null || TextUtils.isEmpty(orderId))
			return;
		try {
			showProgressDialog(R.string.loading);
			JSONObject json = new JSONObject();
			json.put("orderid", orderId);
			AsyncHttpUtils.request(json.toString(),
					"GetSignaData",
					ApiConstants.ADDRESS_URL,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int code, String response, Throwable error) {
							hideProgressDialog();
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(final String response) throws JSONException {
							BaseResponse res = JsonUtils.fromJson(response, BaseResponse.class);
							if (res == null) {
								ToastUtils.showRes(R.string.data_format_error);
								return;
							}
							if (res.Code.equals("0000")) {
								// On "0000", Data is read as a plain string and handed to
								// YqzAuthActivity as the page URL, along with the order id.
								String url = new JSONObject(response).getString("Data");
								startActivity(new Intent(EdtAddressActivity.this,
										YqzAuthActivity.class).putExtra("webUrl",
										url).putExtra("orderId",
										orderId));
							} else {
								showToast(res.Message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by ChooseUserAuthInfoDialog. A null choice leaves both labels as they were.
	 */
	@Override
	public void chooseUserInfo(UserAuthInfoEntity entity) {
		if (entity != null) {
			addressNameText.setText(entity.AUTHNAME);
			addressPhoneText.setText(entity.AUTHPHONE);
		}
	}

	/**
	 * Shared listener for the back arrow and the get-code button. Other ids, including the hidden
	 * option text, fall through with no action.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.get_code:// 获取验证码
				sendCode();
				break;
		}
	}

	/**
	 * Kept in a field so that onDestroy can cancel a running countdown.
	 */
	private CountDownTimer codeCountDownTimer;

	/**
	 * The code request carries an empty body. Only the server's reply decides success.
	 */
	private void sendCode() {
		showProgressDialog(R.string.loading);
		AsyncHttpUtils.request("",
				"EditAddressGetCode",
				ApiConstants.ADDRESS_URL,
				new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int code, String response, Throwable error) {
						hideProgressDialog();
						try {
							handleResponse(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void handleResponse(String response) throws JSONException {
						if (response == null) {
							showToast(R.string.data_error);
							return;
						}
						BaseResponse res = JsonUtils.fromJson(response, BaseResponse.class);
						if (res == null) {
							ToastUtils.showRes(R.string.data_format_error);
							return;
						}
						// The server message is shown whether or not the request succeeded. Only
						// success sets sentCode and starts the countdown.
						ToastUtils.showText(res.Message);
						if (!res.isSuccess())
							return;
						sentCode = true;
						get_code.setEnabled(false);
						//验证码时效倒计时:1分钟
						codeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								get_code.setText(millisUntilFinished / 1000 + "秒");
							}

							@Override
							public void onFinish() {
								get_code.setEnabled(true);
								get_code.setText(R.string.getcode);
							}
						};
						codeCountDownTimer.start();
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, the soft keyboard is hidden when the focused view is an EditText and
		// the touch lands outside it. The event is still dispatched normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View mView = getCurrentFocus();
			if (isShouldHideInput(mView, ev)) {
				InputMethodManager mInputMethodManager =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(),
							0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent only when nothing in
		// the window consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}

		return onTouchEvent(ev);
	}

	/**
	 * Returns true when v is an EditText and the touch lies outside its window rectangle. The
	 * strict comparisons make a touch exactly on the edge count as outside. For example, a field
	 * at left 20, top 100, width 300, height 50 spans x 20 to 320 and y 100 to 150, so a touch at
	 * (10, 120) returns true. A null or non-EditText view returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] mLeftTop = {0,
					0};
			v.getLocationInWindow(mLeftTop);
			int left = mLeftTop[0];
			int top = mLeftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops onTick and onFinish from touching get_code after the activity is
		// destroyed.
		if (codeCountDownTimer != null) {
			codeCountDownTimer.cancel();
		}
		super.onDestroy();
	}
}
