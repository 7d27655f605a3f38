/*
 * Backs a payment-channel screen for one order. Construction posts a request for the order's
 * channels, registers for the app-wide pay-situation event and starts an expiry countdown, and
 * results reach the view only through the LiveData fields. Each pay-situation event triggers a
 * status query, and its outcome goes out as a success, failure or other ActionEvent. The countdown
 * publishes the remaining milliseconds, 0 once expired, or null when there is no expiry that can
 * be parsed. onCleared stops the timer and unregisters from the event, so neither outlives the
 * ViewModel.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.PayChannelResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import config.ApiConstants;
import events.AppEvents;
import base.ActionEvent;
import base.BaseViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import request.RequestSender;

public class PayChannelViewModel extends BaseViewModel {

    public String orderId;
    public String paySource;
    /**
     * Besides carrying the channel list, this mediator hosts the pay-situation event source. As a
     * MediatorLiveData it listens to that source only while it has an active observer.
     */
    public MediatorLiveData<PayChannelResponse.PayChannelData> payChannelData = new MediatorLiveData<>();
    public MediatorLiveData<PayChannelResponse.PayChannelEntity> payStatusData = new MediatorLiveData<>();
    public MediatorLiveData<String> errorMessageData = new MediatorLiveData<>();
    /**
     * Remaining time in milliseconds, where 0 means already expired and null means no countdown is
     * shown.
     */
    public MediatorLiveData<Long> countdownData = new MediatorLiveData<>();
    public CountDownTimer countDownTimer;

    public PayChannelViewModel(Application application, String orderId, String paySource, String productExpireOn) {
        super(application);
        this.orderId = orderId;
        this.paySource = paySource;
        // Runs after both fields are assigned because the request body reads orderId and
        // paySource.
        fetchPayChannels();
        payChannelData.addSource(AppEvents.paySituation.register(this), new Observer<Pair>() {
            @Override
            public void onChanged(Pair pair) {
                querySituation(pair);
            }
        });
        if (StringUtil.isNotEmpty(productExpireOn)) {
            try {
                // 过期时间按服务器时间差校正
                long expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(productExpireOn).getTime() - App.getInstance().getGlobalData().serverTimeDiff;
                long currentTime = System.currentTimeMillis();
                if (currentTime >= expireTime) {
                    countdownData.setValue(0L);
                } else {
                    // Ticks every 1000 ms with the time left, so 90 s remaining publishes about
                    // 90000, then 89000 and so on, and onFinish then publishes 0.
                    countDownTimer = new CountDownTimer(expireTime - currentTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownData.setValue(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            countdownData.setValue(0L);
                        }
                    }.start();
                }
            } catch (ParseException e) {
                // An expiry string that does not match the pattern is treated like no expiry at
                // all.
                countdownData.setValue(null);
                e.printStackTrace();
            }
        } else {
            countdownData.setValue(null);
        }
    }

    @Override
    public void onCleared() {
        cancelCountdown();
        AppEvents.paySituation.unregister(this);
        super.onCleared();
    }

    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 获取支付渠道
     */
    public final void fetchPayChannels() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ISNEW", 1);
            obj.put("OrderId", orderId);
            // Only an exact "2" is sent as "2", and any other value, including null, becomes "1".
            obj.put("PaySource", "2".equals(paySource) ? "2" : "1");
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            httpUtils.postRequestSafely(
                    obj.toString(), "GetPayChannel", ApiConstants.PAY_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(String response, Throwable error) {
                            try {
                                // The error argument is not consulted, and an exception while
                                // parsing ends in the catch below with every LiveData left
                                // unchanged.
                                parseChannelResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseChannelResponse(String response) {
                            // A null parse shows a generic data-error toast, a non-success
                            // response publishes its Message, and only a success publishes Data.
                            PayChannelResponse resp = (PayChannelResponse) GsonUtil.fromJson(response, PayChannelResponse.class);
                            if (resp == null) {
                                ToastUtil.showToast(R.string.dataerr);
                                return;
                            }
                            if (!resp.isSuccess()) {
                                errorMessageData.setValue(resp.Message);
                                return;
                            }
                            payChannelData.setValue(resp.Data);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void querySituation(Pair situation) {
        if (situation != null && situation.first != null) {
            // The query carries "ASDP" when paySource is exactly "2", otherwise "ASDM".
            PaySituationReq request = new PaySituationReq(orderId, "2".equals(paySource) ? "ASDP" : "ASDM");
            RequestSender.queryPaySituation(request).observe(getLifecycleOwner(), new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse result) {
                    // A null or unsuccessful response is ignored, so no event is forwarded until a
                    // later pay-situation event queries again.
                    if (result == null || !result.isSuccess()) {
                        return;
                    }
                    if ("SUCCESS".equals(result.Message)) {
                        // 支付成功
                        forwardEvent(ActionEvent.success());
                    } else if ("FAIL".equals(result.Message)) {
                        // 支付失败
                        forwardEvent(ActionEvent.failure());
                    } else {
                        // Any message other than SUCCESS or FAIL is shown to the user before the
                        // neutral event goes out.
                        ToastUtil.showMessage(result.Message);
                        forwardEvent(ActionEvent.other());
                    }
                }
            });
        }
    }
}
