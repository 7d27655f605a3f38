/*
 * Submits the amount entered for one card, together with the order id and bank given at
 * construction. On success it reports both on the app event bus and as a finish event to its
 * screen. submitting stays true from the send until the reply arrives.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.webservices.req.CertifiedBankAccountReq;

import base.ActionEvent;
import base.BaseViewModel;
import events.AppEvents;
import request.RequestSender;

public class BankCardValidateViewModel extends BaseViewModel {

    public BankCardValidateViewModel(Application application, String orderId, String bank) {
        super(application);

        this.orderId = orderId;
        this.bank = bank;
    }

    public MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();

    public String orderId;
    public String bank;

    public void submitAuth(String amount) {
        // A second submit while one is pending is dropped; the initial null value counts as not
        // submitting.
        if (Boolean.TRUE.equals(submitting.getValue())) {
            return;
        }

        submitting.setValue(true);

        RequestSender.send(new CertifiedBankAccountReq(orderId, bank, amount))
                .observe(getOwner(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse res) {
                        submitting.setValue(false);

                        if (res != null && res.isSuccess()) {
                            // The bank card list view model reloads both card lists on any post to
                            // this bus.
                            AppEvents.LiveDataBus.post(1);
                            notifyResult(BankCardValidateViewModel.this, ActionEvent.finishEvent());
                        }
                    }
                });
    }

    public static void notifyResult(BankCardValidateViewModel vm, ActionEvent bundle) {
        vm.postEvent(bundle);
    }
}
