/*
 * Holds the authorization list and a loading flag for the management screen. A value set on
 * refreshTrigger, or a direct call to loadAuthorizations, sends a list request whose callback
 * clears loading and, on success, replaces authList.
 */
package com.elvelin.framework.ui22.cloud_sign.authorization_manage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.in24.sub_auth.GetAuthInfoList2Res;
import com.elvelin.framework.in24.sub_auth.GetAuthInfoListReq;

import base.BaseViewModel;

import request.RequestSender;

import java.util.List;

public class AuthorizationListViewModel extends BaseViewModel {

    /**
     * The value is never read, so null works as a trigger; because it is built with an initial
     * value, the mediator's source fires once authList gets an active observer, which starts the
     * first load.
     */
    public MutableLiveData refreshTrigger = new MutableLiveData(null);
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<List<GetAuthInfoList2Res.Auth>> authList;

    public AuthorizationListViewModel(@NonNull Application app) {
        super(app);
        authList = new MediatorLiveData<>();
        // every value set on refreshTrigger reloads the list
        authList.addSource(refreshTrigger, new Observer() {
            @Override
            public void onChanged(Object value) {
                loadAuthorizations();
            }
        });

    }

    public void loadAuthorizations() {
        // Set before sending so the screen shows its spinner and deactivates the add button until
        // the response arrives.
        loading.setValue(true);

        RequestSender.send(new GetAuthInfoListReq())
                .attachTo(authList, new Observer<GetAuthInfoList2Res>() {
                    @Override
                    public void onChanged(GetAuthInfoList2Res res) {
                        // Cleared before the success check, so a null or failed response still
                        // stops loading while the previous list stays in place.
                        loading.setValue(false);
                        if (res!=null && res.isSuccess()) {
                            authList.setValue(res.Data);
                        }
                    }
                });
    }
}
