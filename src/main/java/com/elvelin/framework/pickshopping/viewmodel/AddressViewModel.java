/*
 * Holds the address screen's state as a chain of LiveData. The value of fetchModeData picks which
 * list to load: false loads the ordinary grouped addresses through GetAddressReq, and true loads
 * the self-pickup list through GenerationAddressReq. The self-pickup list feeds addressEntityData
 * with its first item, and that item is turned into an AddressFormatter in locationData.
 * MediatorLiveData only forwards source changes while it has active observers, so a list is
 * fetched only once something observes it. addAddress submits a new address and, on success, posts
 * the saved entity with its server ID through postAction.
 */
package com.elvelin.framework.pickshopping.viewmodel;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.goods.response.AddChangweiAddressResponse;
import com.elvelin.framework.goods.response.NewAddressResponse;
import com.elvelin.framework.goods.response.NewAddressResponse2;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.ui22.address.GroupedAddress;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.util.ToastUtil;

import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class AddressViewModel extends BaseViewModel {
    public final String busiOrgId;

    public MutableLiveData<Boolean> fetchModeData = new MediatorLiveData<>();//false 加载普通地址, true 加载自提地址
    public MutableLiveData<Boolean> addingAddressData = new MediatorLiveData<>();//是否正在新增自提地址
    public MediatorLiveData<List<GroupedAddress>> addressData = new MediatorLiveData<>();//普通地址
    public MediatorLiveData<List<AddressEntity>> generationAddressData = new MediatorLiveData<>();//自提地址
    public MediatorLiveData<AddressEntity> addressEntityData = new MediatorLiveData<>();//第一个自提地址
    public MediatorLiveData<AddressFormatter> locationData = new MediatorLiveData<>();//位置数据

    /**
     * These flags stop a second request from starting when fetchModeData fires again before the
     * first response has arrived.
     */
    public boolean addressLoading;//普通地址是否请求中
    public boolean generationAddressLoading;//自提地址是否请求中

    public AddressViewModel(Application application, String busiOrgId) {
        super(application);
        this.busiOrgId = busiOrgId;

        // Because the initial value is false, the first active observer of addressData starts
        // loading the ordinary addresses right away.
        fetchModeData.setValue(false);
        addressData.addSource(fetchModeData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                // Requiring a null value means a successful load is never repeated. A failed load
                // leaves the value null, so the next false emission tries again.
                if (Boolean.FALSE.equals(refresh) && !addressLoading && addressData.getValue() == null) {
                    addressLoading = true;
                    RequestSender.send(new GetAddressReq(busiOrgId), true).observe(addressData, new Observer<NewAddressResponse>() {
                        @Override
                        public void onChanged(final NewAddressResponse response) {
                            // The flag is cleared on every response, failures included, which is
                            // what allows that retry.
                            addressLoading = false;
                            if (response != null && response.isSuccess()) {
                                addressData.setValue(response.Data);
                            }
                        }
                    });
                }
            }
        });

        generationAddressData.addSource(fetchModeData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                // This mirrors the ordinary-address rule for the true mode: load once, and retry
                // only while the value is still null.
                if (Boolean.TRUE.equals(refresh) && !generationAddressLoading && generationAddressData.getValue() == null) {
                    generationAddressLoading = true;
                    RequestSender.send(new GenerationAddressReq(), true).observe(generationAddressData, new Observer<NewAddressResponse2>() {
                        @Override
                        public void onChanged(NewAddressResponse2 response) {
                            generationAddressLoading = false;
                            if (response != null && response.isSuccess()) {
                                generationAddressData.setValue(response.Data);
                            }
                        }
                    });
                }
            }
        });

        addressEntityData.addSource(generationAddressData, new Observer<List<AddressEntity>>() {
            @Override
            public void onChanged(List<AddressEntity> addressEntities) {
                // A null or empty list becomes null, so only the first entry is ever chosen as the
                // default.
                addressEntityData.setValue(addressEntities != null && addressEntities.size() > 0 ? addressEntities.get(0) : null);
            }
        });

        locationData.addSource(addressEntityData, new Observer<AddressEntity>() {
            @Override
            public void onChanged(final AddressEntity addressEntity) {
                // A null entity leaves locationData at its previous value instead of clearing it.
                if(addressEntity == null) return;
                // Each LocRes.Loc pairs a region code with its display name, for the province,
                // city, area and street levels in turn.
                locationData.setValue(new AddressFormatter(
                        new LocRes.Loc(addressEntity.Province, addressEntity.ProvinceName),
                        new LocRes.Loc(addressEntity.City, addressEntity.CityName),
                        new LocRes.Loc(addressEntity.Area, addressEntity.AreaName),
                        new LocRes.Loc(addressEntity.Street, addressEntity.StreetName)));
            }
        });
    }

    /**
     * While a previous submission is pending, further calls are ignored. The entity passed in is
     * changed in place when the server returns its ID.
     */
    public void addAddress(final AddressEntity addressEntity) {
        if (Boolean.TRUE.equals(addingAddressData.getValue())) return;
        addingAddressData.setValue(true);
        RequestSender.send(new AddChangweiAddressReq(addressEntity)).observe(getMediator(), new Observer<AddChangweiAddressResponse>() {
            @Override
            public void onChanged(AddChangweiAddressResponse response) {
                // The flag is reset before the response is checked, so a failed or rejected
                // request still allows another attempt.
                addingAddressData.setValue(false);
                if (response != null && response.isSuccess() && response.Data!=null) {
                    // When the server answers but rejects the address, its message is shown and no
                    // action is posted.
                    if (!response.Data.result) {
                        ToastUtil.showMessage(response.Data.msg);
                        return;
                    }
                    addressEntity.ID = response.Data.addressId;

                    // Action code 4 carries the saved entity, now holding the server ID, to
                    // observers of this view model's actions.
                    postAction(new ActionEvent(4, addressEntity));
                }
            }
        });
    }
}
