/*
 * Backs the add/edit address screen by keeping the form state in LiveData, loading the selectable
 * business organisations and, for the first user type, the authorised users, and then submitting
 * the address. When editing, the constructor fills the form from an existing GroupedAddress.
 * submitAddress sends the add/update request. On a positive result, first-type users go on to
 * fetchSignData, which stores a PendingAddressData and emits event 10, while other users go to
 * saveAddress, which emits the built AddressEntity as a data event. Every request sets the shared
 * loading flag. Submit, delete and code requests return early while it is true, so only one of
 * them runs at a time. requestVerifyCode starts a 60-second countdown that is published through
 * countdownSeconds.
 */
package com.elvelin.framework.ui22.address;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.pickshopping.response.UserAuthInfoResponse;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;

import java.util.List;

import request.RequestSender;
import base.ActionEvent;
import base.BaseViewModel;

public class AddEditAddressViewModel extends BaseViewModel {

    /**
     * True while any request of this model is in flight. The list loaders also set it, so a submit
     * pressed while the seller or user list is still loading is ignored.
     */
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    /**
     * Both list loaders use this as their MediatorLiveData source. MediatorLiveData only listens
     * to a source while it has active observers, and on activation it receives the current value.
     * So the fetches start once busiOrgs or userAuthInfo is observed, and they run again whenever
     * the type changes.
     */
    public MediatorLiveData<Integer> addressType = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> isDefault = new MediatorLiveData<>();

    public MediatorLiveData<List<UserAuthInfoEntity>> userAuthInfo = new MediatorLiveData<>();
    public MediatorLiveData<UserAuthInfoEntity> authInfo = new MediatorLiveData<>();

    public MediatorLiveData<List<BusiOrgRes.BusiOrg>> busiOrgs = new MediatorLiveData<>();
    public MediatorLiveData<BusiOrgRes.BusiOrg> selectedBusiOrg = new MediatorLiveData<>();

    public MediatorLiveData<AddressFormatter> location = new MediatorLiveData<>();

    /**
     * Remaining seconds before another verification code may be requested; 0 allows a request. It
     * starts at 0 only for types that need no auth, and the timer drives it otherwise.
     */
    public MediatorLiveData<Integer> countdownSeconds = new MediatorLiveData<>();
    public CountDownTimer countDownTimer;

    /**
     * Filled by fetchSignData just before event 10, so the screen can read the signing url, order
     * id and address data when it handles that event.
     */
    public PendingAddressData pendingAddress;
    /**
     * Null in add mode. When set, it makes the save request an update, supplies the AddressId and
     * enables deleteAddress.
     */
    public GroupedAddress address;

