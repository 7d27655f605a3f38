/*
 * Runs a checkout screen for one order: the intent supplies amount, order type and order number,
 * and a PayChannelViewModel built from them feeds channels, countdown, selection, errors and
 * events through LiveData that this activity renders. Tapping a channel row writes it into
 * payStatusData, whose observer highlights the row and activates the confirm button. Confirm then
 * asks the server either for a mini-program path or for pay data, and hands the reply to the
 * WeChat SDK or the payment plugin. Results come back as broadcasts or view-model events and all
 * go through handlePayResult, which opens PayResultActivity and decides whether checkout closes.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.OnCancelListener;
import com.elvelin.framework.http.response.PayChannelResponse;
import com.elvelin.framework.pay.response.MiniProgramRes;
import com.elvelin.framework.pay.response.PaySelectResponse;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;
import com.elvelin.framework.ui22.order.pay.PayResultActivity;
import com.elvelin.framework.ui22.widget.ConfirmDialog;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import base.ActionEvent;
import config.ApiConstants;
import events.AppEvents;
import utils.ListUtils;
import payplugin.PayPlugin;
import payplugin.PayRequest;
import app.vip.ui.PayResultActions;

import org.json.JSONObject;

public class PayActivity extends SuperActivity implements OnCancelListener {

    /**
     * App id handed to WXAPIFactory in onCreate; both the pay request and the mini-program launch
     * go through the api it creates.
     */
    private static final String WX_APPID = "YOUR_WX_APP_ID";

    /**
     * Order type from the intent; "2" is treated as a fare order, which changes the pay endpoint
     * and when handlePayResult closes the screen.
     */
    private String orderType;
    /**
     * Raw "totalPrice" extra; a value parsing to zero skips checkout, otherwise it is formatted
     * into the amount label.
     */
    private String pricemoney;
    private String orderNo;

    /**
     * Holds the selected channel in payStatusData, which confirm reads, and its LiveData drives
     * the rest of the UI.
     */
    PayChannelViewModel viewModel;

    long totalScore;

    private String distinguish;
    private TextView confirm;
    private TextView amount;
    private TextView countDownTv;
    private View aliPayLayout;
    private View wxLayout;
    private TextView aliPayName;
    private TextView wxName;
    private String wxprepay_id;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // orderType and orderNo are read before the zero-price check because handlePayResult
        // passes both to PayResultActivity.
        pricemoney = getIntent().getStringExtra("totalPrice");
        orderType = getIntent().getStringExtra("orderType");
        orderNo = getIntent().getStringExtra("orderNo");

        // A zero amount counts as paid at once: no layout, receiver or view model is set up, and
        // handlePayResult finishes the activity. A null or empty price skips this check.
        if (!TextUtils.isEmpty(pricemoney) && Double.parseDouble(pricemoney) == 0) {
            handlePayResult(PayResultActions.actionSuccess);
            return;
        }

        distinguish = getIntent().getStringExtra("distinguish");
        // With decor fitting off, content draws under the system bars, so the insets listener
        // below makes room for them by hand.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.cashier_activity);
        initView();
        // Each insets pass sets both spacer views to the status bar height and pads the decor
        // bottom by the navigation bar height, so neither bar covers content.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);
                int p = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                View view = findViewById(R.id.overlap);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = p;
                view.setLayoutParams(lp);

                View view2 = findViewById(R.id.overlay_crop);
                lp = view2.getLayoutParams();
                lp.height = p;
                view2.setLayoutParams(lp);

                getWindow().getDecorView().setPaddingRelative(0, 0, 0, windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                return insets;
            }
        });

        // Pay results arriving as these three broadcast actions go to handlePayResult; the
        // receiver is removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PayResultActions.actionSuccess);
        filter.addAction(PayResultActions.actionFail);
        filter.addAction(PayResultActions.actionCancel);
        // From API 33 a receiver can be flagged not exported, which keeps other apps' broadcasts
        // out; older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bReceiver, filter);
        }

        api = WXAPIFactory.createWXAPI(this, WX_APPID);

        // A factory is needed because the view model takes constructor arguments;
        // ViewModelProvider calls it only when no instance exists yet for this activity, so a
        // rotation keeps the old one and its state.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new PayChannelViewModel(
                        getApplication(),
                        orderNo,
                        orderType,
                        getIntent().getStringExtra("MaxPaymentTime")
                );
            }
        }).get(PayChannelViewModel.class);
        viewModel.countdownData.observe(this, this::showCountdown);
        viewModel.payChannelData.observe(this, this::updateChannels);
        // Selections come from the channel row clicks; a null selection clears both highlights and
        // deactivates confirm.
        viewModel.payStatusData.observe(this, selected -> {
            updateSelectedChannel(selected);
            confirm.setActivated(selected != null);
        });
        viewModel.actionEvents().observe(this, this::handleEvent);
        viewModel.errorMessageData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showError(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // When onCreate returned early for a zero price the receiver was never registered and
        // unregisterReceiver throws; the catch absorbs that.
        try {
            unregisterReceiver(bReceiver);
        } catch (Exception igonred) {
        }
        super.onDestroy();
    }

    /**
     * Type 1 closes the screen, 4 reports success, 5 reports a failed or cancelled pay, and 2
     * shows a toast from a string resource id or plain text; other types and data classes are
     * ignored.
     */
    private void handleEvent(ActionEvent actionEvent) {
        if (actionEvent == null) {
            return;
        }

        if (actionEvent.type == 1) {
            finish();
        } else if (actionEvent.type == 4) {
            handlePayResult(PayResultActions.actionSuccess);
        } else if (actionEvent.type == 5) {
            handlePayResult(PayResultActions.actionFailCancel);
        } else if (actionEvent.type == 2) {
            if (actionEvent.data instanceof Integer) {
                ToastUtil.showToast(((Integer) actionEvent.data));
            } else if (actionEvent.data instanceof String) {
                ToastUtil.showMessage((String) actionEvent.data);
            }
        }
    }

    /**
     * Null or empty messages are ignored. Confirming opens the order's detail screen and closes
     * checkout.
     */
    private void showError(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            startActivity(new Intent(PayActivity.this, OrderDetailActivity.class).putExtra("OrderId", PayActivity.this.orderNo));
            finish();
        });
        builder.show();
    }

    /**
     * The value is in milliseconds: 3725000 gives 3725 seconds, split into 1 hour, 2 minutes and 5
     * seconds, each part passed through ListUtils.pad. Null hides the label.
     */
    private void showCountdown(Long remains) {
        if (remains == null) {
            countDownTv.setVisibility(View.GONE);
            return;
        }
        long seconds = remains / 1000;

        String timeString = "支付剩余时间：" +
                ListUtils.pad(seconds / 3600) + ":" +
                ListUtils.pad((seconds % 3600) / 60) + ":" +
                ListUtils.pad(seconds % 60);

        countDownTv.setText(timeString);
        countDownTv.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps one entry per row: IDs 10 and 30 fill the row in wxLayout, 20 the row in aliPayLayout.
     * Later matches replace earlier ones, so with both 10 and 30 listed the last one wins. A row
     * with no match is hidden; null entries and other IDs are skipped.
     */
    public void updateChannels(PayChannelResponse.PayChannelData payChannels) {
        if (payChannels == null) {
            return;
        }
        PayChannelResponse.PayChannelEntity wechat = null;
        PayChannelResponse.PayChannelEntity alipay = null;
        if (payChannels.PayChannels != null) {
            for (int i = 0; i < payChannels.PayChannels.size(); i++) {
                PayChannelResponse.PayChannelEntity channel = payChannels.PayChannels.get(i);
                if (channel != null) {
                    if (String.valueOf(channel.PaymentID).equals("10") || String.valueOf(channel.PaymentID).equals("30")) {
                        wechat = channel;
                    } else if (String.valueOf(channel.PaymentID).equals("20")) {
                        alipay = channel;
                    }
                }
            }
        }

        if (alipay != null) {
            aliPayLayout.setVisibility(View.VISIBLE);
            aliPayName.setText(alipay.Name);
            // A final copy lets the listener capture the entry; clicking stores it in
            // payStatusData, which triggers updateSelectedChannel through the observer in
            // onCreate.
            final PayChannelResponse.PayChannelEntity aliEntity = alipay;
            aliPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.payStatusData.setValue(aliEntity);
                }
            });
        } else {
            aliPayLayout.setVisibility(View.GONE);
        }

        if (wechat != null) {
            wxLayout.setVisibility(View.VISIBLE);
            wxName.setText(wechat.Name);
            final PayChannelResponse.PayChannelEntity wxEntity = wechat;
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.payStatusData.setValue(wxEntity);
                }
            });
        } else {
            wxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same ID groups as updateChannels; null or an ID outside them leaves neither row
     * highlighted.
     */
    public void updateSelectedChannel(PayChannelResponse.PayChannelEntity selected) {
        if (selected != null) {
            if (String.valueOf(selected.PaymentID).equals("10") || String.valueOf(selected.PaymentID).equals("30")) {
                wxLayout.setActivated(true);
                aliPayLayout.setActivated(false);
            } else if (String.valueOf(selected.PaymentID).equals("20")) {
                wxLayout.setActivated(false);
                aliPayLayout.setActivated(true);
            } else {
                wxLayout.setActivated(false);
                aliPayLayout.setActivated(false);
            }
        } else {
            wxLayout.setActivated(false);
            aliPayLayout.setActivated(false);
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        amount = (TextView) findViewById(R.id.amount);
        // The "¥" and the last three characters are set to 18dp while the rest keeps the layout's
        // size; for a text like ¥12.50 that is "¥" and ".50".
        SpannableString txt = new SpannableString("¥" + DecimalUtil.formatString(pricemoney));
        txt.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txt.setSpan(new AbsoluteSizeSpan(18, true), txt.length() - 3, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(txt);

        countDownTv = (TextView) findViewById(R.id.countdown);

        aliPayLayout = findViewById(R.id.tab1);
        wxLayout = findViewById(R.id.tab2);
        aliPayName = (TextView) findViewById(R.id.textView1);
        wxName = (TextView) findViewById(R.id.textView2);

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirm();

            }
        });
    }

    /**
     * Back never closes the screen directly: super is not called, and a dialog asks whether to
     * leave without paying.
     */
    @Override
    public void onBackPressed() {
        ConfirmDialog d = ConfirmDialog.newInstance(
                null,
                "是否离开收银台，暂不支付？",
                "继续支付",
                "确认离开",
                null
        );
        d.show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    /**
     * Implements OnCancelListener by closing checkout.
     */
    @Override
    public void cancel() {
        finish();
    }

    /**
     * Does nothing without a selection or for ID 8; ID 30 asks the server for a mini-program path,
     * and every other ID goes to prePay.
     */
    private void confirm() {
        PayChannelResponse.PayChannelEntity payStatus = viewModel.payStatusData.getValue();
        if (payStatus == null) {
            return;
        }
        int channel = payStatus.PaymentID;
        if (!String.valueOf(channel).equals("8")) {
            if (String.valueOf(channel).equals("30")) {
                toMiniProgram();
                return;
            }
            prePay(channel);
        }
    }

    /**
     * Posts the order number and channel ID, then picks the handoff from the reply: PayType 1 goes
     * to payXY, ID 20 to the payment plugin, others to sendPayReq when PayInfo is present. A null
     * parse or unsuccessful reply only shows a toast.
     */
    private void prePay(int paymentId) {
        try {
            JSONObject param = new JSONObject();
            param.put("OrderId", this.orderNo);
            param.put("PaymentID", paymentId);
            showProgressDialog(R.string.loading);
            // orderType "2" uses AddPreOrderPay, any other type AddElvelinPay. The same "2" marks a
            // fare order in handlePayResult.
            new AsyncHttpUtils().postRequestSafely(param.toString(), ("2".equals(orderType) ? "AddPreOrderPay" : "AddElvelinPay"), ApiConstants.PAY_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    try {
                        // Hidden before parsing so the progress dialog closes on every reply path,
                        // including one that throws.
                        hideProgressDialog();
                        PaySelectResponse paySelectResponse = (PaySelectResponse) GsonUtil.fromJson(result, PaySelectResponse.class);
                        if (paySelectResponse == null) showToast(R.string.dataerr);
                        else if (!paySelectResponse.isSuccess()) {
                            showToast(paySelectResponse.Message);
                        } else {
                            PaySelectResponse.AddPayEntity data = paySelectResponse.Data;
                            if (data != null) {
                                if (data.PayType == 1) {
                                    payXY(paySelectResponse.Data);
                                } else {
                                    if ((paymentId + "").equals("20")) {
                                        // Alipay goes through the payment plugin with channel code "04"
                                        PayRequest reqData = new PayRequest();
                                        reqData.payChannel = "04";
                                        reqData.payData = GsonUtil.toJson(paySelectResponse.Data.appPayRequest);
                                        PayPlugin.getInstance(PayActivity.this).sendPayRequest(reqData);
                                    } else {
                                        PaySelectResponse.PrepayData payData = paySelectResponse.Data.PayInfo;
                                        if (null != payData) sendPayReq(payData);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike prePay this shows no progress dialog; a successful reply with data launches the mini
     * program through miniProgramPay.
     */
    private void toMiniProgram() {
        try {
            JSONObject param = new JSONObject();
            param.put("OrderId", this.orderNo);
            new AsyncHttpUtils().postRequestSafely(param.toString(), "GetWxPayPath", ApiConstants.PAY_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    try {
                        MiniProgramRes miniProgramRes = (MiniProgramRes) GsonUtil.fromJson(result, MiniProgramRes.class);
                        if (miniProgramRes == null) showToast(R.string.dataerr);
                        else if (!miniProgramRes.isSuccess()) {
                            showToast(miniProgramRes.Message);
                        } else {
                            MiniProgramRes.Data data = miniProgramRes.Data;
                            if (null != data) {
                                miniProgramPay(data);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the broadcast action unchanged to handlePayResult.
     */
    private final BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();
            handlePayResult(action);
        }
    };

    /**
     * Always opens PayResultActivity with the optional "chargeEntity" extra and a success flag;
     * any action other than actionSuccess, including actionFailCancel, counts as not successful.
     */
    private void handlePayResult(String action) {
        PayResultActivity.start(
                this,
                orderType,
                orderNo,
                (RechargetOrderListEntity) getIntent().getSerializableExtra("chargeEntity"),
                PayResultActions.actionSuccess.equals(action)
        );

        // A non-fare success posts true on the result bus before checkout closes. A failure with
        // orderType "1" returns below and leaves checkout open for another try; with "2" it
        // closes.
        boolean is_fare = "2".equals(orderType);
        if (!is_fare && action.equals(PayResultActions.actionSuccess)) {
            AppEvents.resultBus.post(true);
        }

        // 支付成功，无论是什么订单都要关闭收银台
        // 支付失败，仅缴费订单需要关闭收银台
        if (!action.equals(PayResultActions.actionSuccess) && !is_fare) {
            return;
        }
        finish();
    }

    /**
     * Fields come straight from the GetWxPayPath reply; the launch goes through the api created in
     * onCreate.
     */
    private void miniProgramPay(MiniProgramRes.Data param) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = param.username; // 填小程序原始ID
        req.path = param.path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private void payXY(PaySelectResponse.AddPayEntity param) {
        ToastUtil.showMessage("不支持");
    }

    /**
     * Copies the server's prepay data one-to-one into a WeChat PayReq, with mpackage becoming
     * packageValue, keeps the prepay id in wxprepay_id and sends the request through api.
     */
    private void sendPayReq(PaySelectResponse.PrepayData param) {
        wxprepay_id = param.prepayid;
        PayReq req = new PayReq();
        req.appId = param.appid;
        req.partnerId = param.partnerid;
        req.prepayId = wxprepay_id;
        req.nonceStr = param.noncestr;
        req.timeStamp = param.timestamp;
        req.packageValue = param.mpackage;
        req.sign = param.sign;
        api.sendReq(req);
    }
}
