/*
 * Shows the outcome of a payment: status icon and text, amount, recipient, address, order number,
 * and a button set chosen by the pay state. onCreate calls getData first to read the intent
 * extras, and on success getData also starts a server check that may open a shop-property screen.
 * It then sets up a toolbar with a custom title view, fills the views in initView, and wires four
 * buttons to onClick. onClick finishes, reopens payment, opens order detail, or returns to the
 * main screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.PayStateConstants;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.order.activity.OrderDetailInfoActivity;
import com.elvelin.framework.pickshopping.response.CheckOrderIfNeedConfigShopPropertyRes;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDetailActivity extends SuperActivity implements View.OnClickListener {
    TextView payStateTv; //支付状态
    TextView payMoney_numTv; //支付金额
    TextView person_nameTv;//收件人
    TextView person_phoneTv;//电话
    TextView person_adressTv; //收货地址
    TextView order_noTv; //支付的订单号
    ImageView title_img;//支付状态的图标
    Button orderDetailBtn;//查询订单详情按钮
    Button continueBuyBtn;//继续购物按钮；
    Button returnBtn;
    TextView scoreTv;
    /**
     * Shown on screen and sent to the shop-property check and the order detail screen; order_no
     * below goes only to PayActivity as "pay_orderId".
     */
    String orderNo; //最终支付的订单号
    String order_no;//支付的订单号
    long totalScore;//积分

    private AddrInfo addrInfo;
    /**
     * total_fee divided by 100, e.g. "1999" gives 19.99.
     */
    double priceValue;//实际支付金额
    String price;//支付的总金额
    private String payState;//支付状态
    /**
     * Read from preferences with default "1"; "2" hides the name and address views.
     */
    private String order_or_hf;
    String order_state; //订单状态
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.order_paysucess);
        // Must run before initView, which reads priceValue, addrInfo and payState.
        getData();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams clp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
        ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with a null root, hence the InflateParams suppression; the layout params come
        // from clp instead.
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, clp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_pay_detail);
        // The back arrow is hidden, so the screen is left through its buttons.
        findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        initView();
        addlistener();
    }

    private void getData() {
        Intent intent = getIntent();
        order_no = intent.getStringExtra("order_no");//订单号
        orderNo = intent.getStringExtra("orderNo");
        price = intent.getStringExtra("total_fee");//订单金额
        // parseDouble throws on a null or non-numeric total_fee, so that extra is required.
        priceValue = Double.parseDouble(price) / 100.0;
        // The key is the interface's simple name "AddrInfo", the same string onClick uses when
        // passing it on.
        addrInfo = (AddrInfo) intent.getSerializableExtra(AddrInfo.class
                .getSimpleName());
        payState = intent.getStringExtra("PayState"); //支付状态
        // Only a successful payment triggers the shop-property check.
        if (PayStateConstants.PAY_SUCCESS.equals(payState)) {
            checkIfNeedConfigShopProperty();
        }
    }

    /**
     * Posts the order number under "OrderNO" to "GetIsOrderSotre"; the reply arrives after the
     * screen is filled. Any exception while handling it is caught and logged, and the screen stays
     * as it is.
     */
    private void checkIfNeedConfigShopProperty() {
        try {
            JSONObject data = new JSONObject();
            data.put("OrderNO", orderNo);
            AsyncHttpUtils.request(data.toString(), "GetIsOrderSotre", ApiConstants.PICKSHOPPING_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    CheckOrderIfNeedConfigShopPropertyRes res = JsonUtils.fromJson(content, CheckOrderIfNeedConfigShopPropertyRes.class);
                    if (res != null && res.isSuccess()) {
                        // A missing or empty brand list means nothing opens; one or more brands
                        // opens ConfigOrderShopPropertyActivity with the order number and the
                        // list.
                        if (res.Data != null && res.Data.brand != null && res.Data.brand.size() > 0) {
                            //需要设置店铺属性
                            startActivity(new Intent(PayDetailActivity.this, ConfigOrderShopPropertyActivity.class)
                                    .putExtra("orderNo", orderNo)
                                    .putStringArrayListExtra("brands", (ArrayList<String>) res.Data.brand));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        payStateTv = (TextView) findViewById(R.id.order_paysucess_title_payTv);
        payMoney_numTv = (TextView) findViewById(R.id.order_paysucess_payMoney_num);
        person_nameTv = (TextView) findViewById(R.id.order_paysucess_payperson_name);
        person_phoneTv = (TextView) findViewById(R.id.order_paysucess_payperson_phone);
        person_adressTv = (TextView) findViewById(R.id.order_paysucess_payperson_adress);
        order_noTv = (TextView) findViewById(R.id.order_paysucess_order_no);
        title_img = (ImageView) findViewById(R.id.order_paysucess_title_img);
        orderDetailBtn = (Button) findViewById(R.id.order_paysucess_orderDetailBtn);
        continueBuyBtn = (Button) findViewById(R.id.order_paysucess_continueBuyBtn);
        scoreTv = (TextView) findViewById(R.id.order_paysucess_payMoney_score);
        order_or_hf = AppPreferences.getInstance().getPreferences().getString("order_or_hf", "1");
        payMoney_numTv.setText("金额￥：" + PriceFormatter.format(priceValue));
        // addrInfo must be non-null, so the "AddrInfo" extra is required.
        person_nameTv.setText(addrInfo.getAddrName());//收件人
        person_adressTv.setText(addrInfo.getAddr());//收货地址
        order_noTv.setText(orderNo);//最终支付的订单号
        // payState.equals throws when the "PayState" extra is absent; a value matching none of the
        // branches leaves the layout's own icon, text and buttons.
        if (payState.equals(PayStateConstants.PAY_SUCCESS)) {//支付成功之后显示的界面
            title_img=(ImageView) this.findViewById(R.id.order_paysucess_title_img);
            title_img.setImageResource(R.drawable.order_ok_big_icon);//图标
            payStateTv.setText("支付成功");
            order_state = "待发货";
            findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.GONE);
            continueBuyBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.INVISIBLE);

            orderDetailBtn.setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);
            continueBuyBtn.setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);
            findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg_green);

        } else if (payState.equals(PayStateConstants.PAY_FAILED)) {//支付失败时都转换成 “继续付款”按钮
            title_img=(ImageView) this.findViewById(R.id.order_paysucess_title_img);
            title_img.setImageResource(R.drawable.order_error_big_icon);//图标
            payStateTv.setText("支付失败");
            order_state = "待付款";
            findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
            continueBuyBtn.setVisibility(View.INVISIBLE);
            findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);

            orderDetailBtn.setBackgroundResource(R.drawable.pickshopping_putaway_bg);
            findViewById(R.id.order_paysucess_continuePayBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
            findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
        } else if (payState.equals(PayStateConstants.PAY_CANCELLED) || payState.equals(PayStateConstants.PAY_UNKNOWN)) {
            title_img=(ImageView) this.findViewById(R.id.order_paysucess_title_img);
            title_img.setImageResource(R.drawable.order_error_big_icon);//图标
            payStateTv.setText(payState.equals(PayStateConstants.PAY_CANCELLED) ? "支付取消" : "支付结果未知或失败");
            order_state = "待付款";
            findViewById(R.id.order_paysucess_returnBtn).setVisibility(View.VISIBLE);
            continueBuyBtn.setVisibility(View.INVISIBLE);
            findViewById(R.id.order_paysucess_continuePayBtn).setVisibility(View.VISIBLE);

            orderDetailBtn.setBackgroundResource(R.drawable.pickshopping_putaway_bg);
            findViewById(R.id.order_paysucess_continuePayBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
            findViewById(R.id.order_paysucess_returnBtn).setBackgroundResource(R.drawable.pickshopping_putaway_bg);
        }

        // Any value other than "2", including the default "1", shows recipient and address.
        if (order_or_hf.equals("2")) {
            person_nameTv.setVisibility(View.GONE);
            person_adressTv.setVisibility(View.GONE);

        } else {
            person_nameTv.setVisibility(View.VISIBLE);
            person_adressTv.setVisibility(View.VISIBLE);
        }

    }

    private void addlistener() {
        orderDetailBtn.setOnClickListener(this);
        continueBuyBtn.setOnClickListener(this);
        // All four buttons go to onClick; the continue-pay and return buttons have no fields, so
        // they are looked up by id.
        findViewById(R.id.order_paysucess_continuePayBtn).setOnClickListener(this);
        findViewById(R.id.order_paysucess_returnBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is reused by the cases that navigate; the return case never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.order_paysucess_returnBtn://返回
                finish();
                break;

            case R.id.order_paysucess_continuePayBtn://继续付款
                intent.setClass(this, PayActivity.class);
                // Passes the converted amount, not the original total_fee, e.g. 19.99 becomes
                // "19.99".
                intent.putExtra("totalPrice", String.valueOf(priceValue));
                intent.putExtra("AddrInfo", addrInfo);
                intent.putExtra("pay_orderId", order_no);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
                startActivity(intent);
                // Finishing here keeps the result screen from staying behind the new payment
                // screen.
                finish();
                break;

            case R.id.order_paysucess_orderDetailBtn://订单详情
                intent.setClass(this, OrderDetailInfoActivity.class);
                // The detail screen receives orderNo under the key "OrderId".
                intent.putExtra("OrderId", orderNo);
                startActivity(intent);
                break;

            case R.id.order_paysucess_continueBuyBtn: //继续购物
                intent.setClass(this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Serializable so it can travel as an intent extra between this screen and PayActivity.
     */
    public interface AddrInfo extends Serializable {
        String getAddrName();//收件人名称

        String getAddr();//收货地址
    }


}
