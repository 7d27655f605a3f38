/*
 * Holds the role and company choice and chains it through MediatorLiveData. Global organs pick a
 * role or post an event; each selected role yields a (role, companies) pair from a per-role cache
 * or a request, and that pair picks a company or posts an event. confirmSelection sends the chosen
 * pair, writes role and client into the session BootInfo and AccountStore, and posts done.
 */
package com.elvelin.framework.boot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.LoginOrgansResponse;
import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.webservices.req.SelectRoleAndGetCompaniesReq;

import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class SelectViewModel extends BaseViewModel {
    public MediatorLiveData loading = new MediatorLiveData();
    public MediatorLiveData selectedRole = new MediatorLiveData();
    public MediatorLiveData selectedCompany = new MediatorLiveData();
    public MediatorLiveData showSelectCompany = new MediatorLiveData();
    public MediatorLiveData companies = new MediatorLiveData();

    /**
     * Lets a role picked again reuse its company list without a new request; this class never
     * removes entries.
     */
    public androidx.collection.SimpleArrayMap<LoginOrgan.Type, List<LoginOrgan>> companyCache = new androidx.collection.SimpleArrayMap<>();

    public SelectViewModel(@NonNull Application application) {
        super(application);

        selectedRole.addSource(App.getInstance().getGlobalData().organs, new Observer<List<LoginOrgan.Type>>() {
            @Override
            public void onChanged(List<LoginOrgan.Type> types) {
                // A single role is selected at once; several post ActionEvent 11; an empty or null
                // list leaves the selection unchanged.
                if(types == null || types.size() == 0) return;

                if(types.size() == 1) {
                    selectedRole.setValue(types.get(0));
                } else {
                    postEvent(new ActionEvent(11));
                }
            }
        });

        companies.addSource(selectedRole, new Observer<LoginOrgan.Type>() {
            @Override
            public void onChanged(final LoginOrgan.Type role) {
                // Cleared first so a company of the previous role can never be confirmed with the
                // new role.
                selectedCompany.setValue(null);
                if(role == null) return;

                if(companyCache.get(role) != null) {
                    companies.setValue(new Pair(role, companyCache.get(role)));
                } else {
                    loading.setValue(true);
                    RequestSender.send(new SelectRoleAndGetCompaniesReq(role.RoleID))
                        .observeWith(companies, new Observer<LoginOrgansResponse>() {
                            @Override
                            public void onChanged(LoginOrgansResponse r) {
                                loading.setValue(false);
                                if(r == null || !r.isSuccess()) return;
                                companyCache.put(role, r.Data.ListOrgan);
                                // The response is cached either way but published only if the role
                                // hasn't changed meanwhile.
                                if(role == selectedRole.getValue()) {
                                    companies.setValue(new Pair<>(role, r.Data.ListOrgan));
                                }
                            }
                        });
                }
            }
        });

        selectedCompany.addSource(companies, new Observer<Pair<LoginOrgan.Type, List<LoginOrgan>>>() {
            @Override
            public void onChanged(Pair<LoginOrgan.Type, List<LoginOrgan>> t) {
                // Skips pairs that are empty or belong to a role other than the current one.
                if(t == null || t.first != selectedRole.getValue() || t.second == null || t.second.size() == 0) return;

                if(t.second.size() == 1) {
                    selectedCompany.setValue(t.second.get(0));

                    // Example: one role with one company is selected and confirmed with no taps;
                    // with two roles, choosing one whose single company is picked automatically
                    // still waits for a manual confirm.
                    if(((List) App.getInstance().getGlobalData().organs.getValue()).size() == 1) { // 全部直接confirm
                        confirmSelection();
                    }
                } else {
                    postEvent(new ActionEvent(12));
                }
            }
        });
    }

    public void confirmSelection() {
        // Returns early while any request is loading, which also blocks a second confirm while one
        // is pending.
        if(Boolean.TRUE.equals(loading.getValue())) return;

        final LoginOrgan.Type role = (LoginOrgan.Type) selectedRole.getValue();
        final LoginOrgan company = (LoginOrgan) selectedCompany.getValue();

        if(role == null || company == null) return;
        loading.setValue(true);

        RequestSender.send(new SelectRoleAndCompanyReq(role.RoleID, company.ClientID, true))
            .observeWith(getOwner(), new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse r) {
                    loading.setValue(false);
                    if(r == null || !r.isSuccess()) return;

                    // Expects the BootInfo set by a successful login; role and client are written
                    // into it before saving, so the saved account holds the choice.
                    BootInfo info = App.getInstance().getGlobalData().bootInfo;
                    info.setRoleAndClient(role.RoleID, role.RoleName, company.ClientID, company.ClientName);
                    AccountStore.saveAccount(getApplication(), info);
                    postEvent(ActionEvent.done());
                }
            });
    }
}
