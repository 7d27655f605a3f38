/*
 * Holds the state of the batch screen and talks to the server. Constructing it with a batch number
 * loads the pending orders at once; the activity observes loading, orderData and actionDone, and
 * submitAction sends a cancel or confirm for the whole batch, setting loading around each request.
 */
package com.elvelin.framework.ui22.order.batch_action;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.StringUtil;

import base.BaseViewModel;
import request.RequestSender;

public class OrderBatchActionViewModel extends BaseViewModel {
    public String batchNumber;
    public MutableLiveData<Boolean> loading = new MediatorLiveData<>();
    public MutableLiveData<OrderBatchActionRes.Data> orderData = new MediatorLiveData<>();
    public MutableLiveData<Boolean> actionDone = new MediatorLiveData<>();
    public boolean lastActionCancel;

    public OrderBatchActionViewModel(Application application, String batchNumber) {
        super(application);
        this.batchNumber = batchNumber;
        this.loadOrders();
    }

    public void loadOrders() {
        // An empty batch number skips the request entirely, so loading and orderData are never
        // set.
        if (StringUtil.isEmpty(this.batchNumber)) return;
        this.loading.setValue(true);
        RequestSender.send(new OrderBatchActionReq(this.batchNumber))
                .subscribe(new Observer<OrderBatchActionRes>() {
                    @Override
                    public void onChanged(OrderBatchActionRes r) {
                        OrderBatchActionViewModel.this.loading.setValue(false);
                        // On a null or failed reply only the spinner is cleared; earlier orderData
                        // stays as it was.
                        if (r == null || !r.isSuccess()) return;
                        OrderBatchActionViewModel.this.orderData.setValue(r.Data);
                    }
                });
    }

    /**
     * 提交批量确认/批量取消
     */
    public void submitAction(boolean isCancel) {
        // Ignores the call while any request is in flight, including the initial load, so a second
        // tap cannot send a duplicate submit.
        if (StringUtil.isEmpty(this.batchNumber) || Boolean.TRUE.equals(this.loading.getValue())) return;
        this.loading.setValue(true);
        RequestSender.send(isCancel ? (new CancelBatchOrderReq(this.batchNumber)) : (new ConfirmBatchOrderReq(this.batchNumber)))
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse r) {
                        OrderBatchActionViewModel.this.loading.setValue(false);
                        if (r == null || !r.isSuccess()) return;
                        // Set before actionDone so the activity's observer reads the matching flag
                        // when it picks the success message.
                        OrderBatchActionViewModel.this.lastActionCancel = isCancel;
                        OrderBatchActionViewModel.this.actionDone.setValue(true);
                    }
                });
    }
}
