/*
 * Collects a new delivery address (recipient name and phone, owning merchant, a
 * province/city/area/street chain and a detail line), checks it, and posts it as an "AddAddress"
 * request. The clientType intent extra selects the variant. For auth clients, name and phone are
 * picked from a list fetched by "GetUserList", and a successful add goes on to "GetSignaData" and
 * opens YqzAuthActivity. Other clients type name and phone, and the built AddressEntity is
 * returned through setResult. For code clients, a code from "EditAddressGetCode" must be requested
 * first; the sentCode flag gates submission.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.elvelin.framework.pickshopping.response.BusiOrgRes;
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
 * The activity is its own click listener for the back button and the get-code view, and it
 * receives the user picked in ChooseUserAuthInfoDialog through chooseUserInfo.
 */
public class EdtAddAddressActivity extends SuperActivity implements View.OnClickListener, ChooseUserAuthInfoDialog.ChooseUserOnListener {

    /**
     * These views open the picker dialogs when tapped and then show the name of the chosen item.
     */
    TextView seller, province, city, area, street;
    /**
     * The selections start as null, and null means nothing is chosen yet; submit refuses to call
     * updateAddress while any of them is null, because updateAddress reads their codes without
     * checks.
     */
    BusiOrgRes.BusiOrg selectedBusiOrg;
    Province selectedProvince;
    City selectedCity;
    Area selectedArea;
    Street selectedStreet;
    Button submitBtn;
    /**
     * Only one of the two name/phone pairs is shown. The EditTexts are for ordinary clients, and
     * the TextViews are for auth clients, who fill them from the chooser dialog.
     */
    EditText addressee_nameEv, addressee_phoneEv;
    TextView addressNameText, addressPhoneText;
    EditText detailadressEv;
    /**
     * Filled asynchronously by getUserList and only on a "0000" response, so it stays null until
     * that reply arrives or if the request fails.
     */
    List<UserAuthInfoEntity> userAuthList;
    /**
     * Read from the launching intent with 0 as the default, then consulted by initView,
     * addlistener, the submit handler and the response parsers to pick the variant.
     */
    int clientType;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        // clientType must be read before getUserList, initView and addlistener run, since all
        // three branch on it.
        clientType = getIntent().getIntExtra("clientType", 0);
        setContentView(R.layout.edt_address_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.pickshopping_order_new_user_address);
        // The user-list request is fired before the views are bound. Its reply only stores
        // userAuthList, so it does not depend on initView having run.
        if (StringUtils2.isAuthClient(clientType)) {
            getUserList();
        }
        // initView must come before addlistener, because the listeners are attached to the fields
        // that initView assigns.
        initView();
        addlistener();
    }

    private void initView() {
        seller = (TextView) findViewById(R.id.seller);
        province = (TextView) findViewById(R.id.province);
        city = (TextView) findViewById(R.id.city);
        area = (TextView) findViewById(R.id.area);
        street = (TextView) findViewById(R.id.street);
        submitBtn = (Button) findViewById(R.id.edt_address_activity_addressee_submitBtn);
        addressee_nameEv = (EditText) findViewById(R.id.edt_address_activity_addressee_nameEv);
        addressee_phoneEv = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
        addressNameText = (TextView) findViewById(R.id.edt_address_activity_addressee_name_text);
        addressPhoneText = (TextView) findViewById(R.id.edt_address_activity_addressee_phone_text);
        detailadressEv = (EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv);
        // Shows the read-only name/phone texts for auth clients and the editable fields for
        // everyone else, matching which pair the submit handler reads.
        if (StringUtils2.isAuthClient(clientType)) {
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
        // get_code and code_et are bound only for code clients and stay null otherwise, which is
        // why every later use of them sits behind the same isCodeClient check.
        if (StringUtils2.isCodeClient(clientType)) {
            get_code = (TextView) findViewById(R.id.get_code);
            code_et = (EditText) findViewById(R.id.code_et);
        }
        // The whole code row is hidden for clients that do not use a verification code.
        findViewById(R.id.code).setVisibility(StringUtils2.isCodeClient(clientType) ? View.VISIBLE : View.GONE);
    }

    private void addlistener() {
        // The submit checks run in a fixed order: name, merchant, phone, the four location levels,
        // the detail address, then the code. The first failure reports one message and returns, so
        // the user fixes one field at a time. Some messages go through the App handler as message
        // 0, and others go through showToast.
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Name and phone are taken from whichever pair initView made visible, so auth
                // clients submit the user chosen in the dialog.
                String name = "", phone = "";
                if (StringUtils2.isAuthClient(clientType)) {
                    name = addressNameText.getText().toString();
                    phone = addressPhoneText.getText().toString();
                } else {
                    name = addressee_nameEv.getText().toString();
                    phone = addressee_phoneEv.getText().toString();
                }
                if (TextUtils.isEmpty(name)) {
                    App.getInstance().handler.obtainMessage(0, "收件人不能为空").sendToTarget();
                    return;
                }
                if (SystemUtil.containsSpecialChar(name)) {
                    showToast("姓名不能包含特殊符号");
                    return;
                }
                if (selectedBusiOrg == null) {
                    App.getInstance().handler.obtainMessage(0, "所属商户不能为空").sendToTarget();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    App.getInstance().handler.obtainMessage(0, "手机不能为空").sendToTarget();
                    return;
                }
                if (!SystemUtil.isPhoneNumber(phone)) {
                    App.getInstance().handler.obtainMessage(0, "手机号码格式不正确").sendToTarget();
                    return;
                }
                if (selectedProvince == null) {
                    App.getInstance().handler.obtainMessage(0, "所在省不能为空").sendToTarget();
                    return;
                }
                if (selectedCity == null) {
                    App.getInstance().handler.obtainMessage(0, "所在市不能为空").sendToTarget();
                    return;
                }
                if (selectedArea == null) {
                    App.getInstance().handler.obtainMessage(0, "所在区不能为空").sendToTarget();
                    return;
                }
                if (selectedStreet == null) {
                    App.getInstance().handler.obtainMessage(0, "所在街道不能为空").sendToTarget();
                    return;
                }
                // The detail address is looked up again by the same view id as detailadressEv, so
                // both refer to the same EditText.
                String detailaddress = ((EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv)).getText().toString();
                if (TextUtils.isEmpty(detailaddress)) {
                    App.getInstance().handler.obtainMessage(0, "详细地址不能为空").sendToTarget();
                    return;
                }
                if (SystemUtil.containsSpecialChar(detailaddress)) {
                    showToast("详细地址不能包含特殊符号");
                    return;
                }
                // For code clients, a code must have been requested successfully (sentCode) and
                // the code field must be non-blank after trimming before the request is sent.
                if (StringUtils2.isCodeClient(clientType)) {
                    if (!sentCode) {
                        showToast("需先获取验证码");
                        return;
                    }
                    if (StringUtils.isEmpty(code_et.getText().toString().trim())) {
                        showToast("验证码不能为空");
                        return;
                    }
                }
                // Reaching this call guarantees that the merchant and all four location selections
                // are non-null.
                updateAddress(name, phone, detailaddress);
            }
        });


        seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller picker stores the chosen BusiOrg, whose BusiOrgId later goes into the
                // request body.
                new SellerPickDialogFragment().setCallback(new SellerPickDialogFragment.Callback() {
                    @Override
                    public void onSelectedItem(BusiOrgRes.BusiOrg selectedBusiOrg) {
                        EdtAddAddressActivity.this.selectedBusiOrg = selectedBusiOrg;
                        seller.setText(selectedBusiOrg.BusiOrgName);
                    }
                }).show(getSupportFragmentManager(), SellerPickDialogFragment.class.getSimpleName());
            }
        });

        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province list is opened with no parent codes. Picking a province clears
                // city, area and street and their texts, because codes chosen under the previous
                // province would no longer belong to it.
                LocationPickDialogFragment.newInstance(null, null, null).setCallback(new LocationPickDialogFragment.Callback() {
                    @Override
                    public void onSelectedItem(LocRes.Loc loc) {
                        EdtAddAddressActivity.this.selectedProvince = new Province(loc.Code, loc.Name);
                        selectedCity = null;
                        selectedArea = null;
                        selectedStreet = null;
                        EdtAddAddressActivity.this.province.setText(loc.Name);
                        EdtAddAddressActivity.this.city.setText(null);
                        EdtAddAddressActivity.this.area.setText(null);
                        street.setText(null);
                    }
                }).show(getSupportFragmentManager(), LocationPickDialogFragment.class.getSimpleName());
            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a province is chosen, so the levels can only be filled
                // top-down.
                if (selectedProvince != null) {
                    // The picker gets the selected province code so it can list that province's
                    // cities. Choosing a city clears area and street.
                    LocationPickDialogFragment.newInstance(selectedProvince.Province, null, null).setCallback(new LocationPickDialogFragment.Callback() {
                        @Override
                        public void onSelectedItem(LocRes.Loc loc) {
                            EdtAddAddressActivity.this.selectedCity = new City(loc.Code, loc.Name);
                            selectedArea = null;
                            selectedStreet = null;
                            EdtAddAddressActivity.this.city.setText(loc.Name);
                            EdtAddAddressActivity.this.area.setText(null);
                            EdtAddAddressActivity.this.street.setText(null);
                        }
                    }).show(getSupportFragmentManager(), LocationPickDialogFragment.class.getSimpleName());
                }
            }
        });


        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProvince != null && selectedCity != null) {
                    // The province and city codes are both passed, and a new area resets only the
                    // street.
                    LocationPickDialogFragment.newInstance(selectedProvince.Province, selectedCity.City, null).setCallback(new LocationPickDialogFragment.Callback() {
                        @Override
                        public void onSelectedItem(LocRes.Loc loc) {
                            EdtAddAddressActivity.this.selectedArea = new Area(loc.Code, loc.Name);
                            selectedStreet = null;
                            EdtAddAddressActivity.this.area.setText(loc.Name);
                            street.setText(null);
                        }
                    }).show(getSupportFragmentManager(), LocationPickDialogFragment.class.getSimpleName());
                }
            }
        });


        street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProvince != null && selectedCity != null && selectedArea != null) {
                    // Street is the last level; all three parent codes are passed, and choosing
                    // one clears nothing.
                    LocationPickDialogFragment.newInstance(selectedProvince.Province, selectedCity.City, selectedArea.Area).setCallback(new LocationPickDialogFragment.Callback() {
                        @Override
                        public void onSelectedItem(LocRes.Loc loc) {
                            EdtAddAddressActivity.this.selectedStreet = new Street(loc.Code, loc.Name);
                            EdtAddAddressActivity.this.street.setText(loc.Name);
                        }
                    }).show(getSupportFragmentManager(), LocationPickDialogFragment.class.getSimpleName());
                }
            }
        });
        // Both texts open the same chooser with the current userAuthList, and the pick comes back
        // through chooseUserInfo.
        if (StringUtils2.isAuthClient(clientType)) {
            addressNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseUserAuthInfoDialog.newInstance(userAuthList, EdtAddAddressActivity.this)
                            .show(getFragmentManager(), ChooseUserAuthInfoDialog.class.getSimpleName());
                }
            });
            addressPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseUserAuthInfoDialog.newInstance(userAuthList, EdtAddAddressActivity.this)
                            .show(getFragmentManager(), ChooseUserAuthInfoDialog.class.getSimpleName());
                }
            });
        }
        // The listener is attached only when get_code was bound in initView; otherwise the field
        // is null.
        if (StringUtils2.isCodeClient(clientType)) {
            get_code.setOnClickListener(this);
        }
    }


    /**
     * Sends an empty body to "GetUserList". Any parse error or non-"0000" reply is only logged,
     * leaving userAuthList unchanged.
     */
    private void getUserList() {

        try {
            AsyncHttpUtils auth = new AsyncHttpUtils();
            auth.request("", "GetUserList", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int CODE, String body, Throwable error) {
                    try {
                        parseUserListResponse(body);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void parseUserListResponse(String body)
                        throws JSONException {
                    UserAuthInfoResponse res = JsonUtils.fromJson(body, UserAuthInfoResponse.class);
                    if (res == null) {
                        return;
                    }
                    // The list is stored only when the reply code equals "0000".
                    if (res.Code.equals("0000")) {
                        userAuthList = res.Data;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback from ChooseUserAuthInfoDialog. A non-null user fills both read-only texts that
     * submit later reads, and a null choice leaves them unchanged.
     */
    @Override
    public void chooseUserInfo(UserAuthInfoEntity userinfo) {
        if (userinfo != null) {
            addressNameText.setText(userinfo.AUTHNAME);
            addressPhoneText.setText(userinfo.AUTHPHONE);
        }
    }

    /**
     * Builds two representations of the same input. The AddressEntity carries both codes and names
     * and is handed back to the caller on success. The JSON body carries only codes, plus the
     * merchant id and an empty ID. The response handler then branches by client type.
     */
    public void updateAddress(String acceptName, String mobile, String detailaddress) {

        final AddressEntity entity = new AddressEntity();
        entity.setAcceptName(acceptName);//收件人
        entity.setMobile(mobile);//收件人电话
        entity.setProvince(selectedProvince.Province);//所在省
        entity.setCity(selectedCity.City);//所在市
        entity.setArea(selectedArea.Area);//所在区
        entity.setStreet(selectedStreet.Street);
        entity.setProvinceName(selectedProvince.ProvinceName);//所在省
        entity.setCityName(selectedCity.CityName);//所在市
        entity.setAreaName(selectedArea.AreaName);//所在区
        entity.setStreetName(selectedStreet.StreetName);
        entity.setAddress(detailaddress);


        try {
            AsyncHttpUtils auth = null;
            final JSONObject jsonObject = new JSONObject();
            // An empty ID is sent for a new address; on success the id comes back in Data.msg.
            jsonObject.put("ID", "");
            jsonObject.put("AcceptName", acceptName);//收件人
            jsonObject.put("Street", selectedStreet.Street);
            jsonObject.put("Province", selectedProvince.Province);//所在省
            jsonObject.put("City", selectedCity.City);//所在市
            jsonObject.put("Area", selectedArea.Area);//所在区
            jsonObject.put("Address", detailaddress);
            jsonObject.put("Mobile", mobile);//收件人电话
            jsonObject.put("BusiOrgId", selectedBusiOrg.BusiOrgId);
            // The trimmed code is included only for code clients, which matches the submit check
            // that it is non-empty.
            if (StringUtils2.isCodeClient(clientType)) {
                jsonObject.put("Code", code_et.getText().toString().trim());
            }
            // The progress dialog shown here is hidden at the start of the response callback,
            // before parsing.
            showProgressDialog(R.string.loading);
            auth = new AsyncHttpUtils();

            auth.request(jsonObject.toString(), "AddAddress", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int CODE, String body, Throwable error) {
                    try {
                        hideProgressDialog();
                        parseAddAddressResponse(body);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void parseAddAddressResponse(String body)
                        throws JSONException {
                    // A null body shows a generic data error. An unparseable body shows a format
                    // error through the App handler.
                    if (body != null) {
                        CommonRes res = JsonUtils.fromJson(body, CommonRes.class);
                        if (res == null) {
                            App
                                    .getInstance()
                                    .handler
                                    .obtainMessage(0, R.string.data_format_error)
                                    .sendToTarget();
                            return;
                        }
                        // Success needs both Code equal to "0000" and Data.result true. A "0000"
                        // reply with result false shows Data.msg as the failure text.
                        if (!TextUtils.isEmpty(res.Code) && res.Code.equals("0000")) {
                            if (!res.Data.result) {
                                App.getInstance().handler
                                        .obtainMessage(0, res.Data.msg).sendToTarget();
                            } else {
                                // For auth clients, Data.msg is read again from the raw JSON and
                                // used as an order id for getSignaData. The activity stays open so
                                // YqzAuthActivity can be started on top of it.
                                if (StringUtils2.isAuthClient(clientType)) {
                                    JSONObject jo = new JSONObject(body);
                                    String orderId = jo.getJSONObject("Data").getString("msg");
                                    getSignaData(orderId);
                                } else {
                                    ToastUtils.showToast("添加成功");
                                    // Data.msg carries the new address id on success.
                                    entity.setID(res.Data.msg);
                                    // The caller receives the filled entity under "AddressEntity"
                                    // with position 0.
                                    Intent intent = new Intent();
                                    intent.putExtra("AddressEntity", entity);
                                    intent.putExtra("position", 0);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } else {
                            // For any other code, the server's Message is shown, falling back to a
                            // generic data error string when it is empty.
                            App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(res.Message) ? getString(R.string.data_error) : res.Message).sendToTarget();
                        }
                    } else {
                        showToast(R.string.data_error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing for a null or empty order id. Otherwise it posts {"orderid": id} to
     * "GetSignaData", and on a "0000" reply opens YqzAuthActivity with the returned Data string as
     * webUrl plus the order id.
     */
    private void getSignaData(final String orderId) {
        if (orderId == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        try {
            showProgressDialog(R.string.loading);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderId);
            AsyncHttpUtils auth = null;
            auth = new AsyncHttpUtils();
            auth.request(jsonObject.toString(), "GetSignaData", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int CODE, String body, Throwable error) {
                    // The dialog is hidden outside the try block, so it closes even when parsing
                    // throws.
                    hideProgressDialog();
                    try {
                        parseSignaDataResponse(body);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void parseSignaDataResponse(String body) throws JSONException {
                    BaseResponse res = JsonUtils.fromJson(body, BaseResponse.class);
                    if (res == null) {
                        showToast(R.string.data_format_error);
                        return;
                    }
                    // Any code other than "0000" shows the server message and opens nothing.
                    if (!res.Code.equals("0000")) {
                        showToast(res.Message);
                    } else {
                        JSONObject jo = new JSONObject(body);
                        // Data is read as a plain string from the raw body rather than from the
                        // parsed BaseResponse.
                        String webUrl = jo.getString("Data");
                        startActivity(new Intent(EdtAddAddressActivity.this, YqzAuthActivity.class)
                                .putExtra("webUrl", webUrl).putExtra("orderId", orderId));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the get-code view route here; the other views have their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.get_code:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a verification code with an empty body. The server Message is shown whether or not
     * the request succeeded. On success, sentCode is set and get_code is disabled for 60 seconds,
     * showing the remaining seconds.
     */
    private void sendCode() {
        showProgressDialog(R.string.loading);
        AsyncHttpUtils auth = new AsyncHttpUtils();
        auth.request("", "EditAddressGetCode", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int CODE, String body, Throwable error) {
                hideProgressDialog();
                try {
                    parseSendCodeResponse(body);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            private void parseSendCodeResponse(String body) throws JSONException {
                if (body != null) {
                    BaseResponse res = JsonUtils.fromJson(body, BaseResponse.class);
                    if (res == null) {
                        ToastUtils.showToast(R.string.data_format_error);
                        return;
                    }
                    ToastUtils.showToast(res.Message);
                    if (!res.isSuccess()) {
                        return;
                    }
                    // sentCode is never reset in this activity, so once a code was sent, later
                    // submissions pass the sentCode check even after the countdown ends.
                    sentCode = true;
                    get_code.setEnabled(false);
                    // The timer ticks every 1000 ms for 60000 ms, and each tick shows whole
                    // seconds by integer division: 45300 ms left is shown as 45 followed by the
                    // seconds suffix.
                    codeCountDownTimer = new CountDownTimer(60000L, 1000L) {
                        public void onTick(long millisUntilFinished) {
                            get_code.setText(millisUntilFinished / 1000L + "秒");
                        }

                        // When the countdown ends, the button is enabled again with its original
                        // label so another code can be requested.
                        public void onFinish() {
                            get_code.setEnabled(true);
                            get_code.setText(R.string.getcode);
                        }
                    }.start();
                } else {
                    showToast(R.string.data_error);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled here so it stops updating get_code after the activity is
        // destroyed.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Null until the first successful code request, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer codeCountDownTimer;
    /**
     * Set only by a successful "EditAddressGetCode" reply, and read by the submit handler for code
     * clients.
     */
    boolean sentCode;
    TextView get_code;
    EditText code_et;
    View code;
}
