/*
 * Shows the outcome of paying one order: it takes the order number from the launching intent and
 * posts it to the pay-result service. From the reply it fills the icon, status text, pay number,
 * time and amount. onCreate must run initData before the query so orderId is set, and createUI
 * before any reply so the views that fillView writes to are bound. A confirmed payment is
 * broadcast as ACTION_ORDER_PAY_SUCCESS, which the record list listens for to reload. Otherwise
 * the continue button offers a new attempt through PayActivity.
 */
package com.elvelin.framework.rechargeRecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.vip.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePayResultActivity extends SuperActivity implements View.OnClickListener {

    ImageView payResultIcon;
    TextView payResultDesc;
    TextView orderIdText;
    TextView payMoneyText;
    TextView payDateText;
    Button continueButton;
    /**
     * Order number from the "orderNo" extra; it is both the query key and the number handed to
     * PayActivity when the user pays again.
     */
    String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.activity_recharge_pay_result);
        initData();
        createUI();
        queryPreOrderPayResult();
    }

    private void initData()
    {
        orderId=getIntent().getStringExtra("orderNo");
    }

    private void createUI() {
        findViewById(R.id.continue_pay_nutton).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        payResultIcon=findViewById(R.id.pay_result_icon);
        payResultDesc=findViewById(R.id.pay_result_desc);
        orderIdText=findViewById(R.id.order_id);
        payMoneyText=findViewById(R.id.pay_money);
        payDateText=findViewById(R.id.pay_date);
        continueButton=findViewById(R.id.continue_pay_nutton);
    }

    /**
     * Shows the loading dialog, then sends {"OrderID": orderId} under PAY_RESULT_ACTION; the reply
     * comes back through onResponse, which passes the body to handleQueryResponse.
     */
    public void queryPreOrderPayResult() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("OrderID", orderId);
            AsyncHttpUtils http = new AsyncHttpUtils();
            http.request(json.toString(), ApiConstants.PAY_RESULT_ACTION, ApiConstants.PAY_RESULT_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int errorCode, String json, Throwable errorMsg) {
                    try {
                        handleQueryResponse(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }

                private void handleQueryResponse(String json) throws JSONException {
                    // Dismissing the dialog first closes it on every path, including those that
                    // throw later.
                    hideProgressDialog();
                    if (json == null) {
                        showToast(R.string.dataerr);
                    } else {
                        JSONObject data = new JSONObject(json);
                        // Only Code "0000" carries Data; any other code shows Message. A missing
                        // key throws JSONException, which the catch in onResponse reports.
                        if(data.getString("Code").equals("0000"))
                        {
                            data=data.getJSONObject("Data");
                            String payState=data.getString("PayState");
                            String payTime=data.getString("PayDate");
                            String payMoney=data.getString("PayMoney");
                            // This local shadows the orderId field, so the field keeps the intent
                            // value for the continue button while the screen shows PayNo.
                            String orderId=data.getString("PayNo");
                            fillView(orderId,payState,payTime,payMoney);
                        }
                        else
                        {
                            showToast(data.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while building or sending the request reach here; reply errors are
            // handled in onResponse.
            e.printStackTrace();
        }
    }

    /**
     * Changes nothing unless both orderId and payState are non-null; then it sets the result look
     * and the three detail lines.
     */
    private void fillView(String orderId,String payState,String payTime,String payMoney)
    {
        if(orderId!=null && payState!=null)
        {
            // 3 is the only state shown as success; any other number counts as failure. A
            // non-numeric PayState throws, which onResponse reports, leaving the views unfilled.
            if(Integer.parseInt(payState)==3)
            {
                // Lets RechargeRecordListActivity, while its receiver is registered, refetch its
                // records.
                sendBroadcast(new Intent("com.elvelin.vip.ACTION_ORDER_PAY_SUCCESS"));
                payResultIcon.setImageResource(R.drawable.order_ok_big_icon);
                payResultDesc.setText("支付成功");
                continueButton.setVisibility(View.GONE);
            }
            else
            {
                payResultIcon.setImageResource(R.drawable.order_error_big_icon);
                payResultDesc.setText("支付失败");
                continueButton.setVisibility(View.VISIBLE);
            }
            orderIdText.setText("支付单号："+orderId);
            payDateText.setText("支付时间："+payTime);
            //格式化金额
            DecimalFormat df = new DecimalFormat("##.##");
            // "##.##" keeps at most two decimals and drops trailing zeros: "100.00" shows as "100"
            // and "12.50" as "12.5". PayMoney must be numeric, or this throws after the status
            // lines are already filled.
            payMoney=df.format(Double.parseDouble(payMoney));
            payMoneyText.setText("支付金额：¥"+payMoney);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.continue_pay_nutton:
                //跳转至支付界面
                Intent intent=new Intent(this, PayActivity.class);
                // Retries payment with orderType "2" and the original order number. finish() takes
                // this screen off the back stack, so leaving PayActivity does not return to the
                // old result.
                intent.putExtra("orderType","2");
                intent.putExtra("orderNo",orderId);
                intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }
}
