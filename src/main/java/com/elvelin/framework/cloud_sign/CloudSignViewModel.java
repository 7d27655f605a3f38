/*
 * Sends one cloud-sign activation request at a time and reports success to observers through
 * dispatchResult. validationState works as an in-flight flag: it is true while a request is
 * pending, so repeat calls return early, and it is reset to false on every response.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class CloudSignViewModel extends BaseViewModel {

    public MutableLiveData validationState = new MutableLiveData();

    public CloudSignViewModel(Application application) {
        super(application);
    }

    public void activateCloudSign(String msspID, String signCert) {
        if (Boolean.TRUE.equals(validationState.getValue())) {
            return;
        }
        validationState.setValue(true);
        RequestSender.send(new ActiveCloudSignValidationReq(signCert, null, msspID)).observe(getLifecycleOwner(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                validationState.setValue(false);
                // A null, failed or data-less response ends silently. Only a false result flag
                // shows its message, as a toast.
                if (res == null || !res.isSuccess() || res.Data == null) {
                    return;
                }
                if (!res.Data.result) {
                    ToastUtil.showMessage(res.Data.msg);
                    return;
                }
                dispatchResult(ActionEvent.success());
            }
        });
    }
}
