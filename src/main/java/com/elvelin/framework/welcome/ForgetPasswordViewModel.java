/*
 * Drives a forgotten-password flow through LiveData state. requestResetCode sends
 * GetForgetPswCodeReq for the given mobile. On a successful reply it runs a 60-second
 * CountDownTimer into countdownSeconds and stores the mobile from the reply. New code requests are
 * refused while that countdown is positive or one is pending. resetPassword hashes the new
 * password and sends it with mobile and code in ForgetPswConfirmReq; on success it toasts the
 * server message and emits a finish event. onCleared stops any timer still running.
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

public class ForgetPasswordViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> resetSuccess = new MutableLiveData<>();

    public MutableLiveData<Boolean> resetInProgress = new MutableLiveData<>();

    public MutableLiveData<Boolean> codeRequesting = new MutableLiveData<>();

    public MutableLiveData<Integer> countdownSeconds = new MutableLiveData<>();

    public MutableLiveData<Boolean> resetRequesting = new MutableLiveData<>();

    public MutableLiveData<String> mobileNumber = new MutableLiveData<>();

    public CountDownTimer countDownTimer;

    public ForgetPasswordViewModel(@NonNull Application application) {
        super(application);

        this.resetSuccess.setValue(false);
        this.resetInProgress.setValue(false);
        // Starts at 0 so the first requestResetCode passes its countdown check; a null here would
        // fail when unboxed.
        this.countdownSeconds.setValue(0);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void resetPassword(final String mobile, final String newPassword, final String code) {
        // A pending reset makes repeat calls return at once; a null flag counts as not pending.
        if (Boolean.TRUE.equals(this.resetRequesting.getValue())) return;

        this.resetRequesting.setValue(true);

        // Only the hash of the new password is sent; mobile and code go as given.
        String password = HashUtils.hashString(newPassword);

        RequestSender.send(new ForgetPswConfirmReq(mobile, password, code)).observe(getLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                // Reset whatever the outcome, so a failed or null response re-enables the action.
                ForgetPasswordViewModel.this.resetRequesting.setValue(false);

                if (response != null && response.isSuccess()) {
                    ToastUtil.showMessage(response.Message);
                    ForgetPasswordViewModel.this.sendEvent(ActionEvent.finish());
                }
            }
        });
    }

    public void requestResetCode(String mobile) {
        // Both guards must be clear: a countdown of 0 and no code request in flight.
        if (this.countdownSeconds.getValue() > 0 || Boolean.TRUE.equals(this.codeRequesting.getValue()))
            return;

        this.codeRequesting.setValue(true);
        RequestSender.send(new GetForgetPswCodeReq(mobile)).observe(getLifecycleOwner(), new Observer<GetCodeRes>() {
            @Override
            public void onChanged(GetCodeRes response) {
                ForgetPasswordViewModel.this.codeRequesting.setValue(false);

                if (response != null && response.isSuccess()) {
                    // Blocks requesting a new code for 60 seconds
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 12 800 ms remaining becomes 12 after integer division.
                            countdownSeconds.setValue((int) (millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            // Setting 0 here is what lets requestResetCode send again.
                            countdownSeconds.setValue(0);
                        }
                    };
                    countDownTimer.start();

                    // Takes the mobile from the reply, or null when the reply has no Data.
                    mobileNumber.setValue(response.Data == null ? null : response.Data.mobile);
                }
            }
        });
    }

}
