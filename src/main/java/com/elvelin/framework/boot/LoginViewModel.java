/*
 * Drives the login screen. It accepts a submit only once the agreement is accepted and no request
 * is running, sends the account with the hashed password, and turns the response into UI events or
 * global session state. It also keeps the account names used before, loaded at construction, turns
 * every searchQuery change into case-insensitive suggestions, and saves the set again when
 * cleared.
 */
package com.elvelin.framework.boot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class LoginViewModel extends BaseViewModel {
    public MutableLiveData agreed = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();
    public MutableLiveData agreementShown = new MutableLiveData();
    public MutableLiveData searchQuery = new MutableLiveData();
    public MediatorLiveData filteredRecords = new MediatorLiveData();

    /**
     * Null until the first successful login adds an account; the filter, the login callback and
     * onCleared all share it.
     */
    public Set loginRecords;

    /**
     * Kept so onCleared can detach loginObserver if a request is still pending, since
     * observeForever has no lifecycle to end it.
     */
    private LiveData loginRequest;
    private Observer<LoginRolesResponse> loginObserver;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        agreementShown.setValue(false);
        agreed.setValue(false);

        loginRecords = AccountStore.getLoginRecords(application);
        // Example: records {admin01, user02} with keyword "U" give [user02]; an empty keyword or
        // no records sets null rather than an empty list.
        filteredRecords.addSource(searchQuery, new Observer<String>() {
            public void filter(String keyword) {
                if(!StringUtil.isEmpty(keyword) && loginRecords != null && loginRecords.size() != 0) {
                    ArrayList<String> result = new ArrayList<>(loginRecords.size());

                    for(String record : (Set<String>) loginRecords) {
                        if(record.toLowerCase().contains(keyword.toLowerCase()))
                            result.add(record);
                    }

                    filteredRecords.setValue(result);
                } else {
                    filteredRecords.setValue(null);
                }
            }

            @Override
            public void onChanged(String s) {
                filter(s);
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if(loginRequest != null) {
            loginRequest.removeObserver(loginObserver);
            loginRequest = null;
        }
        AccountStore.saveLoginRecords(getApplication(), loginRecords);
    }

    public void login(String _account, String _psw) {
        // Ignores the call unless the agreement is accepted and nothing is loading; loading stays
        // true until the response arrives, which blocks double submits.
        if(!Boolean.TRUE.equals(agreed.getValue()) || Boolean.TRUE.equals(loading.getValue())) {
            return;
        }

        App.getInstance().getGlobalData().bootInfo = null; // 登录前先标记为未登录状态
        String account = _account;
        String _hashedPsw = HashUtils.hashString(_psw);
        loading.setValue(true);

        final LiveData request = RequestSender.send(new LoginReq(_account, _hashedPsw));
        loginRequest = request;
        request
            .observeForever(loginObserver = new Observer<LoginRolesResponse>() {
                @Override
                public void onChanged(LoginRolesResponse r) {
                    // Detaches on the first value so each response is handled once, and clears
                    // loginRequest so onCleared has nothing left to remove.
                    request.removeObserver(this);
                    loginRequest = null;
                    loading.setValue(false);
                    if(r == null) return;

                    // Three specific codes are checked before isSuccess, and each posts its own
                    // ActionEvent with the account, the last with the response too; any other
                    // failure shows the server message.
                    if("9989".equals(r.Code)) {
                        LoginViewModel.this.postEvent(new ActionEvent(123, account));
                    } else if("9905".equals(r.Code)) {
                        LoginViewModel.this.postEvent(new ActionEvent(124, account));
                    } else if("9956".equals(r.Code)) {
                        LoginViewModel.this.postEvent(new ActionEvent(125, new Object[] { account, r }));
                    } else if(!r.isSuccess()) {
                        ToastUtil.showMessage(r.Message);
                    } else if(r.Data != null) {
                        // Only a success with Data stores the session and role list and records
                        // the account for later suggestions.
                        App.getInstance().getGlobalData().bootInfo = new BootInfo(account, _hashedPsw, r.Data.Token);
                        App.getInstance().getGlobalData().setOrgans(r.Data.RoleList);
                        if(loginRecords == null) {
                            loginRecords = new HashSet();
                        }
                        loginRecords.add(account);
                        LoginViewModel.this.postEvent(ActionEvent.done());
                    }
                }
            });
    }
}
