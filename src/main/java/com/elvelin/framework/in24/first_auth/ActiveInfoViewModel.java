/*
 * Fetches client activation info once per instance and exposes the payload through activeInfo.
 */
package com.elvelin.framework.in24.first_auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;

import base.BaseViewModel;
import request.RequestSender;

public class ActiveInfoViewModel extends BaseViewModel {
    public ActiveInfoViewModel(@NonNull Application application) {
        super(application);
        // A null, unsuccessful or empty reply leaves activeInfo unchanged rather than clearing it.
        RequestSender.send(new ActiveInfoRequest())
                .observe(activeInfo, (Observer<CloudSignActiveInfoRes>) (CloudSignActiveInfoRes res) -> {
                    if (res != null && res.isSuccess() && res.Data != null) {
                        activeInfo.setValue(res.Data);
                    }
                });
    }

    /**
     * Java runs field initializers before the constructor body, so activeInfo already exists when
     * the constructor observes into it.
     */
    public final MediatorLiveData<CloudSignActiveInfoRes.Data> activeInfo = new MediatorLiveData<>();
}
