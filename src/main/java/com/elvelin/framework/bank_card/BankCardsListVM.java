/*
 * Builds the data for a bank card list from two bank API calls, one for unauthenticated cards and
 * one for authenticated cards. Each call stores its result in its own LiveData, and the latest two
 * lists are combined into bankListItems, a flat list of title items and cards for the adapter. A
 * shared pendingRequests counter drives loading, so loading stays true until every request in
 * flight has answered. Card change events from AppConfig.bankCardEvents start a new refresh, and
 * that registration is removed in onCleared.
 */
package com.elvelin.framework.bank_card;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.AppConfig;
import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCardsListVM extends BaseViewModel {

    public BankCardsListVM(@NonNull Application application) {
        super(application);

        // Field initialisers run right after super(), even those written below the constructor, so
        // the LiveData fields and the counter already exist when refresh sends both requests here.
        this.refresh();

        // The source is obtained with this view model as its key and is unregistered in onCleared.
        // Each value it emits reloads both lists, and the Integer itself is ignored. Because it is
        // a MediatorLiveData source, it is only observed while bankListItems has active observers.
        this.bankListItems.addSource(AppConfig.bankCardEvents.getCardChanges(this), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                handleChange(integer);
            }

            private void handleChange(@Nullable Integer integer) {
                refresh();
            }
        });

        LD.merge(this.bankListItems)
                .observe2(this.unAuthCards, this.authedCards, new LD.OnChanged2<List<UnAuthBankCardsRes.BankCard>, List<AuthedBankCardsRes.BankCard>>() {
                    @Override
                    public void onChanged(@Nullable List<UnAuthBankCardsRes.BankCard> unAuthBankCardsRes, @Nullable List<AuthedBankCardsRes.BankCard> authedBankCardsRes) {
                        onCombined(unAuthBankCardsRes, authedBankCardsRes);
                    }

                    private void onCombined(@Nullable List<UnAuthBankCardsRes.BankCard> unAuthBankCardsRes, @Nullable List<AuthedBankCardsRes.BankCard> authedBankCardsRes) {
                        // Both lists null means neither list has been delivered yet, so the result
                        // is null rather than an empty list. Example: null unauthenticated cards
                        // and an empty authenticated list give an empty list, not null.
                        if (unAuthBankCardsRes != null || authedBankCardsRes != null) {
                            List<BankCardsListAdapter.BankCardsListAdapterItem> list = new ArrayList<>();
                            // The order is fixed: the unauthenticated section with its title comes
                            // first, then the authenticated cards. Example: 2 unauthenticated and
                            // 3 authenticated cards give 7 items: title, 2 cards, title, 3 cards.
                            if(unAuthBankCardsRes != null && unAuthBankCardsRes.size() > 0){
                                list.add(new TitleItem("未认证"));
                                list.addAll(unAuthBankCardsRes);
                            }
                            if(authedBankCardsRes != null && authedBankCardsRes.size() > 0){
                                // The second title is added only when the first section exists.
                                // Example: 0 unauthenticated and 3 authenticated cards give just
                                // the 3 cards with no title.
                                if(unAuthBankCardsRes != null && unAuthBankCardsRes.size() > 0) {
                                    list.add(new TitleItem("已认证"));
                                }
                                list.addAll(authedBankCardsRes);
                            }
                            bankListItems.setValue(list);
                        } else {
                            bankListItems.setValue(null);
                        }
                    }
                });
    }

    public MediatorLiveData<List<UnAuthBankCardsRes.BankCard>> unAuthCards = new MediatorLiveData<>();
    public MediatorLiveData<List<AuthedBankCardsRes.BankCard>> authedCards = new MediatorLiveData<>();
    public MediatorLiveData<List<BankCardsListAdapter.BankCardsListAdapterItem>> bankListItems = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    /**
     * Counts card requests sent but not yet answered. Each load increments it, each response
     * decrements it, and loading mirrors whether it is above zero.
     */
    private int pendingRequests = 0;

    @Override
    protected void onCleared() {
        // Drops the card change registration made in the constructor with this view model as key.
        AppConfig.bankCardEvents.unregister(this);
        super.onCleared();
    }

    /**
     * Fires both requests without waiting. Loading stays true until both have answered.
     */
    public void refresh() {
        // Calling this while requests are still out only raises the counter. Example: 2 in flight
        // plus a refresh gives 4, and loading stays true until all four have answered.
        loadUnAuthCards();
        loadAuthedCards();
    }

    private void loadAuthedCards() {

        try {
            pendingRequests++;
            loading.setValue(true);

            AsyncHttpUtils.OnResponseListener listener = new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable e) {
                    // Counted down before parsing, so loading resets even when the body is
                    // unparseable or the call failed.
                    loading.setValue(--pendingRequests > 0);
                    // A transport error is shown, but parsing is still tried on whatever result
                    // came back.
                    if (e != null) {
                        ToastUtils.show(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                    try {
                        handleResponse(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    AuthedBankCardsRes res = JsonUtils.fromJson(result, AuthedBankCardsRes.class);
                    // An unparseable body leaves authedCards unchanged, so the combined list keeps
                    // its previous authenticated section.
                    if (res == null) return;
                    if (!res.isSuccess()) {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    // A successful reply with no Data becomes an empty list, not null, so the
                    // combined list treats it as delivered but holding no cards.
                    authedCards.setValue(res.Data != null ? res.Data : new ArrayList<AuthedBankCardsRes.BankCard>(0));
                }
            };
            // Sent with an empty body under the method name GetBankAccount.
            AsyncHttpUtils.post("", "GetBankAccount", ApiConstants.bankApiUrl, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUnAuthCards() {

        try {
            pendingRequests++;
            loading.setValue(true);
            AsyncHttpUtils.OnResponseListener listener = new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable e) {
                    // Both listeners share pendingRequests, so whichever response arrives last
                    // sets loading to false.
                    loading.setValue(--pendingRequests > 0);
                    if (e != null) {
                        ToastUtils.show(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                    try {
                        handleResponse(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    UnAuthBankCardsRes res = JsonUtils.fromJson(result, UnAuthBankCardsRes.class);
                    if (res == null) return;
                    if (!res.isSuccess()) {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    // Null Data becomes an empty list, as in loadAuthedCards, so a reply with no
                    // unauthenticated cards still counts as delivered.
                    unAuthCards.setValue(res.Data != null ? res.Data : new ArrayList<UnAuthBankCardsRes.BankCard>(0));
                }
            };
            // Sent with an empty body, as for the authenticated list.
            AsyncHttpUtils.post("", "GetNotCertifiedBankAccount", ApiConstants.bankApiUrl, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