    public AddEditAddressViewModel(Application application, int addressType, GroupedAddress address) {
        super(application);

        this.address = address;

        // Prefill below runs only when an existing address with a UserAddress was passed in.
        AddressEntity addressEntity = address != null ? address.UserAddress : null;
        isDefault.setValue(addressEntity != null && addressEntity.isDefault());
        this.addressType.setValue(addressType);

        // For the first user type, the auth user list is loaded, the auth info is prefilled and
        // submit continues into the signing flow.
        boolean needAuth = UserTypeUtil.isFirstType(addressType);

        if (addressEntity != null) {
            // Edit mode preselects only the first organisation of BusOrganList, so the list must
            // hold at least one entry.
            GroupedAddress.BusOrg busiOrg = address.BusOrganList.get(0);
            selectedBusiOrg.setValue(new BusiOrgRes.BusiOrg(busiOrg.BusiOrgId, busiOrg.BusiOrgName));
            if (needAuth) {
                authInfo.setValue(new UserAuthInfoEntity(addressEntity.getAcceptName(), addressEntity.getMobile()));
            }
            // Rebuilds the region picker value from the four stored code/name pairs (province,
            // city, area, street), so the form shows the saved region.
            location.setValue(new AddressFormatter(
                    new LocRes.Loc(addressEntity.Province, addressEntity.ProvinceName),
                    new LocRes.Loc(addressEntity.City, addressEntity.CityName),
                    new LocRes.Loc(addressEntity.Area, addressEntity.AreaName),
                    new LocRes.Loc(addressEntity.Street, addressEntity.StreetName)
            ));
        }

        busiOrgs.addSource(this.addressType, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                loading.setValue(true);
                // A new seller list request is sent on every type change. On a null or failed
                // response, busiOrgs keeps its previous list and only loading is reset.
                RequestSender.create(new GetSellerListReq()).observeIn(busiOrgs, new Observer<BusiOrgRes>() {
                    @Override
                    public void onChanged(@Nullable BusiOrgRes res) {
                        loading.setValue(false);
                        if (res != null && res.isSuccess()) {
                            busiOrgs.setValue(res.Data);
                        }
                    }
                });
            }
        });

        if (needAuth) {
            // Only first-type users have an authorised user list to pick from. Other types skip
            // this request entirely.
            this.userAuthInfo.addSource(this.addressType, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    loading.setValue(true);
                    RequestSender.create(new GetUserListReq()).observeIn(userAuthInfo, new Observer<UserAuthInfoResponse>() {
                        @Override
                        public void onChanged(@Nullable UserAuthInfoResponse response) {
                            loading.setValue(false);
                            if (response != null && response.isSuccess()) {
                                userAuthInfo.setValue(response.Data);
                            }
                        }
                    });
                }
            });
        } else {
            // Without auth, no code is needed, so the countdown is simply marked as finished.
            countdownSeconds.setValue(0);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void submitAddress(final BusiOrgRes.BusiOrg busiOrg,
                              final String name,
                              final String phoneNum,
                              final AddressFormatter addr,
                              final String detailAddr,
                              String authCode
    ) {
        // Ignores taps while any request is running, which keeps duplicate saves from being sent.
        if (Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        loading.setValue(true);
        // The flag is captured once so the value sent to the server is the same one later passed
        // to saveAddress or fetchSignData, even if the toggle changes while waiting.
        final boolean isDefault = this.isDefault.getValue();
        // isAdd is derived from address == null. In add mode an empty ID is passed, and the
        // request blanks it anyway. authCode travels as the request's Code field.
        RequestSender
                .create(new AddOrUpdateAddressReq(
                        this.address == null,
                        this.address != null ? this.address.AddressId : "",
                        busiOrg.BusiOrgId,
                        name,
                        phoneNum,
                        addr.province.getCode(),
                        addr.city.getCode(),
                        addr.area.getCode(),
                        addr.street.getCode(),
                        detailAddr,
                        isDefault,
                        authCode
                ))
                .observeIn(getRequestLiveData(), new Observer<CommonRes>() {

                    @Override
                    public void onChanged(@Nullable CommonRes res) {
                        loading.setValue(false);
                        if (res != null && res.isSuccess() && res.Data != null) {
                            // A false result means the server refused the save. Its msg is shown
                            // and nothing else happens.
                            if (!res.Data.result) {
                                ToastUtil.showMessage(res.Data.msg);
                            } else {
                                // On success, res.Data.msg carries the server-issued id. It
                                // becomes the order id for signing, or the new AddressId in
                                // saveAddress when adding.
                                if (UserTypeUtil.isFirstType(addressType.getValue())) {
                                    fetchSignData(res.Data.msg, busiOrg, name, phoneNum, addr, detailAddr, isDefault);
                                } else {
                                    saveAddress(res, busiOrg, name, phoneNum, addr, detailAddr, isDefault);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the saved AddressEntity from the form values plus the id: the id returned in
     * commonRes.Data.msg when adding, otherwise the existing AddressId. It sends the entity to the
     * screen as a data event.
     */
    public void saveAddress(CommonRes commonRes,
                            BusiOrgRes.BusiOrg busiOrg,
                            String name,
                            String phoneNum,
                            AddressFormatter addr,
                            String detailAddr,
                            boolean isDefault) {
        sendEvent(ActionEvent.ofData(
                new AddressEntity(
                        this.address == null ? commonRes.Data.msg : this.address.AddressId,
                        busiOrg.BusiOrgId,
                        name,
                        phoneNum,
                        addr.province.getCode(),
                        addr.province.getName(),
                        addr.city.getCode(),
                        addr.city.getName(),
                        addr.area.getCode(),
                        addr.area.getName(),
                        addr.street.getCode(),
                        addr.street.getName(),
                        detailAddr,
                        isDefault
                )
        ));
    }

    /**
     * Works only in edit mode and only when idle. The server message is shown whenever a response
     * with Data arrives, but event 11 is sent only when Data reports success.
     */
    public void deleteAddress() {
        if (address == null)
            return;
        if (Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        loading.setValue(true);
        RequestSender
                .create(new DeleteAddressReq(address.AddressId))
                .observeIn(getRequestLiveData(), new Observer<CommonRes>() {
                    @Override
                    public void onChanged(@Nullable CommonRes res) {
                        loading.setValue(false);
                        if (res != null && res.isSuccess() && res.Data != null) {
                            ToastUtil.showMessage(res.Data.msg);
                            if (res.Data.isSuccess()) {
                                // event 11: the address was deleted
                                sendEvent(new ActionEvent(11));
                            }
                        }
                    }
                });
    }

    /**
     * A code is requested only when idle and when no countdown is running, that is, when
     * countdownSeconds is 0.
     */
    public void requestVerifyCode() {
        if (Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        Integer countdown = this.countdownSeconds.getValue();
        if (countdown > 0) {
            return;
        }
        loading.setValue(true);
        RequestSender
                .create(new EditAddressGetCodeReq())
                .observeIn(countdownSeconds, new Observer<BaseResponse>() {

                    @Override
                    public void onChanged(@Nullable BaseResponse res) {
                        loading.setValue(false);

                        if (res != null && res.isSuccess()) {
                            // Runs for 60,000 ms with ticks every 1,000 ms. A tick with 42,500 ms
                            // left publishes 42 by integer division, and onFinish resets the value
                            // to 0, which allows the next request.
                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    countdownSeconds.setValue((int) (millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    countdownSeconds.setValue(0);
                                }
                            }.start();
                        }
                    }
                });
    }

    /**
     * Second step for first-type users. orderid is the id returned by submitAddress. Only a
     * successful response with non-empty Data (the signing url) creates pendingAddress and fires
     * the event; any other result just clears loading.
     */
    public final void fetchSignData(String orderid,
                                    BusiOrgRes.BusiOrg busiOrg,
                                    String name,
                                    String phoneNum,
                                    AddressFormatter addr,
                                    String detailAddr,
                                    boolean isDefault) {
        loading.setValue(true);
        RequestSender.create(new GetSignDataReq(orderid)).observeIn(getRequestLiveData(), new Observer<StringRes>() {
            @Override
            public void onChanged(@Nullable StringRes res) {
                loading.setValue(false);
                if (res != null && res.isSuccess() && StringUtil.isNotEmpty(res.Data)) {
                    // The address id is the order id when adding, since no other id exists yet,
                    // and the existing AddressId when editing.
                    pendingAddress = new PendingAddressData(res.Data, orderid, address == null ? orderid : address.AddressId, busiOrg, name, phoneNum, addr, detailAddr, isDefault);
                    // event 10: sign data is ready
                    sendEvent(new ActionEvent(10));
                }
            }
        });
    }

    /**
     * An AddressEntity extended with the signing url and order id. It lets the screen open the
     * signing page and still have the full address to return afterwards.
     */
    public static class PendingAddressData extends AddressEntity {
        public String url;
        public String orderId;

        public PendingAddressData(String url,
                                  String orderId,
                                  String addressId,
                                  BusiOrgRes.BusiOrg busiOrg,
                                  String name,
                                  String phoneNum,
                                  AddressFormatter addr,
                                  String detailAddr,
                                  boolean isDefault) {
            super(addressId,
                    busiOrg.BusiOrgId,
                    name,
                    phoneNum,
                    addr.province.getCode(),
                    addr.province.getName(),
                    addr.city.getCode(),
                    addr.city.getName(),
                    addr.area.getCode(),
                    addr.area.getName(),
                    addr.street.getCode(),
                    addr.street.getName(),
                    detailAddr,
                    isDefault);
            this.url = url;
            this.orderId = orderId;
        }
    }
}
