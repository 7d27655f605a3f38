package com.elvelin.framework.ui22.address;

import android.app.Application;

import androidx.lifecycle.Observer;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.d0_2;

import com.elvelin.framework.goods.response.NewAddressResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.viewmodel.GetAddressReq;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

/**
 * Loads the user's addresses once on construction and keeps a keyword-filtered view of them.
 */
public class GroupedAddressViewModel extends BaseViewModel {

    public d0_2<Boolean> loadingState = new d0_2<>();

    public String userId;

    public d0_2<String> keyword = new d0_2<>();

    public b0_2<List<GroupedAddress>> addresses = new b0_2<>();

    public b0_2<List<GroupedAddress>> filteredAddresses = new b0_2<>();

    public GroupedAddressViewModel(Application application, String userId) {
        super(application);
        this.userId = userId;
        // Re-filters whenever the loaded addresses or the keyword change
        LD.merge(filteredAddresses).observe2(
                addresses, keyword, new LD.OnChanged2<List<GroupedAddress>, String>() {
                    @Override
                    public void onChanged(List<GroupedAddress> addresses, String kw) {
                        // Nothing is published before the first list arrives. An empty or null
                        // keyword passes the whole list through unfiltered.
                        if (addresses == null) {
                            return;
                        }else if (StringUtil.isEmpty(kw)) {
                            filteredAddresses.n(addresses);
                            return;
                        }

                        // Case-insensitive match on id, receiver name, mobile or address
                        List<GroupedAddress> list = new ArrayList<>();
                        for (GroupedAddress addrGroup : addresses) {
                            AddressEntity addr = addrGroup.UserAddress;
                            // Both the field and the keyword are upper-cased before contains(), so
                            // "ab" matches "xAB1". A group is kept if any one of the four fields
                            // matches.
                            if (addrGroup.AddressId.toUpperCase().contains(kw.toUpperCase())
                                    || addr.AcceptName.toUpperCase().contains(kw.toUpperCase())
                                    || addr.Mobile.toUpperCase().contains(kw.toUpperCase())
                                    || addr.Address.toUpperCase().contains(kw.toUpperCase())) {
                                list.add(addrGroup);
                            }
                        }
                        filteredAddresses.n(list);
                    }
                });
        loadAddresses();
    }

    public void loadAddresses(){
        loadingState.n(true);
        RequestSender.send(new GetAddressReq(userId))
                .addSourceTo(addresses, new Observer<NewAddressResponse>() {
                    @Override
                    public void onChanged(NewAddressResponse resp) {
                        // The loading flag clears on every response, failed ones included. Only a
                        // successful response replaces the list, so a failed reload keeps the
                        // previous addresses.
                        loadingState.n(false);
                        if (resp != null && resp.isSuccess()) {
                            addresses.n(resp.Data);
                        }
                    }
                });
    }

    public void setKeyword(String kw) {
        keyword.n(kw);
    }
}
