package com.elvelin.framework.in24.first_auth;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.d0_2;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.sub_auth.GetCodeReq;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class FirstAuthViewModel extends BaseViewModel {
    public d0_2 info = new b0_2();
    public d0_2 code = new b0_2();
    public b0_2 loading = new b0_2();
    public b0_2 countdown = new b0_2();

    public FirstAuthViewModel(@NonNull Application application) {
        super(application);
    }

    public CountDownTimer timer;

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops a running countdown so no ticks fire after the ViewModel is cleared.
        if (timer != null) timer.cancel();
    }

    public void changePhone() {
        loading.n(true);
        // The phone is captured before sending, so the success event carries the number that was
        // submitted.
        String p = (String) info.e();
        RequestSender.send(new ChangeFirstAuthorizationPhoneReq(p, (String) code.e())).subscribe(getStatus(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                loading.n(false);
                // Null or failed replies only clear loading and show nothing. Only a false result
                // shows its msg.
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
        loading.n(true);
        // "4" matches Param.Type in ChangeFirstAuthorizationPhoneReq.
        RequestSender.send(new GetCodeReq((String) info.e(), "4")).subscribe(countdown, new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                loading.n(false);
                if (res == null || !res.isSuccess() || res.Data == null) return;
                if (!res.Data.result) {
                    ToastUtil.showMessage(res.Data.msg);
                } else {
                    // Runs 60 s with a tick every second. Seconds are truncated, so 59 400 ms left
                    // shows 59, and onFinish sets 0.
                    timer = new CountDownTimer(60_000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdown.n((int) (millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            countdown.n(0);
                        }
                    }.start();
                }
            }
        });
    }
}
