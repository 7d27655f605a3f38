/*
 * Drives an order confirmation screen. It takes cart groups from the launching intent, shows their
 * goods, a delivery address, freight and the account funds that can offset the price, and then
 * submits the order. All state lives in one serializable ConfirmOrderData held in the data field,
 * which is saved with the instance state and is also passed whole to the funds usage screen and
 * taken back from it. On a fresh start the freight, address and funds requests are sent without
 * waiting on each other, and each reply redraws only its own part; the payable total appears only
 * once freight, the funds list and the optimized usage reply are all in. Submitting builds one
 * JSON body from goods, used funds and the payable amount. A success either opens a signing screen
 * or goes straight to payment and closes this screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.pickshopping.adapter.SubmitAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;
import com.elvelin.framework.pickshopping.entity.SubmitGoodsEntity;
import com.elvelin.framework.pickshopping.response.AssetAvailableUsageRes;
import com.elvelin.framework.pickshopping.response.AssetOptimizedUsageRes;
import com.elvelin.framework.pickshopping.response.ConfirmOrderAddressRes;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面。
 */
public class ConfirmOrderActivity extends SuperActivity implements AssetDetailAndUsageDialog.Listener {
    /**
     * Request code for the funds detail and usage screen. Its OK result carries a replacement
     * ConfirmOrderData under the key data.
     */
    public static final int ASSET_DETAIL_USAGE = 2;
    /**
     * Request code for the signing screen. An OK result leads straight to payment through
     * onValidOrder.
     */
    public static final int SIGN_ORDER = 3;
    /**
     * Local broadcast action built from the class name. A sender puts the signed order entity
     * under the extra data, and the receiver stores it in resData before moving on to payment.
     */
    public static final String SIGN_ORDER_SUCEESS = ConfirmOrderActivity.class.getName() + ".SIGN_ORDER_SUCEESS";

    /**
     * Registered twice in onCreate: with the system for the close-page action, and with
     * LocalBroadcastManager for SIGN_ORDER_SUCEESS. onDestroy removes both registrations.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if (intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")) {
                finish();
            } else if (SIGN_ORDER_SUCEESS.equals(intent.getAction())) {
                // The signed result is dropped when no order data exists, because onValidOrder
                // reads the address and cart from it.
                if (data != null) {
                    data.resData = (SubmitOrderResponse.SubmitOrderEntity) intent.getSerializableExtra("data");
                    onValidOrder();
                }
            }
        }
    };

    LinearLayout employ;

    LinearLayout balance;
    LinearLayout quota;
    LinearLayout discount;

    Button submitBtn;
    TextView freight_ratesTv, reality_payTv, totalPriceTv, balanceAmountTv, discountAmountTv, quotaAmountTv;

    // 当前初始化数据。
    ConfirmOrderData data;

    // 订单类型，来自启动参数
    private String orderType = "0";

    // 0-不撤单，1-撤单
    private String cancelOrder = "0";

    private SubmitAdapter submitOrderAdapter;
    FixedListView fixedListView;
    LinearLayout no_addressLayout, freightLayout;
    TextView delivery;
    View addressLayout, addresseeTv;
    TextView no_addressTv, receiverTv, phoneTv, adressTv;
    EditText postscriptEv;
    ScrollView scrollView;

    /**
     * Read once in onCreate. When true, the default address is not fetched and the address is
     * chosen through ChangweiChooseAddressActivity instead.
     */
    boolean isChangWei;

    private TextView employAmountTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTrans(false);
        setContentView(R.layout.submit_activity2);
        // Must be read before initView, which changes the no-address prompt text based on this
        // flag.
        isChangWei = GlobalData.getInstance(App.getInstance()).isChangWeiSaleType();
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvelin.vip.ACTION_GET_CLOSEPAGE");
        this.registerReceiver(receiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(SIGN_ORDER_SUCEESS));

        // This local shadows the field. A restored copy is shown through update() as saved, and
        // freight or asset usage still missing from it is requested again.
        ConfirmOrderData data = savedInstanceState == null ? null : (ConfirmOrderData) savedInstanceState.getSerializable("data");

