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
    public MediatorLiveData unusedState = new MediatorLiveData();
    public MediatorLiveData companies = new MediatorLiveData();

    public androidx.collection.p_2<LoginOrgan.Type, List<LoginOrgan>> companyCache = new androidx.collection.p_2<>();

    public SelectViewModel(@NonNull Application application) {
        super(application);

        selectedRole.o(App.getInstance().getGlobalData().organs, new Observer<List<LoginOrgan.Type>>() {
            @Override
            public void onChanged(List<LoginOrgan.Type> types) {
                if(types == null || types.size() == 0) return;

                if(types.size() == 1) {
                    selectedRole.n(types.get(0));
                } else {
                    postEvent(new ActionEvent(11));
                }
            }
        });

        companies.o(selectedRole, new Observer<LoginOrgan.Type>() {
            @Override
            public void onChanged(final LoginOrgan.Type role) {
                selectedCompany.n(null);
                if(role == null) return;

                if(companyCache.get(role) != null) {
                    companies.n(new Pair(role, companyCache.get(role)));
                } else {
                    loading.n(true);
                    RequestSender.send(new SelectRoleAndGetCompaniesReq(role.RoleID))
                        .observeWith(companies, new Observer<LoginOrgansResponse>() {
                            @Override
                            public void onChanged(LoginOrgansResponse r) {
                                loading.n(false);
                                if(r == null || !r.isSuccess()) return;
                                companyCache.put(role, r.Data.ListOrgan);
                                if(role == selectedRole.e()) {
                                    companies.n(new Pair<>(role, r.Data.ListOrgan));
                                }
                            }
                        });
                }
            }
        });

        selectedCompany.o(companies, new Observer<Pair<LoginOrgan.Type, List<LoginOrgan>>>() {
            @Override
            public void onChanged(Pair<LoginOrgan.Type, List<LoginOrgan>> t) {
                if(t == null || t.first != selectedRole.e() || t.second == null || t.second.size() == 0) return;

                if(t.second.size() == 1) {
                    selectedCompany.n(t.second.get(0));

                    if(((List) App.getInstance().getGlobalData().organs.e()).size() == 1) { // 全部直接confirm
                        confirmSelection();
                    }
                } else {
                    postEvent(new ActionEvent(12));
                }
            }
        });
    }

    public void confirmSelection() {
        if(Boolean.TRUE.equals(loading.e())) return;

        final LoginOrgan.Type role = (LoginOrgan.Type) selectedRole.e();
        final LoginOrgan company = (LoginOrgan) selectedCompany.e();

        if(role == null || company == null) return;
        loading.n(true);

        RequestSender.send(new SelectRoleAndCompanyReq(role.RoleID, company.ClientID, true))
            .observeWith(getOwner(), new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse r) {
                    loading.n(false);
                    if(r == null || !r.isSuccess()) return;

                    BootInfo info = App.getInstance().getGlobalData().bootInfo;
                    info.setRoleAndClient(role.RoleID, role.RoleName, company.ClientID, company.ClientName);
                    AccountStore.saveAccount(e(), info);
                    postEvent(ActionEvent.done());
                }
            });
    }
}
