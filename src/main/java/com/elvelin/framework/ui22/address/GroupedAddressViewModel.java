/*
 * Loads one user's grouped addresses and exposes a view of them filtered by keyword. loadAddresses
 * sends GetAddressReq and, on success, writes the result into addresses. An LD.merge observer over
 * addresses and keyword recomputes filteredAddresses whenever either changes. loadingState is set
 * true when a load starts and false when its response arrives. The constructor registers the
 * filter before the first load, so the first result is filtered as it arrives.
 */
package com.elvelin.framework.ui22.address;

import android.app.Application;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.goods.response.NewAddressResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.viewmodel.GetAddressReq;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

public class GroupedAddressViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Fixed at construction; every reload requests addresses for this user.
     */
    public String userId;

    public MutableLiveData<String> keyword = new MutableLiveData<>();

    public MediatorLiveData<List<GroupedAddress>> addresses = new MediatorLiveData<>();

    public MediatorLiveData<List<GroupedAddress>> filteredAddresses = new MediatorLiveData<>();

    public GroupedAddressViewModel(Application application, String userId) {
        super(application);
        this.userId = userId;
        // Re-filters whenever the loaded addresses or the keyword change
        LD.merge(filteredAddresses).observe2(
                addresses, keyword, new LD.OnChanged2<List<GroupedAddress>, String>() {
                    @Override
                    public void onChanged(List<GroupedAddress> addresses, String kw) {
                        // No output is produced until a list has loaded, so a keyword set earlier
                        // takes effect when the data arrives.
                        if (addresses == null) {
                            return;
                        }else if (StringUtil.isEmpty(kw)) {
                            filteredAddresses.setValue(addresses);
                            return;
                        }

                        // Case-insensitive match on id, receiver name, mobile or address
                        List<GroupedAddress> list = new ArrayList<>();
                        for (GroupedAddress addrGroup : addresses) {
                            AddressEntity addr = addrGroup.UserAddress;
                            // Both sides are upper-cased, so the keyword "ab" matches an
                            // AcceptName of "Abby". A group is kept if any one of the four fields
                            // contains the keyword.
                            if (addrGroup.AddressId.toUpperCase().contains(kw.toUpperCase())
                                    || addr.AcceptName.toUpperCase().contains(kw.toUpperCase())
                                    || addr.Mobile.toUpperCase().contains(kw.toUpperCase())
                                    || addr.Address.toUpperCase().contains(kw.toUpperCase())) {
                                list.add(addrGroup);
                            }
                        }
                        // A keyword that matches nothing emits an empty list, not null.
                        filteredAddresses.setValue(list);
                    }
                });
        loadAddresses();
    }

    public void loadAddresses(){
        // Loading is cleared on any response, failed ones included, but addresses changes only on
        // success, so a failed reload keeps the previous list visible.
        loadingState.setValue(true);
        RequestSender.send(new GetAddressReq(userId))
                .addSourceTo(addresses, new Observer<NewAddressResponse>() {
                    @Override
                    public void onChanged(NewAddressResponse resp) {
                        loadingState.setValue(false);
                        if (resp != null && resp.isSuccess()) {
                            addresses.setValue(resp.Data);
                        }
                    }
                });
    }

    public void setKeyword(String kw) {
        keyword.setValue(kw);
    }
}
