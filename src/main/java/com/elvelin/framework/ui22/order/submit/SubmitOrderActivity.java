/*
 * Order confirmation screen that reads the order id, trolley contents, address and flags from the
 * launching intent and hands them to a SubmitOrderViewModel. It then renders that model's LiveData
 * (address, freight, extra amounts, pay amount and submitting state) into the views bound in
 * initView. Taps either go back to the view model through submit, or go out to the address pickers
 * and FinanceDialog. Action events from the view model drive a confirm dialog, a signing screen or
 * onValidOrder. A valid order opens PayActivity, notifies others and finishes, while picker
 * results are written straight into the view model's LiveData.
 */
package com.elvelin.framework.ui22.order.submit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.pickshopping.ui.ChangweiChooseAddressActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.address.AddressListActivity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import base.ActionEvent;
import config.AppConfig;
import events.AppEvents;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubmitOrderActivity extends AppCompatActivity {
    /**
     * Request code for YqzAuthActivity, matched in onActivityResult; it must differ from
     * AppConfig.ADDRESS_REQUEST_CODE, because that code is tested first and returns early.
     */
    public static final int SIGN_ORDER/*主动签章*/ = 3;

    SubmitOrderViewModel viewModel;

    /**
     * Resolved once in onCreate and used for the colored spans of the count and the amounts.
     */
    int mainColor;

    /**
     * Chooses which address picker changeAddress opens; it is computed in onCreate and also passed
     * to the view model.
     */
    boolean isChangWei;
    // 是否允许修改地址
    boolean addressChangable;
    RecyclerView recyclerView;

    TextView noAddressTv;
    View addressLayout;
    TextView ico;
    TextView receiverTv;
    TextView phoneTv;
    TextView adressTv;

    View freightLayout;
    TextView freight_ratesTv;

    View balance;
    TextView balanceAmountTv;

    View discount;
    TextView discountAmountTv;

    View quota;
    TextView quotaAmountTv;

    TextView delivery;
    EditText postscriptEv;

    TextView totalPriceTv;
    TextView total;
    TextView submitBtn;

    /**
     * Raw OrderType extra, passed to the view model and tested with StatusCodes.isCodeNine both
     * for isChangWei and for how onValidOrder reports back.
     */
    String orderType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_order_activity);

        mainColor = ContextCompat.getColor(this, R.color.main);
        orderType = getIntent().getStringExtra("OrderType");
        // isCodeNine order types always get false; any other type gets true when either the shared
        // CommonViewModel selection or the isChangWei extra is set.
        isChangWei = !StatusCodes.isCodeNine(orderType) && (CommonViewModel.getInstance(App.getInstance()).isChangWeiSelected() ||
                getIntent().getBooleanExtra("isChangWei", false));
        // Defaults to true when the extra is absent; it gates only changeAddress, while
        // onValidOrder reads the view model's own addressChangable.
        addressChangable = getIntent().getBooleanExtra("addressChangable", true);

        // ViewModelProvider calls this factory only when no SubmitOrderViewModel exists yet for
        // this activity, so after a configuration change the kept instance is reused and the
        // extras are not read again.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The istrolley extra becomes true only for the exact string "istrolleytrue"; a
                // missing extra gives false.
                return (T) new SubmitOrderViewModel(SubmitOrderActivity.this.getApplication(),
                        getIntent().getStringExtra("orderId"), isChangWei,
                        (ArrayList<TrolleyV2Entity>) getIntent().getSerializableExtra("goodsTrolleyEntities"),
                        (AddressEntity) getIntent().getSerializableExtra("address"), orderType,
                        "istrolleytrue".equals(getIntent().getStringExtra("istrolley")));
            }
        }).get(SubmitOrderViewModel.class);
        viewModel.addressLoading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The same empty-address view shows a loading text while the address is being
                // fetched and a prompt to choose one otherwise; null counts as not loading.
                noAddressTv.setText(Boolean.TRUE.equals(aBoolean) ? R.string.loading : R.string.please_choose_or_weihu_receive_address);
            }
        });
        viewModel.address.observe(this, new Observer<AddressEntity>() {
            @Override
            public void onChanged(AddressEntity address) {
                // A null address shows the clickable prompt in place of the address card.
                if (address == null) {
                    noAddressTv.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    return;
                }
                // Takes the first character of the receiver name for the ico view, so the name is
                // expected to be non-empty.
                ico.setText(address.getAcceptName().substring(0, 1));
                receiverTv.setText(address.getAcceptName());
                phoneTv.setText(address.getMobile());
                adressTv.setText(address.Address);

                noAddressTv.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
            }
        });
        // The delivery label needs both hasAddress and freight, so LD.observe2 drives it from the
        // two LiveData together.
        LD.observe2(viewModel.hasAddress, viewModel.freight, this, new LD.OnChanged2<Boolean, GetFreightRes.Data>() {
            @Override
            public void onChanged(Boolean hasAddress, GetFreightRes.Data freight) {
                // A null hasAddress clears the label and true shows the fixed carrier text. False
                // shows the express text, with a free-shipping suffix only when freight is loaded
                // and parses to zero or less: Freight "0" gives the suffix and "8" does not.
                delivery.setText(hasAddress == null ? null : hasAddress ? "J1顺丰" + " 物流承担-本司" :
                        (freight != null && DecimalUtil.parseDecimal(freight.Freight).compareTo(BigDecimal.ZERO) <= 0) ?
                                "快递" + "  免邮" : "快递");
            }
        });
        viewModel.extraAmount.observe(SubmitOrderActivity.this, new Observer<ExtraAmountData>() {
            @Override
            public void onChanged(ExtraAmountData extraAmountData) {
                // Nothing is redrawn until the view model publishes amounts.
                if (extraAmountData == null) {
                    return;
                }
                setAmountText(balanceAmountTv, extraAmountData.balanceAmount);
                setAmountText(discountAmountTv, extraAmountData.discountAmount);
                setAmountText(quotaAmountTv, extraAmountData.availableQuotaAmount);
            }

            // Prefixes ¥ and shrinks the first character and the last three to 10dp; if
            // formatDecimal gives "12.50", the text is "¥12.50" and the small spans cover "¥" and
            // ".50".
            private void setAmountText(TextView tv, BigDecimal amount) {
                SpannableString ss = new SpannableString("¥" + DecimalUtil.formatDecimal(amount));
                ss.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(10, true), ss.length() - 3, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            }
        });
        viewModel.freight.observe(SubmitOrderActivity.this, new Observer<GetFreightRes.Data>() {
            @Override
            public void onChanged(GetFreightRes.Data data) {
                if (data == null) {
                    return;
                }
                BigDecimal freight = DecimalUtil.parseDecimal(data.Freight);
                // compareTo ignores scale, so "0" and "0.00" both hide the freight row, while any
                // other value, negatives included, is shown.
                if (freight.compareTo(BigDecimal.ZERO) == 0) {
                    freightLayout.setVisibility(View.GONE);
                    return;
                }
                // Same styling as setAmountText: a small ¥ and small last three characters.
                SpannableString ss = new SpannableString("¥" + DecimalUtil.formatDecimal(freight));
                ss.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(10, true), ss.length() - 3, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                freight_ratesTv.setText(ss);
                freightLayout.setVisibility(View.VISIBLE);
            }
        });
        viewModel.payAmount.observe(this, new Observer<BigDecimal>() {
            @Override
            public void onChanged(BigDecimal amount) {
                // A null pay amount means it is not calculated yet, so a loading text is shown
                // instead.
                if (amount == null) {
                    total.setText(R.string.loading);
                    return;
                }
                // totalCount is read from the view model rather than observed, so the count on
                // screen only changes when payAmount fires.
                String countStr = viewModel.totalCount + "";
                SpannableStringBuilder ss = new SpannableStringBuilder("共" + countStr + "件，" + "实付：" +
                        "" + "¥" + DecimalUtil.formatDecimal(amount));
                String ssStr = ss.toString();
                int first = ssStr.indexOf("¥");
                int end = ssStr.length();
                // The count starts right after the leading character. For 3 items and an amount
                // that formats as 45.00, the text is "共3件，实付：¥45.00": [1,2) colors the count, ¥
                // sits at index 7, [7,end) is colored, and ¥ and ".00" are shrunk.
                ss.setSpan(new ForegroundColorSpan(mainColor), 1, 1 + countStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(mainColor), first, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(10, true), first, first + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(10, true), ss.length() - 3, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                total.setText(ss);
            }
        });
        // Activation needs address, extra amounts and freight all loaded and no submit running.
        // setActivated only changes how the button looks: the click listener calls submit
        // regardless, and submit checks just the submitting flag.
        LD.observe4(viewModel.address, viewModel.extraAmount, viewModel.freight, viewModel.submitting, this, new LD.OnChanged4<AddressEntity, ExtraAmountData, GetFreightRes.Data, Boolean>() {
            public void onChanged(AddressEntity address, ExtraAmountData extraAmountData, GetFreightRes.Data freight, Boolean submitting) {
                submitBtn.setActivated(address != null && extraAmountData != null && freight != null && !Boolean.TRUE.equals(submitting));
            }
        });
        viewModel.actionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                if (actionEvent == null) {
                    return;
                }
                // Codes 10, 11 and 12 are handled as below; any other code is ignored.
                switch (actionEvent.code) {
                    case 10:
                        // The dialog shows the event's data as a String; confirming resubmits with
                        // cancelOrder true, and cancelling does nothing.
                        new AlertDialog.Builder(SubmitOrderActivity.this).setTitle("温馨提示").setMessage((String) actionEvent.data)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        submit(true);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                    case 11:
                        // Signing opens only when the submitted entity exists and has an
                        // OrderPDFurl; its result comes back as SIGN_ORDER and then runs
                        // onValidOrder, otherwise this event does nothing.
                        SubmitOrderResponse.SubmitOrderEntity bean = viewModel.submitOrderEntity;
                        //跳转签章页面
                        if (bean != null && StringUtil.isNotEmpty(bean.OrderPDFurl))
                            startActivityForResult(new Intent(SubmitOrderActivity.this, YqzAuthActivity.class)
                                            .putExtra("webUrl", bean.OrderPDFurl).putExtra("orderId", bean.OrderNO)
                                            .putExtra("type", 2).putExtra("subType", "0"),
                                    SIGN_ORDER);
                        break;
                    case 12:
                        onValidOrder();
                        break;
                }
            }
        });
        // Views are bound after the observers are registered. LiveData observed with this activity
        // delivers only once the activity is started, after onCreate returns, so the view fields
        // are set by then.
        initView();
    }

    private void initView() {
        noAddressTv = findViewById(R.id.emptyview);
        addressLayout = findViewById(R.id.layout);
        ico = findViewById(R.id.ico);
        receiverTv = findViewById(R.id.receiver);
        phoneTv = findViewById(R.id.phone);
        adressTv = findViewById(R.id.address);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        List<ProductCartInfoEntity> goodsEntities;
        // A single trolley shows its Goods list as is. Several trolleys are flattened into a new
        // list in trolley order, and an empty trolleyList gives an empty list.
        if (viewModel.trolleyList.size() == 1) {
            goodsEntities = viewModel.trolleyList.get(0).Goods;
        } else {
            goodsEntities = new ArrayList<>();
            for (TrolleyV2Entity trolley : viewModel.trolleyList) {
                goodsEntities.addAll(trolley.Goods);
            }
        }
        recyclerView.setAdapter(new SubmitGoodsAdapter(goodsEntities));

        delivery = findViewById(R.id.delivery);
        postscriptEv = findViewById(R.id.remark);

        totalPriceTv = findViewById(R.id.trolley_total);
        // The label before ¥ is five characters, so ¥ sits at index 5: [5,6) is shrunk, the last
        // three characters are shrunk, and [5,end) is colored.
        SpannableString totalPriceSS = new SpannableString("商品金额：" + "¥" + DecimalUtil.formatDecimal(viewModel.totalPrice));
        totalPriceSS.setSpan(new AbsoluteSizeSpan(10, true), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPriceSS.setSpan(new AbsoluteSizeSpan(10, true), totalPriceSS.length() - 3, totalPriceSS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPriceSS.setSpan(new ForegroundColorSpan(mainColor), 5, totalPriceSS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPriceTv.setText(totalPriceSS);

        balance = findViewById(R.id.balance);
        discount = findViewById(R.id.discount);
        quota = findViewById(R.id.quota);
        balanceAmountTv = findViewById(R.id.balance_amount);
        quotaAmountTv = findViewById(R.id.quotation_amount);
        discountAmountTv = findViewById(R.id.discount_amount);

        freightLayout = findViewById(R.id.submit_order_activity_pay_freight_rates_rl);
        freight_ratesTv = findViewById(R.id.submit_order_activity_pay_freight_rates);
        total = findViewById(R.id.total);
        submitBtn = findViewById(R.id.submit);

        // The empty prompt and the address card both lead to changeAddress.
        noAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAddress();
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAddress();
            }
        });
        // The balance, discount and quota rows all open the same FinanceDialog.
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetDetailAndUsage();
            }
        });
        discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetDetailAndUsage();
            }
        });
        quota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetDetailAndUsage();
            }
        });
        // A normal tap submits with cancelOrder false; only the confirm dialog of action 10 sends
        // true.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
    }

    /**
     * Shows a toast and stops when addressChangable is false. Otherwise it opens the picker
     * matching isChangWei, and both pickers report back through ADDRESS_REQUEST_CODE into
     * onActivityResult.
     */
    private void changeAddress() {
        if (!addressChangable) {
            ToastUtil.showMessage("当前状态不可以更换地址");
            return;
        }
        if (isChangWei) {
            ChangweiChooseAddressActivity.startForResult(this, viewModel.getBusiOrgId(), AppConfig.ADDRESS_REQUEST_CODE);
        } else {
            AddressListActivity.select(this, viewModel.getBusiOrgId(), AppConfig.ADDRESS_REQUEST_CODE);
        }
    }

    private void showAssetDetailAndUsage() {
        new FinanceDialog().show(getSupportFragmentManager(), FinanceDialog.class.getSimpleName());
    }

    /**
     * Ignores taps while the view model says a submit is running; the remark text is sent as the
     * postscript.
     */
    private void submit(boolean cancelOrder) {
        if (Boolean.TRUE.equals(viewModel.submitting.getValue())) {
            return;
        }
        viewModel.submit(postscriptEv.getText().toString(), cancelOrder);
    }

    /**
     * Reached from action 12 or a successful SIGN_ORDER result, and needs
     * viewModel.submitOrderEntity to be set, because its fields are read without a null check.
     * PayMoney is sent as both totalPrice and totalScore.
     */
    private void onValidOrder() {
        SubmitOrderResponse.SubmitOrderEntity bean = viewModel.submitOrderEntity;
        ToastUtil.showMessage("订单提交成功");
        Intent intent = new Intent();
        intent.putExtra("totalPrice", bean.PayMoney);
        intent.putExtra("orderNo", bean.OrderNO);
        intent.putExtra("pay_orderId", bean.PayOrderId);
        intent.putExtra("totalScore", bean.PayMoney);
        intent.putExtra("MaxPaymentTime", bean.MaxPaymentTime);
        intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
        intent.setClass(getApplicationContext(), PayActivity.class);
        startActivity(intent);

        // Uses the view model's addressChangable, not this activity's field. When it is true, the
        // trolley list is broadcast. Otherwise isCodeNine order types return RESULT_OK to the
        // caller, and other types post true on the app event bus.
        if (viewModel.addressChangable) {
            sendBroadcast(new Intent("com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH")
                    .putExtra("goodsTrolleyEntities", (Serializable) viewModel.trolleyList));
        } else {
            if (StatusCodes.isCodeNine(orderType)) {
                setResult(Activity.RESULT_OK);
            } else {
                AppEvents.eventBus.post(true);
            }
        }
        // The screen closes on every path, after PayActivity has been started.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data is then expected to be non-null.
        if (resultCode == Activity.RESULT_OK) {
            // hasAddress is set from the isDelegate extra before the picked address replaces the
            // current one, and the early return keeps SIGN_ORDER handling out of this branch.
            if (requestCode == AppConfig.ADDRESS_REQUEST_CODE) {
                //是否委托下单
                viewModel.hasAddress.setValue(data.getBooleanExtra("isDelegate", false));
                //地址选择成功
                viewModel.address.setValue((AddressEntity) data.getSerializableExtra("AddressEntity"));
                return;
            }
            if (requestCode == SIGN_ORDER) {
                //主动签章
                onValidOrder();
            }
        }
    }

    /**
     * Value published through the view model's extraAmount; this screen displays discountAmount,
     * balanceAmount and availableQuotaAmount in their rows.
     */
    public static class ExtraAmountData implements Serializable {
        public BigDecimal discountAmount;
        public BigDecimal balanceAmount;
        public BigDecimal availableQuotaAmount;
        public BigDecimal employAmount;

        public ExtraAmountData(BigDecimal discountAmount, BigDecimal balanceAmount, BigDecimal availableQuotaAmount, BigDecimal employAmount) {
            this.discountAmount = discountAmount;
            this.balanceAmount = balanceAmount;
            this.availableQuotaAmount = availableQuotaAmount;
            this.employAmount = employAmount;
        }
    }
}
