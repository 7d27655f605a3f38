/*
 * Loads a user's saved addresses and their default address as LiveData, turns that default address
 * into a region, and submits new addresses. A single flag, loadRequested, drives both loads. A
 * false value fetches the full list and a true value fetches the default address. Each fetch runs
 * only while its LiveData is observed, only when no request of its kind is in flight, and only
 * until a value has been stored. defaultRegion follows defaultAddress, while addAddress reports
 * its outcome through the base class's state events rather than through these fields.
 */
package com.elvelin.framework.pickshopping.viewmodel;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.goods.response.AddChangweiAddressResponse;
import com.elvelin.framework.goods.response.NewAddressResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.Area;
import com.elvelin.framework.pickshopping.entity.City;
import com.elvelin.framework.pickshopping.entity.Province;
import com.elvelin.framework.pickshopping.entity.Street;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.ApiCallbacks.ResponseCallback;

import java.util.List;

public class ChangweiAddressListViewModel extends BaseViewModel {
    /**
     * Declared as MutableLiveData but built as a MediatorLiveData; setting false asks for the list
     * and setting true asks for the default address.
     */
    public MutableLiveData<Boolean> loadRequested = new MediatorLiveData<>();
    public MediatorLiveData<List<AddressEntity>> addressList = new MediatorLiveData<>();
    public MediatorLiveData<AddressEntity> defaultAddress = new MediatorLiveData<>();
    public MediatorLiveData<AddressRegion> defaultRegion = new MediatorLiveData<>();
    final String userKey;
    /**
     * In-flight guards that keep repeated loadRequested values from starting a second request
     * before the first answers; each is cleared in its response callback whether or not the call
     * succeeded.
     */
    boolean addressesLoading;
    boolean defaultAddressLoading;

    public ChangweiAddressListViewModel(@NonNull Application application, final String userKey) {
        super(application);
        this.userKey = userKey;
        // Set before the sources are added, so the first active observer of addressList receives
        // this false and starts the list fetch with no explicit call.
        loadRequested.setValue(false);
        addressList.addSource(loadRequested, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A failed or null response clears the flag and leaves the value null, so setting
                // false again retries; once a list is stored, later false values do nothing.
                if (Boolean.FALSE.equals(aBoolean) && !addressesLoading && ChangweiAddressListViewModel.this.addressList.getValue() == null) {
                    addressesLoading = true;
                    WebServiceClient.request(new GetAddressReq(userKey), true).observe(ChangweiAddressListViewModel.this.addressList, new Observer<NewAddressResponse>() {
                        @Override
                        public void onChanged(@Nullable NewAddressResponse newAddressResponse) {
                            addressesLoading = false;
                            if (newAddressResponse == null || !newAddressResponse.isSuccess()) {
                                return;
                            }
                            ChangweiAddressListViewModel.this.addressList.setValue(newAddressResponse.Data);
                        }
                    });
                }
            }
        });
        defaultAddress.addSource(loadRequested, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Mirrors the list guard above but fires on true.
                if (Boolean.TRUE.equals(aBoolean) && !defaultAddressLoading && ChangweiAddressListViewModel.this.defaultAddress.getValue() == null) {
                    defaultAddressLoading = true;
                    WebServiceClient.request(new DefaultAddressRequest(), true).observe(ChangweiAddressListViewModel.this.defaultAddress, new Observer<NewAddressResponse>() {
                        @Override
                        public void onChanged(@Nullable NewAddressResponse newAddressResponse) {
                            defaultAddressLoading = false;
                            if (newAddressResponse == null || !newAddressResponse.isSuccess()) {
                                return;
                            }
                            // Only the first entry of Data is kept; a missing or empty Data stores
                            // null, which leaves the guard above open for another fetch and is
                            // ignored by defaultRegion.
                            ChangweiAddressListViewModel.this.defaultAddress.setValue(newAddressResponse.Data != null &&
                                    newAddressResponse.Data.size() > 0 ? newAddressResponse.Data.get(0) : null);
                        }
                    });
                }
            }
        });

        defaultRegion.addSource(defaultAddress, new Observer<AddressEntity>() {
            @Override
            public void onChanged(@Nullable AddressEntity addressEntity) {
                // A null default address keeps the previous region instead of clearing it.
                if (addressEntity == null) {
                    return;
                }
                // Each part pairs the entity's code with its display name, so all four parts are
                // non-null here even when the entity's fields are null.
                ChangweiAddressListViewModel.this.defaultRegion.setValue(new AddressRegion(
                        new Province(addressEntity.Province, addressEntity.ProvinceName),
                        new City(addressEntity.City, addressEntity.CityName),
                        new Area(addressEntity.Area, addressEntity.AreaName),
                        new Street(addressEntity.Street, addressEntity.StreetName)));
            }
        });
    }

    /**
     * On success the server-assigned id is written back into the same entity the caller passed,
     * and that entity is then emitted in a UiEvent with code 4. A null Data ends silently, and a
     * false result shows the server's msg as a toast.
     */
    public void addAddress(final AddressEntity address) {
        WebServiceClient.execute(new AddChangweiAddressReq(address)).subscribe(getState(), new ResponseCallback<AddChangweiAddressResponse>() {
            @Override
            public void onSuccess(@NonNull AddChangweiAddressResponse addChangweiAddressResponse) {
                if (addChangweiAddressResponse.Data == null) {
                    return;
                }
                if (!addChangweiAddressResponse.Data.result) {
                    ToastUtils.show(addChangweiAddressResponse.Data.msg);
                    return;
                }
                address.ID = addChangweiAddressResponse.Data.addressId;
                emitState(new UiEvent(4, address));
            }
        });
    }

    public static class AddressRegion {
        public Province province;
        public City city;
        public Area area;
        public Street street;

        public AddressRegion(Province province, City city, Area area, Street street) {
            this.province = province;
            this.city = city;
            this.area = area;
            this.street = street;
        }

        /**
         * Appends the names from province down to street; every part is dereferenced, so a region
         * built with a null part throws NullPointerException here.
         */
        public String getFullAddress() {
            return StringUtils.builder()
                    .append(province.ProvinceName)
                    .append(city.CityName)
                    .append(area.AreaName)
                    .append(street.StreetName)
                    .build();
        }
    }
}