        // orderType falls back to 0 when the launching intent gives none, and it is sent unchanged
        // as OrderType in every SubmitOrder request.
        Bundle b = getIntent().getExtras();
        orderType = b.getString("OrderType");
        if (orderType == null) {
            orderType = "0";
        }
        // Only a fresh start builds data from the intent and fetches the address.
        if (data == null) {
            initData();
        } else {
            update(data);
            if (data.freight == null) {
                getFreight();
            }
            // getExtraAmount re-sends both funds requests, so a successful available-funds reply
            // replaces any restored funds list with a fresh one.
            if (data.assetInfoAndUsageItems == null || !data.hasRequestedOptAssetUsage) {
                getExtraAmount();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole ConfirmOrderData goes into the bundle, including the chosen address, remark
        // and funds usage, so everything it holds must stay serializable.
        outState.putSerializable("data", data);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Builds data from the intent and shows it, then starts the freight, address and funds
     * requests. Each reply fills its own fields and redraws its own section.
     */
    private void initData() {
        data = createData();
        update(data);
        // When isChangWei is set no address is fetched, so the screen starts on the no-address
        // prompt until the user picks an address.
        if (!isChangWei) {
            getAddress();
        }
        getFreight();

        getExtraAmount();
    }

    /**
     * Builds one request body that lists every cart line (ids, count, unit price in both money
     * fields, channel and supplier) under the first group's BusiOrgId, or an empty string when
     * that id is blank. The same body goes to both funds calls.
     */
    private void getExtraAmount() {
        if (data == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BusiOrgId", StringUtils.defaultIfBlank(data.getDefaultBusiOrgId(), ""));
            JSONArray goodJsonArray = new JSONArray();
            for (TrolleyV2Entity entity : data.goodsTrolleyEntities) {
                for (ProductCartInfoEntity info : entity.Goods) {
                    JSONObject goodObject = new JSONObject();
                    goodObject.put("ProductID", info.ProductID);
                    goodObject.put("GoodsID", info.GoodsID);
                    goodObject.put("GoodsNums", info.Number);
                    goodObject.put("GoodsMoney1", info.SellPrice);
                    goodObject.put("GoodsMoney2", info.SellPrice);
                    goodObject.put("ChannelID", info.ChannelID);
                    goodObject.put("SupplyOrganID", info.SupplyOrganID);

                    goodJsonArray.put(goodObject);
                }
            }
            jsonObject.put("Goods", goodJsonArray);

            getExtraAvailableInfo(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks GetUseFinance for the funds the buyer may use. It keeps only discount, balance and
     * quota entries, each wrapped without a preset usage amount.
     */
    private void getExtraAvailableInfo(final String requestBody) {
        AsyncHttpUtils.post(requestBody, "GetUseFinance", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int code, String response, Throwable error) {
                // The optimized usage request is sent first, before this reply is parsed, so it
                // goes out even when this reply is missing or reports a failure.
                getExtraOptimizedUsageAmount(requestBody);
                AssetAvailableUsageRes res = JsonUtils.fromJson(response, AssetAvailableUsageRes.class);
                if (res == null) {
                    ToastUtils.show("获取可用账款数据异常");
                    return;
                }
                if (res.isSuccess()) {
                    if (res.Data == null || res.Data.UseFinance == null) {
                        // A success with no UseFinance list leaves the list null. The else branch
                        // of the optimized reply is then the only place that creates it.
                        data.assetInfoAndUsageItems = null;
                    } else {
                        data.assetInfoAndUsageItems = new ArrayList<>(res.Data.UseFinance.size());
                        for (AssetInfoAndUsageSubItem src : res.Data.UseFinance) {
                            // Null entries, and entries of any other kind, are skipped.
                            if (src != null) {
                                if (src.isDiscount() || src.isBalance() || src.isQuota()) {
                                    LocalAssetInfoAndUsageSubItem usageItem = new LocalAssetInfoAndUsageSubItem(src);
                                    data.assetInfoAndUsageItems.add(usageItem);
                                }
                            }
                        }
                    }
                    updateAmountView();
                } else {
                    ToastUtils.show(res.Message);
                }
            }
        });
    }

    /**
     * Asks GetFirstFinance for a suggested usage per funds entry. The flag is cleared before
     * sending and set as soon as the callback runs, even for an unparsable or failed reply, so the
     * loading text for the payable amount ends once any reply comes back.
     */
    private void getExtraOptimizedUsageAmount(final String requestBody) {
        setHasRequestedOptAssetUsage(false);
        AsyncHttpUtils.post(requestBody, "GetFirstFinance", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {
                setHasRequestedOptAssetUsage(true);
                AssetOptimizedUsageRes res = JsonUtils.fromJson(response, AssetOptimizedUsageRes.class);
                if (res == null) {
                    ToastUtils.show("获取最优账款使用数据异常");
                    return;
                }
                if (res.isSuccess()) {
                    if (res.Data == null || res.Data.FirstFinance == null)
                        return;
                    // When the available list has entries, each suggestion is matched against it
                    // with isSameWith, and its Money becomes that item's usage. Suggestions that
                    // match nothing are dropped, and a suggestion that matches several items sets
                    // all of them.
                    if (data.assetInfoAndUsageItems != null && data.assetInfoAndUsageItems.size() != 0) {
                        for (AssetInfoAndUsageSubItem usageSubItem : res.Data.FirstFinance) {
                            for (LocalAssetInfoAndUsageSubItem sub : data.assetInfoAndUsageItems) {
                                if (sub.isSameWith(usageSubItem)) {
                                    sub.setUsageMoney(usageSubItem.Money);
                                }
                            }
                        }
                    } else {
                        // Without available entries, the suggestions of the three kinds become the
                        // list themselves, with each usage set to its full Money.
                        if (data.assetInfoAndUsageItems == null)
                            data.assetInfoAndUsageItems = new ArrayList<>(res.Data.FirstFinance.size());

                        for (AssetInfoAndUsageSubItem src : res.Data.FirstFinance) {
                            if (src.isDiscount() || src.isBalance() || src.isQuota()) {
                                LocalAssetInfoAndUsageSubItem usageItem = new LocalAssetInfoAndUsageSubItem(src, true);
                                data.assetInfoAndUsageItems.add(usageItem);
                            }
                        }
                    }

                    updateAmountView();
                } else {
                    ToastUtils.show(res.Message);
                }
            }
        });
    }

    /**
     * Updates the flag and redraws only the payable amount, which switches between the loading
     * text and a number depending on this flag.
     */
    private void setHasRequestedOptAssetUsage(boolean hasRequestedOptAssetUsage) {
        if (data == null)
            return;
        data.hasRequestedOptAssetUsage = hasRequestedOptAssetUsage;
        updateAcualPaymentAmountView();
    }

    /**
     * Fetches the buyer's addresses for the first group's BusiOrgId. The reply goes through
     * setAddress, which picks one of them.
     */
    private void getAddress() {
        if (data == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BusiOrgId", StringUtils.defaultIfBlank(data.getDefaultBusiOrgId(), ""));

            AsyncHttpUtils.post(jsonObject.toString(), "GetAddress", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    ConfirmOrderAddressRes res = JsonUtils.fromJson(response, ConfirmOrderAddressRes.class);
                    if (res == null) {
                        ToastUtils.show("地址数据异常");
                        return;
                    }
                    if (res.isSuccess()) {
                        setAddress(res.Data);
                    } else {
                        ToastUtils.show(res.Message);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the entry marked default, or else the first entry; a null or empty list gives null,
     * which shows the no-address prompt. Example: with three addresses and only the second marked
     * default, the second is picked.
     */
    private void setAddress(List<AddressEntity> addressEntityList) {
        AddressEntity defaultAddress = null;
        if (addressEntityList != null) {
            for (AddressEntity address : addressEntityList) {
                if (address.isDefault()) {
                    defaultAddress = address;
                    break;
                }
            }
            if (defaultAddress == null && addressEntityList.size() > 0) {
                defaultAddress = addressEntityList.get(0);
            }
        }
        setAddress(defaultAddress);
    }

    /**
     * Stores the chosen address and redraws the address block. Nothing happens when no order data
     * exists yet.
     */
    private void setAddress(AddressEntity defaultAddress) {
        if (data != null) {
            data.address = defaultAddress;
            updateAddressView();
        }
    }

    /**
     * Sends the goods total and item count to GetOrderFreightPolicy. The reply's Data value is
     * parsed again from its string form, and its Freight and Desc fill the two freight fields.
     */
    private void getFreight() {
        if (data == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Summoney", data.getProductsTotalPrice());
            jsonObject.put("GoodsNum", data.getProductsNum());

            AsyncHttpUtils.post(jsonObject.toString(), "GetOrderFreightPolicy", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    try {
                        handleFreight(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleFreight(String response) throws JSONException {
                    if (response != null) {
                        JSONObject obj = new JSONObject(response);
                        JSONObject json = new JSONObject(obj.getString("Data"));
                        data.freight = json.getString("Freight");
                        data.freightDesc = json.getString("Desc");
                        updateAmountView();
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
     * Reads the cart groups from the goodsTrolleyEntities extra. isFromTrolley is true only when
     * the istrolley extra equals exactly istrolleytrue.
     */
    private ConfirmOrderData createData() {
        //noinspection unchecked
        return new ConfirmOrderData((ArrayList<TrolleyV2Entity>) this.getIntent().getSerializableExtra("goodsTrolleyEntities"),
                "istrolleytrue".equals(this.getIntent().getStringExtra("istrolley")));
    }

    /**
     * Replaces the held data and redraws every section. Used both for a fresh start and for a
     * restored copy.
     */
    private void update(ConfirmOrderData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if (data == null)
            return;

        updateAddressView();
        updateDeliveryView();
        updateProductsView();
        updateAmountView();
    }

    /**
     * The list shows one row per cart line across all groups, and the total is unit price times
     * count summed over those lines.
     */
    private void updateProductsView() {
        submitOrderAdapter.setData(data.getProductsData());
        totalPriceTv.setText(MoneyFormat.format(data.getProductsTotalPrice()));
    }

    /**
     * Freight, funds and payable amount are redrawn together, because the payable amount depends
     * on the other two.
     */
    private void updateAmountView() {
        updateFreightView();
        updateExtraAmountView();
        updateAcualPaymentAmountView();
    }

    /**
     * 应付款
     */
    private void updateAcualPaymentAmountView() {
        // Shows the loading text until freight, the funds list and the optimized reply are all
        // present, because getAcutalPaymentAmount needs a non-null funds list.
        if (data == null)
            return;

        if (data.isActualPaymentAmountAvailable()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(MoneyFormat.format(data.getAcutalPaymentAmount()));
            // The span runs from the decimal point to the end, so for a text such as 128.50 the
            // part .50 is drawn at 12 dp.
            int start = ssb.toString().indexOf(".");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            ssb.setSpan(sizeSpan, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            reality_payTv.setText(ssb);
        } else {
            reality_payTv.setText(R.string.loading);
        }
    }

    private void updateFreightView() {
        if (data == null)
            return;

        // A zero freight hides the row, but the policy description is still set on the hidden text
        // view. A non-zero freight shows as the formatted amount followed by 元.
        BigDecimal amount = MoneyFormat.parse(data.freight);
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            // 如果是0，隐藏运费行
            freightLayout.setVisibility(View.GONE);
            freight_ratesTv.setText(data.freightDesc);
        } else {
            freightLayout.setVisibility(View.VISIBLE);
            freight_ratesTv.setText(MoneyFormat.format(amount) + "元");
        }
    }

    /**
     * Until the funds list loads, extraAmount returns null and all four totals show as zero.
     */
    private void updateExtraAmountView() {
        if (data != null) {
            ConfirmOrderData.ExtraAmountData extraAmountData = data.extraAmount();
            balanceAmountTv.setText(MoneyFormat.format(extraAmountData == null ? BigDecimal.ZERO : extraAmountData.balanceAmount));
            discountAmountTv.setText(MoneyFormat.format(extraAmountData == null ? BigDecimal.ZERO : extraAmountData.discountAmount));
            quotaAmountTv.setText(MoneyFormat.format(extraAmountData == null ? BigDecimal.ZERO : extraAmountData.availableQuotaAmount));
            employAmountTv.setText(MoneyFormat.format(extraAmountData == null ? BigDecimal.ZERO : extraAmountData.employAmount));
        }
    }

    /**
     * With an address, the name, the phone and one joined line of province, city, area, street and
     * detail are shown, and empty province, city, area or street parts add nothing. Without an
     * address, only the no-address prompt is visible.
     */
    private void updateAddressView() {
        if (data == null)
            return;

        if (data.address != null) {
            no_addressLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            addresseeTv.setVisibility(View.VISIBLE);

            AddressEntity address = data.address;
            receiverTv.setText(address.getAcceptName());
            phoneTv.setText(address.getMobile());

            StringBuilder buffer = new StringBuilder();
            buffer.append(StringUtils.defaultIfEmpty(address.getProvinceName(), ""));
            buffer.append(StringUtils.defaultIfEmpty(address.getCityName(), ""));
            buffer.append(StringUtils.defaultIfEmpty(address.getAreaName(), ""));
            buffer.append(TextUtils.isEmpty(address.getStreetName()) ? "" : address.getStreetName());
            buffer.append(address.getAddressDetails());
            adressTv.setText(buffer);

        } else {
            no_addressLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            addresseeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views first so that later setup and the click handlers can use them. The product
     * adapter created here must exist before updateView calls setData on it.
     */
    private void initView() {
        initToolBar();
        no_addressLayout = (LinearLayout) findViewById(R.id.submit_order_activity_no_addressee_ll);
        no_addressTv = (TextView) findViewById(R.id.submit_order_activity_no_addressee);
        addressLayout = findViewById(R.id.submit_order_activity_addressee_ll);
        receiverTv = (TextView) findViewById(R.id.submit_order_activity_addressee_name);
        phoneTv = (TextView) findViewById(R.id.submit_order_activity_addressee_phone);
        adressTv = (TextView) findViewById(R.id.submit_order_activity_address);
        postscriptEv = (EditText) findViewById(R.id.submit_order_activity_postscriptEv);
        addresseeTv = findViewById(R.id.submit_order_activity_addressee_ashnexTv);

        balance = (LinearLayout) findViewById(R.id.balance);
        discount = (LinearLayout) findViewById(R.id.discount);
        employ = (LinearLayout) findViewById(R.id.employ);
        quota = (LinearLayout) findViewById(R.id.quota);

        balanceAmountTv = (TextView) findViewById(R.id.submit_order_activity_red_envelope_amount);
        quotaAmountTv = (TextView) findViewById(R.id.submit_order_activity_private_amount);
        discountAmountTv = (TextView) findViewById(R.id.submit_order_activity_balance_amount);
        employAmountTv = (TextView) findViewById(R.id.Employ_amount);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        delivery = (TextView) findViewById(R.id.delivery);

        fixedListView = (FixedListView) findViewById(R.id.submit_order_activity_goods_listView);

        totalPriceTv = (TextView) findViewById(R.id.submit_order_activity_pay_totalprice);
        freightLayout = (LinearLayout) findViewById(R.id.submit_order_activity_pay_freight_rates_rl);
        freight_ratesTv = (TextView) findViewById(R.id.submit_order_activity_pay_freight_rates);
        reality_payTv = (TextView) findViewById(R.id.submit_order_activity_pay_reality_pay);
        submitBtn = (Button) findViewById(R.id.submit_order_activity_pay_reality_submitBtn);

        initProductListView();

        // When isChangWei is set, the prompt text is changed to ask the user to pick an address.
        if (isChangWei) {
            no_addressTv.setText("请选择收货地址");
        }

        // The prompt opens a picker: ChangweiChooseAddressActivity for the first group's BusiOrgId
        // when isChangWei is set, otherwise the general address screen. Both return under
        // ADDRESS_REQUEST_CODE.
        no_addressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isChangWei) {
                    if (data != null)
                        ChangweiChooseAddressActivity.startForResult(ConfirmOrderActivity.this, data.getDefaultBusiOrgId(), ApiConstants.ADDRESS_REQUEST_CODE);
                } else {
                    ActivityUtils.startAddressActivity(ConfirmOrderActivity.this, null, ApiConstants.ADDRESS_REQUEST_CODE);
                }
            }
        });

        // Tapping a shown address opens the address screen in select mode for the first group's
        // BusiOrgId, or the isChangWei picker. The tap is ignored when there is no order data.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (data != null) {
                    if (isChangWei) {
                        ChangweiChooseAddressActivity.startForResult(ConfirmOrderActivity.this, data.getDefaultBusiOrgId(), ApiConstants.ADDRESS_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), AddressActivity.class);
                        intent.putExtra("SELECT_MODE", true);
                        intent.putExtra("busiOrgId", data.getDefaultBusiOrgId());
                        startActivityForResult(intent, ApiConstants.ADDRESS_REQUEST_CODE);
                    }

                }
            }
        });

        // Only afterTextChanged is used. Every edit copies the whole remark into data, and
        // onSubmit sends it as Postscript.
        postscriptEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (data != null) {
                    data.remark = s.toString();
                }
            }
        });

        // The balance, discount and quota rows all open the same funds usage screen.
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetDetailAndUsage();
            }
        });

        discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetDetailAndUsage();
            }
        });
        quota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetDetailAndUsage();
            }
        });

        // handleSubmit disables this button while a request runs and enables it again when the
        // reply is handled.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    // 显示账款详细信息及使用详情。
    private void showAssetDetailAndUsage() {
        // Nothing opens until the funds list has loaded. The whole data is passed along, and the
        // OK result of that screen replaces it in onAssetUsageConfirm.
        if (data != null && data.assetInfoAndUsageItems != null) {
            startActivityForResult(new Intent(this, AssetDetailAndUsageActivity.class)
                    .putExtra("data", data), ASSET_DETAIL_USAGE);
        }
    }

    /**
     * Checks run in this order: payable amount ready, address with an ID, receiver name, then
     * phone. The first failure shows a toast and nothing is sent.
     */
    private void submit() {
        if (data != null && data.isActualPaymentAmountAvailable()) {
            if (data.address == null || TextUtils.isEmpty(data.address.getID())) {
                ToastUtils.show("没有收货地址，请先维护收货地址");
                return;
            }

            if (TextUtils.isEmpty(data.address.getAcceptName())) {
                ToastUtils.show(getString(R.string.submit_accept_name_toast));
                return;
            }

            if (TextUtils.isEmpty(data.address.getMobile())) {
                ToastUtils.show(getString(R.string.submit_phone_toast));
            } else {
                onSubmit();
            }
        } else {
            ToastUtils.show(R.string.loading);
        }
    }

    /**
     * Relies on submit having checked the address and the payable amount, since it reads
     * address.getID() and calls getAcutalPaymentAmount directly. The 9990 dialog calls it again
     * after setting cancelOrder.
     */
    private void onSubmit() {
        if (data == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject orderObject = new JSONObject();
            // Payment type and the invoice fields are fixed values, while seller and business org
            // come from the first cart group.
            orderObject.put("PayType", "1");
            orderObject.put("AddressID", data.address.getID());
            orderObject.put("Postscript", data.remark);
            orderObject.put("Invoice", "0");
            orderObject.put("InvoiceTitle", "");
            orderObject.put("InvoiceType", "");
            orderObject.put("SellerID", data.getDefaultSellerID());
            orderObject.put("BusiOrgId", data.getDefaultBusiOrgId());
            orderObject.put("OrderType", orderType);
            orderObject.put("CancelOrder", cancelOrder);
            // SalesType is y when delegate delivery was chosen, and n otherwise.
            orderObject.put("SalesType", data.isDelegateDelivery ? "y" : "n");

            jsonObject.put("Order", orderObject);

            JSONArray goodsArray = new JSONArray();
            for (TrolleyV2Entity entity : data.goodsTrolleyEntities) {
                for (ProductCartInfoEntity info : entity.Goods) {
                    JSONObject goodObject = new JSONObject();
                    goodObject.put("ProductID", info.ProductID);
                    goodObject.put("GoodsID", info.GoodsID);
                    goodObject.put("goodsmoney1", info.SellPrice);
                    goodObject.put("goodsmoney2", info.SellPrice);
                    goodObject.put("GoodsNums", info.Number);
                    goodObject.put("channelid", info.ChannelID);
                    goodObject.put("SupplyOrganID", info.SupplyOrganID);
                    goodObject.put("Division", info.Division);
                    goodObject.put("ErpOrganId", info.ErpOrganId);
                    goodObject.put("saleOrganId", info.saleOrganId);
                    // Only order type 9 adds YfhPkid to each goods line.
                    if (orderType.equals("9")) {
                        goodObject.put("YfhPkid", info.YfhPkid);
                    }

                    goodsArray.put(goodObject);
                }
            }
            jsonObject.put("Goods", goodsArray);

            JSONArray payArray = new JSONArray();
            // 使用的账款信息，有数据则提交，否则上送空数组
            if (data.assetInfoAndUsageItems != null) {
                // Every funds entry is sent, not only those with a usage, and each carries its
                // usageMoney as Money.
                for (LocalAssetInfoAndUsageSubItem info : data.assetInfoAndUsageItems) {
                    JSONObject payObject = new JSONObject();
                    payObject.put("mt", info.mt);
                    payObject.put("Money", info.usageMoney);
                    payObject.put("zkdh", info.zkdh);
                    payObject.put("KKEBE", info.KKEBE);
                    payObject.put("PRCTR", info.PRCTR);
                    payObject.put("State", info.State);
                    payObject.put("BrandID", info.BrandID);
                    payObject.put("BrandName", info.BrandName);
                    payObject.put("SortID", info.SortID);
                    payObject.put("SortName", info.SortName);
                    payObject.put("GoodsID", info.GoodsID);
                    payObject.put("GoodsName", info.GoodsName);

                    payArray.put(payObject);
                }
            }
            jsonObject.put("Pay", payArray);

            BigDecimal amount = data.getAcutalPaymentAmount();
            // The payable amount is sent with two decimals. State is 1 when something remains to
            // pay and 0 when funds cover everything. Example: 60 payable gives State 1 and Money
            // 60.00, while 0 gives State 0 and Money 0.00.
            String offlinePaymentAmount = new DecimalFormat("0.00").format(amount);
            boolean useOfflinePayment = amount.compareTo(BigDecimal.ZERO) == 0;
            JSONObject offlinePaymentObject = new JSONObject();
            offlinePaymentObject.put("State", !useOfflinePayment ? 1 : 0);
            offlinePaymentObject.put("Money", offlinePaymentAmount);

            jsonObject.put("OfflinePayment", offlinePaymentObject);

            handleSubmit(jsonObject.toString());
        } catch (Exception e) {
            // Any failure while building the body is only logged, and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Shows a loading dialog and disables the submit button, which blocks a second tap while the
     * reply is pending.
     */
    private void handleSubmit(String requestBody) {
        DialogUtils.showLoading(ConfirmOrderActivity.this, "正在加载请稍候...");
        submitBtn.setEnabled(false);
        AsyncHttpUtils.post(requestBody, "SubmitOrder", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String response, Throwable error) {

                try {
                    handleReponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Dismisses the dialog and re-enables the button before parsing, so both happen for
            // every reply that reaches this point.
            private void handleReponse(String response) {
                DialogUtils.dismissLoading();
                submitBtn.setEnabled(true);

                SubmitOrderResponse res = JsonUtils.fromJson(response, SubmitOrderResponse.class);
                if (res == null) {
                    showToast(R.string.dataerr);
                    return;
                }
                // Code 0000 means success. The order entity is stored, then either the signing
                // screen opens or payment starts at once.
                if (!TextUtils.isEmpty(res.Code) && res.Code.equals("0000")) {
                    data.resData = res.Data;
                    if (res.Data.shouldSign()) {
                        onSign();
                    } else {
                        onValidOrder();
                    }
                } else if (!TextUtils.isEmpty(res.Code) && res.Code.equals("9990")) {
                    // Code 9990 asks the user to confirm. Confirming sets cancelOrder to 1 and
                    // rebuilds and resends the whole order; declining resets it to 0 and sends
                    // nothing.
                    new AlertDialog.Builder(ConfirmOrderActivity.this).setTitle("温馨提示")
                            .setMessage(res.Message).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 撤单提交
                            cancelOrder = "1";
                            onSubmit();
                        }
                    }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 不撤单
                            cancelOrder = "0";
                        }
                    }).create().show();

                } else {
                    // Any other code shows the server message.
                    showToast(res.Message);
                }
            }
        });
    }

    /**
     * Opens the signing screen with the order PDF URL and the order number. Without a URL nothing
     * opens and the flow stops here, with the button already enabled again.
     */
    private void onSign() {
        if (data == null)
            return;

        SubmitOrderResponse.SubmitOrderEntity res = data.resData;
        if (res != null && StringUtils.isNotEmpty(res.OrderPDFurl)) {
            startActivityForResult(new Intent(this, YqzAuthActivity.class)
                            .putExtra("webUrl", res.OrderPDFurl)
                            .putExtra("orderId", res.OrderNO)
                            .putExtra("type", 0)
                    , SIGN_ORDER);
        }
    }

    /**
     * Needs the stored order entity. It opens the payment screen with the pay amount, order
     * number, pay order id and address; totalPrice and totalScore both carry PayMoney.
     */
    private void onValidOrder() {
        if (data == null || data.resData == null)
            return;

        SubmitOrderResponse.SubmitOrderEntity res = data.resData;

        showToastCustom("订单提交成功");
        Intent intent = new Intent();
        intent.putExtra("totalPrice", res.PayMoney);
        intent.putExtra("orderNo", res.OrderNO);
        intent.putExtra("pay_orderId", res.PayOrderId);
        intent.putExtra("AddrInfo", data.address);
        intent.putExtra("totalScore", res.PayMoney);
        intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
        intent.setClass(getApplicationContext(), PayActivity.class);
        startActivity(intent);

        if (data.isFromTrolley) {
            // 广播已提交的购物车商品
            sendBroadcast(new Intent("com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH")
                    .putExtra("goodsTrolleyEntities", (Serializable) data.goodsTrolleyEntities));
        }

        // Finishes after starting payment, so this screen leaves the back stack.
        this.finish();
    }

    /**
     * The adapter is created once here and refilled later by updateProductsView.
     */
    private void initProductListView() {
        submitOrderAdapter = new SubmitAdapter(getApplicationContext(), 0);
        fixedListView.setFocusable(false);
        fixedListView.setAdapter(submitOrderAdapter);
    }

    /**
     * Installs the toolbar with a custom full-size view. Its back control finishes the screen, and
     * its title shows the order submit string.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().show();

        androidx.appcompat.app.ActionBar.LayoutParams layout = new androidx.appcompat.app.ActionBar.LayoutParams(-1, -1, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, layout);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        v.setBackgroundResource(R.drawable.index_color);

        View backLayout = this.findViewById(R.id.actionbar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText(R.string.order_submit);
    }

    /**
     * The Intent parameter named data shadows the order data field inside this method. Only OK
     * results are handled: an address reply sets the delivery mode and the address, a funds reply
     * swaps in the returned order data, and a signing reply moves on to payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ApiConstants.ADDRESS_REQUEST_CODE) {
                // A list reply goes through the default-or-first choice. Otherwise the single
                // AddressEntity extra is used; when that is null, the no-address prompt shows.
                @SuppressWarnings("unchecked")
                ArrayList<AddressEntity> list = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
                // isDelegate defaults to false, so an address reply without it switches delivery
                // back to the express option.
                setDelivery(data.getBooleanExtra("isDelegate", false));
                if (list == null) {
                    setAddress((AddressEntity) data.getSerializableExtra("AddressEntity"));
                } else {
                    setAddress(list);
                }
            } else if (requestCode == ASSET_DETAIL_USAGE) {
                onAssetUsageConfirm((ConfirmOrderData) data.getSerializableExtra("data"));
            } else if (requestCode == SIGN_ORDER) {
                onValidOrder();
            }
        }
    }

    private void setDelivery(boolean isDelegateDelivery) {
        if (data != null) {
            data.isDelegateDelivery = isDelegateDelivery;
            updateDeliveryView();
        }
    }

    /**
     * Reads data without a null check, so callers must hold order data; updateView and setDelivery
     * both check it first.
     */
    private void updateDeliveryView() {
        delivery.setText(data.isDelegateDelivery ? "J1顺丰 物流承担-本司" : "快递 免邮");
    }

    /**
     * The returned copy replaces the whole order data, so its usage amounts are what the next
     * submit sends.
     */
    private void onAssetUsageConfirm(ConfirmOrderData d) {
        data = d;
        updateAmountView();
    }

    /**
     * This dialog path redraws amounts from the current data without replacing it.
     */
    @Override
    public void onAssetUsageConfirm() {
        updateAmountView();
    }

    /**
     * Groups funds entries under one title item for display; getStasticsData totals them.
     */
    public static class LocalAssetInfoAndUsageItem implements Serializable {
        public LocalAssetInfoAndUsageTitleItem titleItem;

        public List<LocalAssetInfoAndUsageSubItem> items = new ArrayList<>();

        public static class UsageStats {
            BigDecimal usedAmount;
            BigDecimal remainingAmount;

            public UsageStats(BigDecimal usedAmount, BigDecimal remainingAmount) {
                this.usedAmount = usedAmount;
                this.remainingAmount = remainingAmount;
            }
        }

        /**
         * Sums each entry's full Money and its pending tempUsageMoney, and remaining is total
         * minus used. Example: entries of 100 and 50 with pending 30 and 0 give used 30 and
         * remaining 120.
         */
        public UsageStats getStasticsData() {
            if (items == null)
                return null;
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal used = BigDecimal.ZERO;
            for (LocalAssetInfoAndUsageSubItem item : items) {
                total = total.add(MoneyFormat.parse(item.Money));
                used = used.add(MoneyFormat.parse(item.tempUsageMoney));
            }
            BigDecimal surplus = total.subtract(used);
            return new UsageStats(used, surplus);
        }
    }

    public static class LocalAssetInfoAndUsageTitleItem implements Serializable {
        public LocalAssetInfoAndUsageTitleItem(String name, String info) {
            this.name = name;
            this.info = info;
        }

        public String name;
        public String info;
    }

    /**
     * A funds entry that also holds a usage amount. usageMoney is the value sent with the order,
     * while tempUsageMoney is a separate value read by getStasticsData.
     */
    public static class LocalAssetInfoAndUsageSubItem extends AssetInfoAndUsageSubItem {
        public LocalAssetInfoAndUsageSubItem(AssetInfoAndUsageSubItem item) {
            super(item);
        }

        /**
         * With autoFillUsageMoney the usage starts at the entry's full Money, which is how
         * optimized entries are built.
         */
        public LocalAssetInfoAndUsageSubItem(AssetInfoAndUsageSubItem item, boolean autoFillUsageMoney) {
            super(item);
            if (autoFillUsageMoney && item != null)
                setUsageMoney(item.Money);
        }

        /**
         * Every stored usage goes through MoneyFormat.formatMoney.
         */
        public void setUsageMoney(String usageMoney) {
            this.usageMoney = MoneyFormat.formatMoney(usageMoney);
        }

        private String usageMoney;

        public String tempUsageMoney;

        public String getUsageMoney() {
            return usageMoney;
        }

        /**
         * The most specific scope wins: goods name, then category name, then brand name, then 所有业务
         * when none of the IDs is set.
         */
        public String getDesc() {
            if (!StringUtils.isEmpty(this.GoodsID)) {
                return this.GoodsName;
            } else if (!StringUtils.isEmpty(this.SortID)) {
                return this.SortName;
            } else if (!StringUtils.isEmpty(this.BrandID)) {
                return this.BrandName;
            } else {
                return "所有业务";
            }
        }

        /**
         * Returns null for an entry of none of the three kinds. The fetches in this class keep
         * only those three kinds, so the entries they add always have a title.
         */
        public String getTitleName() {
            if (isDiscount()) {
                return "折让";
            } else if (isBalance()) {
                return "账户余额";
            } else if (isQuota()) {
                return "额度";
            } else {
                return null;
            }
        }

        /**
         * Builds 适用于 plus the scope text, then adds the title through appendSegment with the two
         * separators given.
         */
        public String getLongDesc() {
            return StringUtils.builder().append("适用于").append(getDesc())
                    .appendSegment(getTitleName(), "使用的", "：").build();
        }
    }

    /**
     * Holds everything the screen shows or submits. It is saved with the instance state and passed
     * whole to and from the funds screen, so every field must stay serializable.
     */
    public static class ConfirmOrderData implements Serializable {
        List<LocalAssetInfoAndUsageSubItem> assetInfoAndUsageItems;

        /**
         * Returns null before the funds list loads; otherwise it returns the entries whose mt
         * equals the given one, which may be an empty list.
         */
        public List<LocalAssetInfoAndUsageSubItem> getSpecifiedAssetInfoAndUsageItems(String mt) {
            if (assetInfoAndUsageItems == null)
                return null;
            List<LocalAssetInfoAndUsageSubItem> specifiedItems = new ArrayList<>();
            for (LocalAssetInfoAndUsageSubItem item : assetInfoAndUsageItems) {
                if (StringUtils.isEqual(mt, item.mt)) {
                    specifiedItems.add(item);
                }
            }
            return specifiedItems;
        }

        /**
         * Sums usage per kind, and each entry counts under the first kind it matches; employAmount
         * stays zero. Example: balance usages of 30 and 10 and a discount usage of 20 give balance
         * 40, discount 20 and quota 0.
         */
        public ExtraAmountData extraAmount() {
            if (assetInfoAndUsageItems == null)
                return null;

            BigDecimal discountAmount = BigDecimal.ZERO, balanceAmount = BigDecimal.ZERO, quotaAmount = BigDecimal.ZERO,
                    employAmount = BigDecimal.ZERO;

            for (LocalAssetInfoAndUsageSubItem item : assetInfoAndUsageItems) {
                BigDecimal m = MoneyFormat.parse(item.usageMoney);
                if (item.isDiscount()) {
                    discountAmount = discountAmount.add(m);
                } else if (item.isBalance()) {
                    balanceAmount = balanceAmount.add(m);
                } else if (item.isQuota()) {
                    quotaAmount = quotaAmount.add(m);
                }
            }

            return new ExtraAmountData(discountAmount, balanceAmount, quotaAmount, employAmount);
        }

        /**
         * Returns null before the funds list loads, 0 when no entry has this mt, and otherwise the
         * sum of matching usages in BigDecimal string form.
         */
        public String amountOf(String mt) {
            List<LocalAssetInfoAndUsageSubItem> specifiedItems = getSpecifiedAssetInfoAndUsageItems(mt);
            if (specifiedItems == null)
                return null;

            BigDecimal totalAmount = BigDecimal.ZERO;
            for (LocalAssetInfoAndUsageSubItem item : specifiedItems) {
                totalAmount = totalAmount.add(MoneyFormat.parse(item.usageMoney));
            }
            return totalAmount.toString();
        }

        public static class ExtraAmountData implements Serializable {
            public BigDecimal discountAmount, balanceAmount, availableQuotaAmount, employAmount;

            public ExtraAmountData(BigDecimal discountAmount, BigDecimal balanceAmount, BigDecimal quotaAmount, BigDecimal employAmount) {
                this.discountAmount = discountAmount;
                this.balanceAmount = balanceAmount;
                this.availableQuotaAmount = quotaAmount;
                this.employAmount = employAmount;
            }
        }

        /**
         * The seller and business org of the first cart group stand for the whole order. Both are
         * null when there are no groups.
         */
        public String getDefaultSellerID() {
            if (goodsTrolleyEntities != null && goodsTrolleyEntities.size() > 0) {
                return getSellerID(goodsTrolleyEntities.get(0));
            } else {
                return null;
            }
        }

        public String getDefaultBusiOrgId() {
            if (goodsTrolleyEntities != null && goodsTrolleyEntities.size() > 0) {
                return getBusiOrgId(goodsTrolleyEntities.get(0));
            } else {
                return null;
            }
        }

        public String getSellerID(TrolleyV2Entity entity) {
            return entity == null ? null : entity.SellerID;
        }

        public String getBusiOrgId(TrolleyV2Entity entity) {
            return entity == null ? null : entity.BusiOrgId;
        }

        /**
         * Flattens every cart group into display rows, with count and price turned into strings.
         * Returns null when no groups were passed.
         */
        public List<SubmitGoodsEntity> getProductsData() {
            if (goodsTrolleyEntities == null)
                return null;
            List<SubmitGoodsEntity> list = new ArrayList<>();
            for (TrolleyV2Entity entity : goodsTrolleyEntities) {
                for (ProductCartInfoEntity info : entity.Goods) {
                    SubmitGoodsEntity sEntity = new SubmitGoodsEntity();
                    sEntity.setImg(info.IMG);
                    sEntity.setName(info.Name);
                    sEntity.setNumber(String.valueOf(info.Number));
                    sEntity.setPrice(String.valueOf(info.SellPrice));
                    sEntity.setChannelName(info.ChannelName);

                    list.add(sEntity);
                }
            }
            return list;
        }

        // 获取一共订货多少件
        public int getProductsNum() {
            if (goodsTrolleyEntities == null)
                return 0;
            int num = 0;
            for (TrolleyV2Entity entity : goodsTrolleyEntities) {
                for (ProductCartInfoEntity info : entity.Goods) {
                    num += info.Number;
                }
            }
            return num;
        }

        /**
         * Adds unit price times count over every line. Example: 12.50 times 2 plus 3.00 times 1
         * gives 28.00.
         */
        public BigDecimal getProductsTotalPrice() {
            if (goodsTrolleyEntities == null)
                return BigDecimal.ZERO;
            BigDecimal totalPrice = BigDecimal.ZERO;
            for (TrolleyV2Entity entity : goodsTrolleyEntities) {
                for (ProductCartInfoEntity info : entity.Goods) {
                    totalPrice = totalPrice.add(new BigDecimal(info.SellPrice).multiply(BigDecimal.valueOf(info.Number)));
                }
            }
            return totalPrice;
        }

        // 运费、账款及最优扣款数据是否均已获取
        public boolean isActualPaymentAmountAvailable() {
            return freight != null && assetInfoAndUsageItems != null && hasRequestedOptAssetUsage;
        }

        /**
         * Adds the goods total, freight and employ amount, then subtracts all used funds, never
         * going below zero. Example: goods 100, freight 10, and funds of 30 balance and 20
         * discount give 110 minus 50 = 60, while funds of 120 give 0. It calls extraAmount without
         * a null check, so the funds list must be loaded first.
         */
        public BigDecimal getAcutalPaymentAmount() {
            BigDecimal productsTotalPrice = getProductsTotalPrice();
            BigDecimal freightAmount = MoneyFormat.parse(freight);
            ExtraAmountData extraAmount = extraAmount();
            BigDecimal employAmount = extraAmount.employAmount;
            BigDecimal sumExtra = extraAmount.balanceAmount.add(extraAmount.discountAmount).add(extraAmount.availableQuotaAmount);
            BigDecimal reality_pay = productsTotalPrice.add(freightAmount).add(employAmount);

            if (reality_pay.compareTo(sumExtra) <= 0) {
                reality_pay = BigDecimal.ZERO;
            } else {
                reality_pay = reality_pay.subtract(sumExtra);
            }
            return reality_pay;
        }

        public AddressEntity address;
        public List<TrolleyV2Entity> goodsTrolleyEntities;
        public SubmitOrderResponse.SubmitOrderEntity resData;

        /**
         * Freight is kept as returned text. It stays null until the freight reply arrives, which
         * keeps the payable amount on the loading text.
         */
        public String freight;
        public String freightDesc;
        public String info;
        public String remark;
        /**
         * Set from the isDelegate extra of the address reply. It chooses both the delivery text
         * and the SalesType that is sent.
         */
        public boolean isDelegateDelivery;

        // 是否已经请求过最优扣款。在未请求前显示加载中
        public boolean hasRequestedOptAssetUsage;
        /**
         * True when the cart came from the trolley; in that case onValidOrder broadcasts the
         * submitted groups.
         */
        boolean isFromTrolley;
        boolean submitting;

        /**
         * Keeps the list that is passed in, and that same list is read for display, for the
         * requests and for the broadcast.
         */
        public ConfirmOrderData(List<TrolleyV2Entity> goodsTrolleyEntities, boolean isFromTrolley) {
            this.goodsTrolleyEntities = goodsTrolleyEntities;
            this.isFromTrolley = isFromTrolley;
        }
    }
}
