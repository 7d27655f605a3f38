/*
 * Loads the payment channels for an order and turns payment results from the app-wide pay event
 * hub into success or failure UI events. The constructor stores the order id and source, starts
 * the GetPayChannel request, and then subscribes to AppConfig.payEventHub through
 * payChannelData.addSource. MediatorLiveData only listens to its sources while it has active
 * observers, so pay events arrive only while payChannelData is observed. For source "2" the event
 * decides the outcome; otherwise the order status is queried, and status 3 counts as success.
 * onCleared undoes the hub registration.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elvelin.framework.AppConfig;
import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.http.response.PayChannelResponse;
import com.elvelin.framework.myshop.response.OrderDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款 ViewModel
 */
public class PayViewModel extends BaseViewModel {
    /**
     * Carries the channel list and also acts as the mediator for pay events.
     */
    public MediatorLiveData<PayChannelResponse.PayChannelData> payChannelData = new MediatorLiveData<>();
    String orderId;
    String paySource;

    public PayViewModel(@NonNull Application application, String orderId, String paySource) {
        super(application);
        this.orderId = orderId;
        // Null becomes "" so the later "2".equals checks see a plain non-matching value.
        this.paySource = paySource == null ? "" : paySource;
        loadPayChannel();
        // The raw Observer casts every hub value to Pair<String, Boolean>, so the hub has to emit
        // pairs of that type.
        payChannelData.addSource(AppConfig.payEventHub.observe(this), new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                onPayState((Pair<String, Boolean>) result);
            }

            public void onPayState(@Nullable Pair<String, Boolean> result) {
                handlePayState(result);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Removes the registration that observe(this) made in the constructor.
        AppConfig.payEventHub.remove(this);
        super.onCleared();
    }

    private void loadPayChannel() {
        try {
            String method = "GetPayChannel";
            // 构建请求报文
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ISNEW", 1);
            // Source "2" sends no OrderId and PaySource "2"; any other source, including "", sends
            // OrderId and PaySource "1".
            if (!"2".equals(paySource))
                jsonObject.put("OrderId", orderId);
            jsonObject.put("PaySource", "2".equals(paySource) ? "2" : "1");

            AsyncHttpUtils.request(jsonObject.toString(), method, ApiConstants.PICKSHOPPING_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    // An unparsable reply shows the generic data error, and a failed reply shows
                    // the server message; in either case no channel data is posted.
                    PayChannelResponse res = JsonUtils.fromJson(content, PayChannelResponse.class);
                    if (res == null) {
                        ToastUtils.showShort(R.string.dataerr);
                        return;
                    }

                    if (!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                        return;
                    }

                    payChannelData.setValue(res.Data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePayState(Pair<String, Boolean> result) {
        // Only result.first is checked here. Any non-null first goes on to the next step.
        if (result == null || result.first == null) {
            return;
        }
        // Source "2" reports the result right away, without querying the order: failure when it
        // is marked failed, else success.
        if ("2".equals(paySource)) {
            // Boolean.FALSE.equals(null) is false, so a null second value counts as success.
            emitState(Boolean.FALSE.equals(result.second) ? UiEvent.failure() : UiEvent.success());
            return;
        }
        // Other sources ignore result.second and ask the server for the order status instead.
        queryOrderStatus();
    }

    private void queryOrderStatus() {
        try {
            final String method = ApiConstants.ORDER_STATUS_METHOD;

            JSONObject data = new JSONObject();
            data.put("OrderNO", orderId);
            AsyncHttpUtils.request(data.toString(), method, ApiConstants.PICKSHOPPING_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {

                    OrderDetailResponse res = JsonUtils.fromJson(content, OrderDetailResponse.class);
                    if (res == null) {
                        ToastUtils.showShort(R.string.dataerr);
                        return;
                    }

                    if (!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                        return;
                    }

                    // A successful reply with no Data emits nothing and shows no toast.
                    if (res.Data == null)
                        return;

                    // Only status 3 emits success; every other status emits failure.
                    if (res.Data.Status == 3) {
                        emitState(UiEvent.success());
                    } else {
                        emitState(UiEvent.failure());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
