/*
 * Holds the bank card list screen's data. It fetches the unauthorized and the authorized card
 * lists, copies the selected one into mergedCards, and sets loading from a count of requests still
 * in flight. Both fetches start on construction, and again on every event bus post until onCleared
 * unregisters.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.bank_card.AuthedBankCardsRes;
import com.elvelin.framework.bank_card.UnAuthBankCardsRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;
import events.AppEvents;
import request.RequestSender;

public class BankCardListViewModel extends BaseViewModel {

    public MediatorLiveData<List<UnAuthBankCardsRes.BankCard>> unAuthCards = new MediatorLiveData<>();
    public MediatorLiveData<List<AuthedBankCardsRes.BankCard>> authCards = new MediatorLiveData<>();
    public MediatorLiveData<List<BankCardListActivity.AdapterItem>> mergedCards = new MediatorLiveData<>();

    public MediatorLiveData<Boolean> initialized = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();

    /**
     * Each send adds one and each reply removes one, and then loading is set to whether any
     * remain. For example, loadAllCards takes it from 0 to 2, the first reply leaves 1 so loading
     * stays true, and the second leaves 0 and clears loading.
     */
    private int pendingRequests = 0;

    public BankCardListViewModel(@NonNull Application application) {
        super(application);

        // This class only ever sets it to true, so mergedCards follows unAuthCards.
        initialized.setValue(true);

        loadAllCards();

        // BankCardValidateViewModel posts to this bus after a successful validation, which reloads
        // both lists here.
        mergedCards.addSource(AppEvents.LiveDataBus.register(this), new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                loadAllCards();
            }
        });

        LD.merge(mergedCards)
                .observe3(initialized, unAuthCards, authCards, new LD.OnChanged3<Boolean, List<UnAuthBankCardsRes.BankCard>, List<AuthedBankCardsRes.BankCard>>() {
                    @Override
                    public void onChanged(Boolean initialized, List<UnAuthBankCardsRes.BankCard> unAuthCards, List<AuthedBankCardsRes.BankCard> authCards) {
                        if (initialized == null)
                            return;

                        // Right after both lists are cleared for a reload, mergedCards keeps its
                        // old value instead of going blank.
                        if (unAuthCards == null && authCards == null)
                            return;

                        // true shows the unauthorized cards, false the authorized ones
                        List result = initialized ? unAuthCards : authCards;
                        // Posts a fresh copy, so the displayed list is never the same instance as
                        // the source list.
                        mergedCards.setValue(result == null ? null : new ArrayList(result));
                    }
                });
    }

    @Override
    public void onCleared() {
        AppEvents.LiveDataBus.unregister(this);

        super.onCleared();
    }

    public void cancelFailedAuth(UnAuthBankCardsRes.BankCard card) {
        // Refuses to start while any fetch or cancel is still outstanding.
        if ((boolean) (loading.getValue()) != false) {
            ToastUtil.showMessage("加载中，请稍后");
            return;
        }

        pendingRequests++;
        loading.setValue(true);

        RequestSender.send(new CancelFaillyAuthedBankCardReq(card.ORDERID))
                .observe(authCards, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse res) {
                        // The count drops on every reply, failed or not.
                        loading.setValue(--pendingRequests > 0);

                        if (res != null && res.isSuccess()) {
                            // A successful cancel reloads only the unauthorized list.
                            refreshUnAuthCards(BankCardListViewModel.this);
                        }
                    }
                });
    }

    public void loadAllCards() {
        loadUnAuthCards();
        loadAuthCards();
    }

    public final void loadAuthCards() {
        // Cleared first, so null means not loaded yet; a failed reply leaves it null.
        authCards.setValue(null);

        pendingRequests++;
        loading.setValue(true);
        RequestSender.send(new GetBankAccountReq())
                .observe(authCards, new Observer<AuthedBankCardsRes>() {
                    @Override
                    public void onChanged(AuthedBankCardsRes res) {
                        loading.setValue(--pendingRequests > 0);

                        if (null != res && res.isSuccess()) {
                            // A success without data becomes an empty list, which keeps an empty
                            // result distinct from not loaded.
                            authCards.setValue(res.Data == null ? new ArrayList<AuthedBankCardsRes.BankCard>(0) : res.Data);
                        }
                    }
                });
    }

    public final void loadUnAuthCards() {
        unAuthCards.setValue(null);

        pendingRequests++;
        loading.setValue(true);
        RequestSender.send(new GetNotCertifiedBankAccountReq())
                .observe(unAuthCards, new Observer<UnAuthBankCardsRes>() {
                    @Override
                    public void onChanged(UnAuthBankCardsRes res) {
                        loading.setValue(--pendingRequests > 0);

                        if (null != res && res.isSuccess()) {
                            unAuthCards.setValue(res.Data == null ? new ArrayList<UnAuthBankCardsRes.BankCard>(0) : res.Data);
                        }
                    }
                });
    }

    /**
     * Static helper that reloads only the unauthorized list.
     */
    public static void refreshUnAuthCards(BankCardListViewModel vm) {
        vm.loadUnAuthCards();
    }
}
