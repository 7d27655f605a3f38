/*
 * View model for adding a bank card. On construction it requests the current user name and, when
 * that response succeeds, stores its Data in addResult. addBankCard lets only one account request
 * run at a time, using addingState as the guard. On success it posts 0 to the app event bus and
 * emits, through postEvent, an ActionEvent carrying the order id and the card number.
 */
package com.elvelin.framework.bank_card;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.webservices.req.AddBankAccountReq;
import com.elvelin.framework.webservices.req.GetCurrentUserNameReq;

import events.AppEvents;
import request.RequestSender;
import base.ActionEvent;
import base.BaseViewModel;

public class AddBankCardViewModel extends BaseViewModel{
    public MediatorLiveData addingState = new MediatorLiveData();
    public MediatorLiveData addResult = new MediatorLiveData();
    public MediatorLiveData<Pair<LocDataSource.Loc, LocDataSource.Loc>> statusLive = new MediatorLiveData<>();
    public MediatorLiveData<BankItemsForChoiceRes.Item> pendingState = new MediatorLiveData<>();
    public AddBankCardViewModel(@NonNull Application application) {
        super(application);
        RequestSender.send(new GetCurrentUserNameReq())
                .observe(addResult, new Observer<StringResponse>() {
                    @Override
                    public void onChanged(StringResponse res) {
                        if(res!=null&&res.isSuccess())
                            addResult.setValue(res.Data);
                    }
                })
        ;
    }
    /**
     * Static forwarder that lets the anonymous response observer emit its event through this view
     * model's postEvent.
     */
    public static void dispatchResult(AddBankCardViewModel vm, ActionEvent event){
        vm.postEvent(event);
    }

    public void addBankCard(
            BankItemsForChoiceRes.Item bank,
            String cardNo,
            Pair<LocDataSource.Loc, LocDataSource.Loc> addr
    ) {
        // While addingState is true, further calls return at once; a null value counts as not
        // adding.
        if (Boolean.TRUE.equals(addingState.getValue())) return;
        addingState.setValue(true);
        RequestSender.send(
                new AddBankAccountReq(
                        bank.Name,
                        bank.Code,
                        cardNo,
                        addr.first.getCode(),
                        addr.second.getCode()
                ),
                true
        ).observeForever(new Observer<AddBankCardRes>() {
            @Override
            public void onChanged(AddBankCardRes res) {
                // Cleared before the success check, so a failed or null response also allows the
                // next attempt.
                addingState.setValue(false);
                if (res == null || !res.isSuccess()) return;
                AppEvents.liveDataBus.post(0);
                // The event's Pair holds the server OrderId first and the submitted card number
                // second.
                AddBankCardViewModel.dispatchResult(
                        AddBankCardViewModel.this,
                        ActionEvent.create(
                                new Pair<String, String>(
                                        res.Data.OrderId,
                                        cardNo
                                )
                        )
                );
            }
        });
    }
}
