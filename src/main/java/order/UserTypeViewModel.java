/*
 * Asks the server for the user type or the shop status, then either emits a navigation event or
 * shows a message. Both requests use the loading flag of OrderSharedState as a guard. A call made
 * while the flag is TRUE returns without sending. Each request sets the flag before sending and
 * clears it when the response arrives. Responses are observed with the view model's lifecycle
 * owner, and a null or failed response only clears the flag.
 */
package order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.framework.webservices.req.GetUserTypeReq;
import com.elvelin.framework.webservices.req.ClientUseStateReq;
import com.elvelin.framework.webservices.res.UserTypeRes;
import com.elvelin.vip.R;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class UserTypeViewModel extends BaseViewModel {
    public CommonViewModel activityManager;

    public OrderSharedState sharedState;

    public UserTypeViewModel(@NonNull Application application, OrderSharedState sharedState) {
        super(application);
        this.activityManager = CommonViewModel.getInstance(application);
        this.sharedState = sharedState;

    }

    /**
     * actionId is passed into the ActionEvent together with the returned user type, so the
     * receiver knows which action started the check.
     */
    public void fetchUserType(final int actionId) {
        // Because the flag is shared, a count load started by MyOrderViewModel on the same
        // OrderSharedState also blocks this call until it finishes.
        if (Boolean.TRUE.equals(this.sharedState.loading.getValue())) {
            return;
        }
        this.sharedState.loading.setValue(Boolean.TRUE);
        RequestSender
                .send(new GetUserTypeReq(), true)
                .observe(this.getLifecycleOwner(), new Observer<UserTypeRes>() {
                    @Override
                    public void onChanged(UserTypeRes userTypeRes) {
                        sharedState.loading.setValue(Boolean.FALSE);
                        if (userTypeRes != null && userTypeRes.isSuccess()) {
                            // A successful response without data shows a data error and does not
                            // navigate.
                            if (userTypeRes.Data == null) {
                                ToastUtil.showToast(R.string.data_error);
                                return;
                            }
                            // User types that UserTypeUtil treats as "other" only show the
                            // server's message, and nothing navigates.
                            if (UserTypeUtil.isOtherType(Integer.valueOf(userTypeRes.Data.type))) {
                                ToastUtil.showMessage(userTypeRes.Data.msg);
                            } else {
                                UserTypeViewModel.this.sendNavigation(new ActionEvent(actionId, Integer.valueOf(userTypeRes.Data.type)));
                            }
                        }
                    }
                });
    }

    public void fetchShopStatus() {
        if (Boolean.TRUE.equals(this.sharedState.loading.getValue())) {
            return;
        }
        this.sharedState.loading.setValue(Boolean.TRUE);
        RequestSender.send(new ClientUseStateReq(), true)
                .observe(this.getLifecycleOwner(), new Observer<IntRes>() {
                    @Override
                    public void onChanged(IntRes intRes) {
                        sharedState.loading.setValue(Boolean.FALSE);
                        if (intRes != null && intRes.isSuccess()) {
                            // Only status 2 navigates, with action 100. Every other status shows a
                            // toast.
                            if (intRes.Data != 2) {
                                ToastUtil.showMessage("当前状态不支持此功能");
                            } else {
                                UserTypeViewModel.this.sendNavigation(new ActionEvent(100));
                            }
                        }
                    }
                });
    }

}
