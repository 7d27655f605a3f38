/*
 * Opens the add-address or edit-address screen only after server checks pass. Both entry points
 * ignore calls while the given LoadingOwner is loading, set it to loading, and hold the activity
 * and owner through weak references so that pending callbacks do not keep them alive. Adding runs
 * two requests in a row (user type, then the address-manager check) before starting
 * AddEditAddressActivity with no address. Editing first checks the address's own IsEdit flag and
 * then runs only the user-type request before starting the activity with that address. A missing
 * Data block or a user type that UserTypeUtil.isOtherType accepts ends either path with a toast.
 */
package com.elvelin.framework.ui22.address;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.pickshopping.response.AddressManger3Res;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.webservices.req.AddressManagerReq;
import com.elvelin.framework.webservices.req.GetUserTypeReq;
import com.elvelin.framework.webservices.res.UserTypeRes;
import com.elvelin.vip.R;

import java.lang.ref.WeakReference;

import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;

public abstract class AddressLauncher {

    public static void launchAddAddress(FragmentActivity activity, LoadingOwner loadingOwner, int requestCode) {
        // Returns silently while an earlier request for this owner is still pending, so repeated
        // taps cannot start parallel request chains.
        if (loadingOwner.isLoading()) return;

        // The callbacks read only these weak references, so a destroyed activity or owner can be
        // garbage-collected while a request is still in flight.
        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        WeakReference<LoadingOwner> loadingOwnerRef = new WeakReference<>(loadingOwner);
        loadingOwner.setLoading(true);
        // Checks the user type first, then whether a new address may be added
        RequestSender.send(new GetUserTypeReq()).observe(activity, new Observer<UserTypeRes>() {
            @Override
            public void onChanged(UserTypeRes res) {
                // If either reference has been cleared, the callback does nothing at all,
                // including leaving the loading flag as it is.
                if (activityRef.get() == null || loadingOwnerRef.get() == null) {
                    return;
                }
                loadingOwnerRef.get().setLoading(false);
                // A null or unsuccessful response only clears the loading flag; this branch shows
                // no toast.
                if (res != null && res.isSuccess()) {
                    if (res.Data == null) {
                        ToastUtil.showToast(R.string.data_error);
                    } else if (UserTypeUtil.isOtherType(DecimalUtil.parseIntSafe(res.Data.type))) {
                        ToastUtil.showMessage(res.Data.msg);
                    } else {
                        // Loading is turned back on for the second request, so the owner reads as
                        // busy again until the address-manager reply arrives.
                        loadingOwnerRef.get().setLoading(true);
                        RequestSender.send(new AddressManagerReq()).observe(activityRef.get(), new Observer<AddressManger3Res>() {
                            @Override
                            public void onChanged(AddressManger3Res res2) {
                                if (activityRef.get() == null || loadingOwnerRef.get() == null) {
                                    return;
                                }
                                loadingOwnerRef.get().setLoading(false);
                                if (res2 != null && res2.isSuccess()) {
                                    if (res2.Data == null) {
                                        ToastUtil.showToast(R.string.data_error);
                                    } else if (!res2.Data.result) {
                                        ToastUtil.showMessage(res2.Data.msg);
                                    } else {
                                        // No address is passed here. The type comes from the outer
                                        // user-type response, which the inner observer captures,
                                        // so both requests' results feed this call.
                                        AddEditAddressActivity.startForResult(activityRef.get(), null, DecimalUtil.parseIntSafe(res.Data.type), requestCode);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public static void launchEditAddress(FragmentActivity activity, LoadingOwner loadingOwner, GroupedAddress address, int requestCode) {
        // A non-editable address is rejected with its server-supplied message before the loading
        // check, so no request is sent for it.
        if (!address.IsEdit) {
            ToastUtil.showMessage(address.ErrMsg);
            return;
        }
        if (loadingOwner.isLoading()) return;

        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        WeakReference<LoadingOwner> loadingOwnerRef = new WeakReference<>(loadingOwner);
        loadingOwner.setLoading(true);
        // This path uses subscribe with a response callback (passing false to send) instead of
        // observing LiveData. It reads res.Data in a single step.
        RequestSender.send(new GetUserTypeReq(), false).subscribe(activity, new ApiCallbacks.ResponseCallback<UserTypeRes>() {
            @Override
            public void onResponse(UserTypeRes res) {
                if (activityRef.get() == null || loadingOwnerRef.get() == null) {
                    return;
                }
                loadingOwnerRef.get().setLoading(false);
                if (res.Data == null) {
                    ToastUtil.showToast(R.string.data_error);
                } else if (UserTypeUtil.isOtherType(DecimalUtil.parseIntSafe(res.Data.type))) {
                    ToastUtil.showMessage(res.Data.msg);
                } else {
                    // The address being edited is forwarded together with the parsed user type and
                    // the caller's request code.
                    AddEditAddressActivity.startForResult(activityRef.get(), address, DecimalUtil.parseIntSafe(res.Data.type), requestCode);
                }
            }
        });
    }
}
