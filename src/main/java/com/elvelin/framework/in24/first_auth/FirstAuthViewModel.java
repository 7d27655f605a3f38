/*
 * Holds the state for changing the first-authorizer phone: info carries the phone number and code
 * the entered verification code. sendCode requests a type "4" code for that phone and, on success,
 * runs a 60-second timer that writes the remaining seconds into countdown. changePhone submits
 * phone and code and, on success, dispatches the phone as an ActionEvent. Both calls set loading
 * true before sending and false when the response arrives.
 */
package com.elvelin.framework.in24.first_auth;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.sub_auth.GetCodeReq;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class FirstAuthViewModel extends BaseViewModel {
    public MutableLiveData info = new MediatorLiveData();
    public MutableLiveData code = new MediatorLiveData();
    public MediatorLiveData loading = new MediatorLiveData();
    public MediatorLiveData countdown = new MediatorLiveData();

    public FirstAuthViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Holds the most recent countdown so onCleared can stop it.
     */
    public CountDownTimer timer;

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops ticks from writing into countdown after the view model is gone.
        if (timer != null) timer.cancel();
    }

    public void changePhone() {
        loading.setValue(true);
        // Captured before sending so the dispatched ActionEvent carries the exact number that was
        // submitted, even if info changes meanwhile.
        String p = (String) info.getValue();
        RequestSender.send(new ChangeFirstAuthorizationPhoneReq(p, (String) code.getValue())).subscribe(getStatus(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                loading.setValue(false);
                // A null, failed or empty response returns silently, leaving loading already
                // reset; a business refusal (result false) shows the server message.
                if (res == null || !res.isSuccess() || res.Data == null) return;
                if (!res.Data.result) {
                    ToastUtil.showMessage(res.Data.msg);
                } else {
                    dispatchResult(ActionEvent.of(p));
                }
            }
        });
    }

    public void sendCode() {
        loading.setValue(true);
        RequestSender.send(new GetCodeReq((String) info.getValue(), "4")).subscribe(countdown, new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                loading.setValue(false);
                if (res == null || !res.isSuccess() || res.Data == null) return;
                if (!res.Data.result) {
                    ToastUtil.showMessage(res.Data.msg);
                } else {
                    // Runs 60 000 ms with a tick each 1000 ms, so the value counts down from about
                    // 60 to 1, then onFinish writes 0.
                    timer = new CountDownTimer(60_000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates: 59 400 ms left posts 59.
                            countdown.setValue((int) (millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            countdown.setValue(0);
                        }
                    }.start();
                }
            }
        });
    }
}
