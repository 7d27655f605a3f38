/*
 * Loads the logistics record of one order as soon as the model is built and publishes it through
 * logisticLiveData. The request result is attached to that LiveData: a null or failed response
 * leaves the value unchanged, a success with no Data entries publishes null, and otherwise only
 * the first entry of Data is published.
 */
package com.elvelin.framework.ui22.order.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.myshop.entity.OrderLogisticInfoEntity;
import com.elvelin.framework.myshop.response.OrderLogisticInfoResponse;
import base.BaseViewModel;
import request.RequestSender;

public class LogisticViewModel extends BaseViewModel {

    public MediatorLiveData<OrderLogisticInfoEntity> logisticLiveData = new MediatorLiveData<>();

    public LogisticViewModel(@NonNull Application application, String orderId) {
        super(application);

        RequestSender.send(new GetOrderLogisticReq(orderId))
                .attachTo(logisticLiveData, new Observer<OrderLogisticInfoResponse>() {
                    @Override
                    public void onChanged(OrderLogisticInfoResponse response) {
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        logisticLiveData.setValue(response.Data != null && response.Data.size() > 0 ?
                                response.Data.get(0) : null);
                    }
                });
    }
}
