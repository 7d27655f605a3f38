/*
 * Backs the protocal list screen: it fetches the unsigned list into loading, tracks the tab flag
 * and the selected item, and drives refreshing during loads. The signed list lives in the app's
 * global data; selectedItem follows that list and defaults to its first entry. A local broadcast
 * carrying CloudSignDocFragment.REFRESH_ACTION triggers a full reload, and the receiver is
 * unregistered when the model is cleared.
 */
package com.elvelin.framework.in24.hongzi_notice_order.protocals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocFragment;

import java.util.List;

import broadcast.LocalBroadcastHelper;
import request.RequestSender;
import base.BaseViewModel;

public class ProtocalsListViewModel extends BaseViewModel {

    /**
     * Holds the unsigned list from UnsignedProtocalsRequest, or null if the response was null.
     */
    public MediatorLiveData<List<ProtocalsListRes.Item>> loading = new MediatorLiveData<>();
    public MediatorLiveData<ProtocalsListRes.Item> selectedItem = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> unsignedOnly = new MediatorLiveData<>();// 只看未签署
    public MediatorLiveData<Boolean> refreshing = new MediatorLiveData<>();
    public final LocalBroadcastHelper localBroadcastManager;
    public final BroadcastReceiver receiver;

    public ProtocalsListViewModel(@NonNull Application application) {
        super(application);
        this.unsignedOnly.setValue(false);
        // Every change of the global list resets the selection to its first item, or to null when
        // the list is empty, and drops any earlier pick.
        this.selectedItem.addSource(((App)application).getGlobalData().protocals, new Observer<List<ProtocalsListRes.Item>>() {
            @Override
            public void onChanged(List<ProtocalsListRes.Item> items) {
                selectedItem.setValue(items == null || items.size() <= 0 ? null : items.get(0));
            }
        });
        // The first load leaves the global signed list as it is and fetches only the unsigned
        // list.
        this.loadProtocals(false);
        this.localBroadcastManager = LocalBroadcastHelper.getInstance(application);
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadProtocals(true);
            }
        };
        this.localBroadcastManager.registerReceiver(this.receiver, new IntentFilter(CloudSignDocFragment.REFRESH_ACTION));

    }


    @Override
    public void onCleared() {
        // Unregisters so that the broadcast helper no longer holds the receiver, which references
        // this model.
        this.localBroadcastManager.unregisterReceiver(this.receiver);
        super.onCleared();
    }

    public void loadProtocals(boolean refresh) {
        // Set before both requests, but only the unsigned response clears it, so the global reload
        // does not end the indicator.
        this.refreshing.setValue(true);
        if(refresh) {
            ((App)this.getApplication()).getGlobalData().loadProtocals();
        }
        RequestSender.send(new UnsignedProtocalsRequest()).bindTo(loading, new Observer<ProtocalsListRes>() {
            @Override
            public void onChanged(ProtocalsListRes res) {
                refreshing.setValue(false);
                loading.setValue(res == null ? null : res.Data);
            }
        });
    }

}
