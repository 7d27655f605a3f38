/*
 * Loads the customer's invoice state once, when it is created. It first asks for the bill record,
 * and only if that record's Receive flag is set does it fetch the full invoice. It then copies the
 * record's BillType onto that invoice. Both results are exposed through manageResult and
 * invoiceInfo.
 */
package com.elvelin.framework.ui23.invoice_manage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class InvoiceManageViewModel extends BaseViewModel {

    public boolean errorShown = false;

    public MediatorLiveData<InvoiceManageRes.Data> manageResult = new MediatorLiveData<>();

    public MediatorLiveData<InvoiceInfo> invoiceInfo = new MediatorLiveData<>();

    public InvoiceManageViewModel(@NonNull Application application) {
        super(application);

        RequestSender.send(new CustomerBillRecordReq())
                .bindTo(manageResult, new Observer<InvoiceManageRes>() {
                    @Override
                    public void onChanged(final InvoiceManageRes invoiceManageRes) {

                        // A missing or failed reply leaves both results untouched.
                        if(invoiceManageRes == null) {
                            return;
                        }
                        if(!invoiceManageRes.isSuccess()) {
                            return;
                        }
                        manageResult.setValue(invoiceManageRes.Data);
                        // Reset so the screen shows invoice details only when the follow-up
                        // request delivers them; it stays null when Receive is false.
                        invoiceInfo.setValue(null);

                        // event 10 is posted only once, when no bill record came back
                        if(invoiceManageRes.Data == null && !errorShown) {
                            postEvent(new ActionEvent(10));
                            errorShown = true;
                        }

                        if(invoiceManageRes.Data != null && invoiceManageRes.Data.Receive) {
                            RequestSender.send(new CustomerBillInfoReq())
                                    .bindTo(invoiceInfo, new Observer<InvoiceInfoRes>() {
                                        @Override
                                        public void onChanged(InvoiceInfoRes invoiceInfoRes) {

                                            // A failed reply keeps invoiceInfo at the null set
                                            // above.
                                            if(invoiceInfoRes == null || !invoiceInfoRes.isSuccess()) {
                                                return;
                                            }
                                            // This local name shadows the field, which is why the
                                            // field is reached through InvoiceManageViewModel.this
                                            // below.
                                            InvoiceInfo invoiceInfo = invoiceInfoRes.Data;
                                            if(invoiceInfo != null) {
                                                // The invoice takes its BillType from the bill
                                                // record, and InvoiceEditViewModel later reads
                                                // BillType to preselect the invoice type.
                                                invoiceInfo.BillType = invoiceManageRes.Data.BillType;
                                            }
                                            InvoiceManageViewModel.this.invoiceInfo.setValue(invoiceInfo);
                                        }
                                    });
                        }
                    }
                });
    }
}
