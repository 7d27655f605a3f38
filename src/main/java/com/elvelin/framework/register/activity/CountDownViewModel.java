/*
 * Runs a five-second countdown and publishes the whole seconds left through the secondsLeft
 * LiveData, so observers see decreasing values and then a final 0 from onFinish. Nothing runs
 * until startCountDown is called, and onCleared cancels the timer.
 */
package com.elvelin.framework.register.activity;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

public class CountDownViewModel extends BaseViewModel {

    /**
     * 当前的剩余时间，单位秒
     */
    public MutableLiveData<Integer> secondsLeft = new MutableLiveData<>();

    public CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

        public void onFinish() {
            secondsLeft.setValue(0);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 3999 ms left publishes 3.
            int secondsLeft = (int) (millisUntilFinished / 1000);
            CountDownViewModel.this.secondsLeft.setValue(secondsLeft);
        }
    };

    public CountDownViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        countDownTimer.cancel();
    }

    public void startCountDown() {
        countDownTimer.start();
    }

}
