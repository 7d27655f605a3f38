/*
 * Runs a two-step picker in which the user first chooses a role, then a company (client) for that
 * role, and then sends both to the server and saves them in AppPreferences. Roles come from
 * globalData.organTypes, and companies come from globalData.loadOrgansByRole for the chosen role.
 * A single list, companyOptions, holds the choices for whichever step is showing, and
 * companyLoaded tells selectOption and confirmSelection which step that is. submitting stays true
 * while a company load or the select-client post is pending, and confirmSelection does nothing
 * during that time. Whenever a list has exactly one entry it is selected and confirmed
 * automatically, so one role with one company goes straight through to the post.
 */
package com.elvelin.framework.role;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.common.OnLoaded;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import config.ApiConstants;
import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoleOrCompanyVM extends BaseViewModel {
    private final GlobalData globalData;

    /**
     * False while companyOptions holds roles and true once it holds companies; set before
     * selectOption is called, so the option lands in the right field.
     */
    MutableLiveData<Boolean> companyLoaded;
    /**
     * Each pair is (id, display name), either RoleID/RoleName or ClientID/ClientName, depending on
     * companyLoaded.
     */
    MutableLiveData<List<Pair<String, String>>> companyOptions;

    /**
     * Set true when a company load or the select-client post starts, and cleared when its callback
     * arrives.
     */
    MutableLiveData<Boolean> submitting;

    Pair<String, String> selectedRole;
    Pair<String, String> selectedClient;
    /**
     * Latest role list from globalData.organTypes; stays null until a list is emitted, and
     * loadRoles does nothing while it is null.
     */
    List<LoginOrgan.Type> roleTypes;

    public SelectRoleOrCompanyVM(@NonNull Application application) {
        super(application);
        companyLoaded = new MediatorLiveData<>();
        companyOptions = new MediatorLiveData<>();
        submitting = new MediatorLiveData<>();
        globalData = GlobalData.getInstance(application);
        // Each new organTypes value replaces roleTypes and rebuilds the role step, which discards
        // any role or company chosen so far.
        getState().addSource(globalData.organTypes, new Observer<List<LoginOrgan.Type>>() {
            @Override
            public void onChanged(@Nullable List<LoginOrgan.Type> stringListPair) {
                handleRoles(stringListPair);
            }

            public void handleRoles(@Nullable List<LoginOrgan.Type> pairs) {
                roleTypes = pairs;
                loadRoles();
            }
        });
    }

    /**
     * Returns to the role step: it rebuilds the options from roleTypes and clears both selections.
     * With exactly one role, selectOption stores it as selectedRole, because companyLoaded was
     * just set false, and confirmSelection then calls loadCompanies.
     */
    public void loadRoles() {
        if (roleTypes != null) {
            List<Pair<String, String>> data = new ArrayList<>(roleTypes.size());
            for (LoginOrgan.Type type : roleTypes) {
                data.add(Pair.create(type.RoleID, type.RoleName));
            }
            companyLoaded.setValue(false);
            companyOptions.setValue(data);
            selectedRole = null;
            selectedClient = null;
            if (data.size() == 1) {
                selectOption(data.get(0));
                confirmSelection();
            }
        }
    }

    /**
     * Does nothing until a role is chosen. Each call registers a new source on getState() for the
     * LiveData that loadOrgansByRole returns for selectedRole.first.
     */
    public void loadCompanies() {
        if (selectedRole == null) return;
        submitting.setValue(true);
        getState().addSource(globalData.loadOrgansByRole(selectedRole.first), new Observer<List<LoginOrgan>>() {
            @Override
            public void onChanged(@Nullable List<LoginOrgan> list) {
                handleCompanies(list);
            }

            public void handleCompanies(@Nullable List<LoginOrgan> companies) {
                // Cleared on every emission, including null, so confirmSelection is unblocked even
                // when no list arrives; companyLoaded then stays false, and the next confirm loads
                // companies again.
                submitting.setValue(false);
                if (companies != null) {
                    List<Pair<String, String>> data = new ArrayList<>(companies.size());
                    for (LoginOrgan type : companies) {
                        data.add(Pair.create(type.ClientID, type.ClientName));
                    }
                    // companyLoaded becomes true before the single-entry shortcut, so selectOption
                    // fills selectedClient; submitting is already false, so the following
                    // confirmSelection is not blocked. selectedRole is kept because the post needs
                    // it.
                    companyLoaded.setValue(true);
                    companyOptions.setValue(data);
                    selectedClient = null;
                    if (data.size() == 1) {
                        selectOption(data.get(0));
                        confirmSelection();
                    }
                }
            }
        });
    }

    /**
     * Stores the tapped option as the company or the role, depending on which list is showing.
     */
    public void selectOption(Pair<String, String> option) {
        if (Boolean.TRUE.equals(companyLoaded.getValue())) {
            selectedClient = option;
        } else {
            selectedRole = option;
        }
    }

    /**
     * Ignored while a request is pending. In the role step it calls loadCompanies, which returns
     * silently if no role is chosen. In the company step it shows a prompt when no company is
     * chosen, and otherwise posts the selection.
     */
    public void confirmSelection() {
        if (Boolean.TRUE.equals(submitting.getValue())) return;
        if (Boolean.TRUE.equals(companyLoaded.getValue())) {
            if (selectedClient == null) {
                emitState(UiEvent.message("请选择公司"));
            } else {
                submitting.setValue(true);
                postSelectClient(new OnLoaded<Boolean>() {
                    @Override
                    public void onData(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    // On success, six preference keys are written: the client and role ids and
                    // names, with the organ id and name set to empty strings. A finish event is
                    // then emitted. On failure only submitting is cleared.
                    public void handleResult(Boolean success) {
                        submitting.setValue(false);
                        if (success) {
                            AppPreferences.get().put("SelectUserDefaultOrgan", "");
                            AppPreferences.get().put("SelectUserDefaultClient", selectedClient.first);
                            AppPreferences.get().put("SelectUserDefaultRole", selectedRole.first);
                            AppPreferences.get().put("SelectUserDefaultOrganName", "");
                            AppPreferences.get().put("SelectUserDefaultClientName", selectedClient.second);
                            AppPreferences.get().put("SelectUserDefaultRoleName", selectedRole.second);
                            emitState(UiEvent.finish());
                        }
                    }
                });
            }
        } else {
            loadCompanies();
        }
    }

    /**
     * Posts a JSON body holding clientId and roleId under the "UserSelectClient" action, and
     * reports success or failure through the callback.
     */
    private void postSelectClient(final OnLoaded<Boolean> callback) {
        if (selectedRole == null) return;
        if (selectedClient == null) return;
        try {
            JSONObject obj = new JSONObject();
            obj.put("clientId", selectedClient.first);
            obj.put("roleId", selectedRole.first);
            AsyncHttpUtils.post(obj.toString(), "UserSelectClient", ApiConstants.SELECT_CLIENT_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String res, Throwable error) {
                    // Any exception thrown while handling the response is caught and printed here.
                    try {
                        handleResponse(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String res) {
                    // A null response shows a generic data error. A parsed response that is not a
                    // success shows the server's Message when one was parsed; both cases report
                    // false.
                    if (res == null) {
                        ToastUtils.show(R.string.data_error);
                        callback.onData(false);
                    } else {
                        BaseResponse entry = JsonUtils.fromJson(res, BaseResponse.class);
                        if (entry != null && entry.isSuccess()) {
                            callback.onData(true);
                        } else {
                            if (entry != null) {
                                ToastUtils.show(entry.Message);
                            }
                            callback.onData(false);
                        }
                    }
                }
            });
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
