/*
 * Backs a change-password screen with LiveData state and two actions. requestChangeCode sends
 * ChangePasswordCodeReq. On success it starts a 60-second CountDownTimer that feeds
 * countdownSeconds and publishes the mobile number from the reply. While countdownSeconds is above
 * zero or codeRequesting is true, further code requests are ignored. changePassword hashes the old
 * and new passwords and sends them with the code in ModifyPswConfirmReq; on success it shows the
 * server message and sends a finish event. Responses are observed through getLifecycleOwner(), and
 * onCleared cancels any running timer.
 */
package com.elvelin.framework.welcome;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.ToastUtil;

import request.RequestSender;
import base.ActionEvent;
import base.BaseViewModel;

public class ChangePasswordViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    public MutableLiveData<Boolean> codeRequestFailed = new MutableLiveData<>();

    public MutableLiveData<Boolean> passwordRequesting = new MutableLiveData<>();

    public MutableLiveData<Boolean> codeRequesting = new MutableLiveData<>();

    public MutableLiveData<Integer> countdownSeconds = new MutableLiveData<>();

    public MutableLiveData<Boolean> changeRequesting = new MutableLiveData<>();

    public MutableLiveData<String> mobileNumber = new MutableLiveData<>();

    public CountDownTimer countDownTimer;

    public ChangePasswordViewModel(@NonNull Application application) {
        super(application);

        this.codeRequestFailed.setValue(false);
        this.passwordRequesting.setValue(false);
        // Must hold a number before requestChangeCode runs, because its > 0 check unboxes the
        // Integer and would throw on null.
        this.countdownSeconds.setValue(0);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void changePassword(String oldPassword, String newPassword, String code) {
        // Boolean.TRUE.equals treats a never-set (null) flag as idle, so the first call goes
        // through while a second call during a pending request is dropped.
        if (Boolean.TRUE.equals(this.changeRequesting.getValue())) return;

        this.changeRequesting.setValue(true);

        // The confirm request carries the HashUtils hashes of both passwords, not the typed text.
        String oldPwd = HashUtils.hashString(oldPassword);
        String newPwd = HashUtils.hashString(newPassword);

        RequestSender.send(new ModifyPswConfirmReq(oldPwd, newPwd, code)).observe(getLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                // Cleared before the success check so a failed or null response still lets the
                // user try again; on failure nothing else happens here.
                ChangePasswordViewModel.this.changeRequesting.setValue(false);

                if (response != null && response.isSuccess()) {
                    ToastUtil.showMessage(response.Message);
                    ChangePasswordViewModel.this.sendEvent(ActionEvent.finish());
                }
            }
        });
    }

    public void requestChangeCode() {
        // Example: with 42 seconds left on the countdown, or a code request still pending, the
        // call returns without sending anything.
        if (this.countdownSeconds.getValue() > 0 || Boolean.TRUE.equals(this.codeRequesting.getValue()))
            return;

        this.codeRequesting.setValue(true);
        RequestSender.send(new ChangePasswordCodeReq()).observe(getLifecycleOwner(), new Observer<GetCodeRes>() {
            @Override
            public void onChanged(GetCodeRes response) {
                ChangePasswordViewModel.this.codeRequesting.setValue(false);

                if (response != null && response.isSuccess()) {
                    // Blocks requesting a new code for 60 seconds
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates, so 59 400 ms left shows as 59.
                            countdownSeconds.setValue((int) (millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            // Resets to exactly 0, which reopens requestChangeCode whatever the
                            // last tick reported.
                            countdownSeconds.setValue(0);
                        }
                    };
                    countDownTimer.start();

                    // A reply without Data sets mobileNumber to null rather than leaving the
                    // previous number.
                    mobileNumber.setValue(response.Data == null ? null : response.Data.mobile);
                }
            }
        });
    }
}
