/*
 * Sends two removal-related requests for an auth entry and reports the results as action events.
 * Both requests share one removeLoading flag, which each sets true when sending and false when its
 * response arrives. checkRemovable asks the server about the entry and, on success, posts the
 * server message as an event. removeAuth performs the removal, shows the returned message and
 * posts an empty event only when the inner result succeeds.
 */
package com.elvelin.framework.in24.sub_auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class AuthRemoveViewModel extends BaseViewModel {
    /**
     * True while a check or removal request is in flight, and null before the first request is
     * sent.
     */
    public MediatorLiveData<Boolean> removeLoading = new MediatorLiveData<>();

    public AuthRemoveViewModel(@NonNull Application application) {
        super(application);
    }

    public void checkRemovable(GetAuthInfoList2Res.Auth auth) {
        {
            // Returns early while a request is pending, so repeated taps send only one check; a
            // null value counts as idle.
            Boolean loading = removeLoading.getValue();
            if (loading != null && loading) {
                return;
            }
        }
        removeLoading.setValue(true);
        RequestSender.send(new CheckRemoveAuthReq(auth)).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                removeLoading.setValue(false);
                if (res != null && res.isSuccess()) {
                    postCheckResult(ActionEvent.message(res.Message));
                }
            }
        });
    }

    public void removeAuth(GetAuthInfoList2Res.Auth auth) {
        removeLoading.setValue(true);
        RequestSender.send(new RemoveAuthReq(auth)).subscribe(new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                removeLoading.setValue(false);
                if (res != null && res.isSuccess()) {
                    CommonRes.Data data = res.Data;
                    if (data != null) {
                        // The message is shown whenever Data exists, even when the inner result
                        // reports that the removal failed.
                        ToastUtil.showMessage(data.msg);
                        if (res.Data.isSuccess()) {
                            postRemoveResult(ActionEvent.empty());
                        }
                    }
                }
            }
        });
    }

    private void postCheckResult(ActionEvent event) {
        sendAction(event);
    }

    private void postRemoveResult(ActionEvent event) {
        sendAction(event);
    }
}
