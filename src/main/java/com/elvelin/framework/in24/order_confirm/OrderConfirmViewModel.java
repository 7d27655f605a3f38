/*
 * Holds the stock-check result and runs the confirm flow that OrderConfirmActivity starts. The
 * flow first sends the corrected quantities with ModifyCountReq, and only if that succeeds does it
 * post an app-wide event and refetch the order. The loading flag is true from submit until the
 * chain ends, whether by an update failure or by any refetch callback. It is posted as false and
 * is then observed by the activity.
 */
package com.elvelin.framework.in24.order_confirm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.code.GetToBeCconfirmedOrderDataReq;
import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import events.AppEvents;
import base.ActionEvent;
import base.BaseViewModel;

import request.RequestSender;

public class OrderConfirmViewModel extends BaseViewModel {
    /**
     * The activity supplies this object. OrderId and StockCheckErrorList are read from it.
     */
    public CheckRes.Data checkData;
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public OrderConfirmViewModel(@NonNull Application application, CheckRes.Data checkData) {
        super(application);
        this.checkData = checkData;
    }

    public void confirmOrder() {
        // Every reported line is sent, each with the NewQty value from the stock check.
        submit(checkData.StockCheckErrorList);
    }

    /**
     * Sends the lines with their new quantities, then refetches the order and posts it (type 4)
     * when it can be confirmed.
     */
    public void submit(List<CheckRes.Data2> items) {
        // Names are left out of the update payload. The activity's rows read these same objects,
        // so the lines are sent as copies without names.
        List<CheckRes.Data2> lines = new ArrayList<>(items.size());
        for (CheckRes.Data2 item : items) {
            CheckRes.Data2 line = new CheckRes.Data2();
            line.GoodsId = item.GoodsId;
            line.OldQty = item.OldQty;
            line.NewQty = item.NewQty;
            lines.add(line);
        }
        // Reset to false either in the failure branch of the update or in the refetch callback.
        loading.setValue(true);
        RequestSender.send(new ModifyCountReq(checkData.OrderId, lines))
                .bindTo(getEvents(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(@Nullable BaseResponse modifyRes) {
                        if (null != modifyRes && modifyRes.isSuccess()) {
                            // 数量修改好了，重新获取订单数据判断是否可以确认
                            AppEvents.AppEventBus.post(true);
                            // The int id is turned into a string for this request, so 123 becomes
                            // "123".
                            RequestSender.send(new GetToBeCconfirmedOrderDataReq(checkData.OrderId + ""))
                                    .bindTo(getEvents(), new Observer<GetToBeConfirmedOrderDataRes>() {
                                        @Override
                                        public void onChanged(@Nullable GetToBeConfirmedOrderDataRes res) {
                                            // Cleared on every refetch callback, including null or
                                            // failed replies, which end without any message.
                                            loading.setValue(false);
                                            if (null != res && res.isSuccess() && null != res.Data) {
                                                // An order that is not confirmable produces only a
                                                // toast, and the activity stays open.
                                                if (!res.Data.confirmable()) {
                                                    ToastUtil.showMessage("非待确认订单不能进行提交确认");
                                                } else {
                                                    // The activity opens the submit screen with this
                                                    // data and then finishes.
                                                    postEvent(ActionEvent.withData(res.Data));
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // A failed update skips the refetch and only re-enables the confirm
                            // button.
                            loading.setValue(false);
                        }
                    }
                });
    }
}
