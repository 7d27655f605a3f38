/*
 * Lets the user pick or type a recharge amount for an order, saves a pre-order with the recharge
 * service, and passes the returned order number to PayActivity. Preset amounts load into a
 * three-column grid, and tapping one copies its Money into the amount field. That field is the
 * only value the pay button checks and sends. A checkout opens only when the service answers with
 * Code "0000", a true result and a non-empty OrderID.
 */
package com.elvelin.framework.rechargeRecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.adapter.RechargeMoneyListAdapter;
import com.elvelin.framework.rechargeRecord.entity.RechargeMoneyEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeMoneyRespone;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePayActivity extends SuperActivity implements View.OnClickListener, RechargeMoneyListAdapter.OnActionListener {

    RecyclerView moneyRecycleView;
    EditText moneyInput;
    EditText parRemarkInput;
    String orderId;
    Button payButton;

    RechargeMoneyListAdapter listAdapter;
    RechargeMoneyRespone response;
    /**
     * Preset amounts, replaced only by a non-empty server result.
     */
    ArrayList<RechargeMoneyEntity> dataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.activity_recharge_pay);
        initData();
        createUI();
        getDataFromNet();
    }

    private void initData() {
        dataSource = new ArrayList<>();
        // The order list screen writes this as a String extra. When it is absent the value is
        // null, and org.json's put then leaves OrderID out of the request.
        orderId = (String) getIntent().getSerializableExtra("orderId");
    }

    private void createUI() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.pay_action_button).setOnClickListener(this);
        moneyInput = findViewById(R.id.money_input);
        parRemarkInput = findViewById(R.id.pay_remark_input);
        moneyRecycleView = findViewById(R.id.money_recycle_view);
        payButton = findViewById(R.id.pay_action_button);

        moneyRecycleView.setFocusable(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        moneyRecycleView.setLayoutManager(layoutManager);
        listAdapter = new RechargeMoneyListAdapter(this, this);
        moneyRecycleView.setAdapter(listAdapter);
    }

    public void getDataFromNet() {
        try {
            showProgressDialog(R.string.loading);
            AsyncHttpUtils.request("", ApiConstants.RECHARGE_MONEY_LIST, ApiConstants.RECHARGE_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String responseMsg, Throwable err) {
                    try {
                        handleResponse(responseMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responseMsg) throws JSONException {
                    hideProgressDialog();
                    if (responseMsg == null) {
                        showToast(R.string.dataerr);
                    } else {
                        response = JsonUtils.fromJson(responseMsg, RechargeMoneyRespone.class);
                        // As in the order list, an empty or unparsable result leaves the previous
                        // presets in the grid; at first there are none.
                        if (response != null && response.Data != null && response.Data.size() > 0) {
                            dataSource = new ArrayList<>(response.Data);
                        }
                        listAdapter.reloadData(dataSource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePreOrder() {
        try {
            showProgressDialog(R.string.loading);
            // The amount is sent exactly as typed; the only check before this call is that it is
            // non-empty.
            String money = moneyInput.getText().toString();
            String remark = parRemarkInput.getText().toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OrderID", orderId);
            jsonObject.put("SUMMMONEY", money);
            jsonObject.put("REMARK", remark);
            // The progress dialog shown above is hidden only in the reply handler.
            AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.SAVE_PRE_ORDER, ApiConstants.RECHARGE_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String responseMsg, Throwable err) {
                    try {
                        handleResponse(responseMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }

                private void handleResponse(String responseMsg) throws JSONException {
                    hideProgressDialog();
                    if (responseMsg == null) {
                        showToast(R.string.dataerr);
                    } else {
                        JSONObject json = new JSONObject(responseMsg);
                        // Only Code "0000" counts as success, and any other code shows Message.
                        // Missing keys throw a JSONException, which onResponse reports after the
                        // dialog is already hidden.
                        if (json.getString("Code").equals("0000")) {
                            JSONObject data = json.getJSONObject("Data");
                            // result defaults to false when absent, but msg and OrderID are read
                            // with getString, so a body with result true and no msg throws before
                            // checkout opens.
                            boolean result = data.optBoolean("result");
                            String msg = data.getString("msg");
                            // This local hides the orderId field, so checkout uses the number the
                            // service returns rather than the one from the intent.
                            String orderId = data.getString("OrderID");
                            if (result) {
                                goCheckstand(orderId);
                            } else {
                                showToast(msg);
                            }
                        } else {
                            showToast(json.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                finish();
                break;
            }
            case R.id.pay_action_button: {
                // An empty field shows a prompt instead of calling the service; whitespace or
                // non-numeric text passes this check.
                if (moneyInput.getText().toString().length() > 0) {
                    savePreOrder();
                } else {
                    showToast("请输入充值金额！");
                }
                break;
            }
        }
    }

    @Override
    public void moneySelected(RechargeMoneyEntity data) {
        // The chosen preset replaces whatever the user typed, so a later pay press sends that
        // preset.
        moneyInput.setText(data.Money);
    }

    public void goCheckstand(String orderno) {
        // An empty order number does nothing and shows no message.
        if (orderno.length() > 0) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("orderType", "2");
            intent.putExtra("orderNo", orderno);
            intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard handling as the order list screen: a press outside the focused field hides
        // the soft keyboard, and other actions bypass SuperActivity's dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * Returns true only for a touch strictly outside the focused EditText's window bounds, so
     * tapping the other input field first hides the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
