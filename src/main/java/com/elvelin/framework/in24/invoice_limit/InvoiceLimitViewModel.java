/*
 * Holds the state behind the invoice-limit screen. The constructor fetches the current limit with
 * GetInvoiceLimitReq and turns the reply into one of three posted events. saveInvoiceLimit sends
 * SetInvoiceLimitReq and posts a saved event when the server accepts it. The saving flag stays
 * true while either request is in flight and is reset whenever a reply arrives.
 */
package com.elvelin.framework.in24.invoice_limit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class InvoiceLimitViewModel extends BaseViewModel {
    public MediatorLiveData<Boolean> saving;

    public InvoiceLimitViewModel(@NonNull Application application) {
        super(application);

        // saving is set before the request starts, so saveInvoiceLimit never unboxes a null and is
        // blocked until the first reply.
        saving = new MediatorLiveData<>();
        saving.setValue(true);

        RequestSender.send(new GetInvoiceLimitReq()).observe(getEvents(), new Observer<InvoiceInfoRes>() {
            @Override
            public void onChanged(InvoiceInfoRes res) {
                saving.setValue(false);
                if (res != null && res.isSuccess() && res.Data != null) {
                    // When SFKP equals "是" the first-state event is posted; any other value, null
                    // included, posts the second-state event. Both events carry InvoiceMaxMoney.
                    if ("是".equals(res.Data.SFKP)) {
                        postFirstState(InvoiceLimitViewModel.this, ActionEvent.first(res.Data.InvoiceMaxMoney));
                    } else {
                        postSecondState(InvoiceLimitViewModel.this, ActionEvent.second(res.Data.InvoiceMaxMoney));
                    }
                } else {
                    // A null reply, a failed reply or a reply without Data all post the empty
                    // event.
                    postEmptyState(InvoiceLimitViewModel.this, ActionEvent.empty());
                }
            }
        });
    }

    public void saveInvoiceLimit(String invoice) {
        // While a request is pending, further taps are dropped, so the same limit cannot be
        // submitted twice.
        if (saving.getValue()) {
            return;
        }
        saving.setValue(true);
        RequestSender.send(new SetInvoiceLimitReq(invoice)).observe(getEvents(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                saving.setValue(false);
                // A null or failed reply only clears saving. No event is posted and the screen
                // stays open for another try.
                if (res != null && res.isSuccess() && res.Data != null) {
                    if (res.Data.result) {
                        postSavedState(InvoiceLimitViewModel.this, ActionEvent.saved());
                    } else {
                        // The server accepted the call but refused the value; its msg text is
                        // shown and the screen stays open.
                        ToastUtil.showMessage(res.Data.msg);
                    }
                }
            }
        });
    }

    /**
     * Posts the given event on the view model.
     */
    public static void postEmptyState(InvoiceLimitViewModel vm, ActionEvent event) {
        vm.postEvent(event);
    }

    /**
     * Posts the given event on the view model.
     */
    public static void postFirstState(InvoiceLimitViewModel vm, ActionEvent event) {
        vm.postEvent(event);
    }

    /**
     * Posts the given event on the view model.
     */
    public static void postSecondState(InvoiceLimitViewModel vm, ActionEvent event) {
        vm.postEvent(event);
    }

    /**
     * Posts the given event on the view model.
     */
    public static void postSavedState(InvoiceLimitViewModel vm, ActionEvent event) {
        vm.postEvent(event);
    }
}
