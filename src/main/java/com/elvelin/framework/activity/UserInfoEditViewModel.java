/*
 * Holds the state for editing a person's details with ID card images: an edit-code request with a
 * 60-second countdown, each card side's processing status and recognised data, and the final
 * submission. codeStatus drives countdownSeconds through a mediator source, which starts or
 * cancels a CountDownTimer. uploadIdCardImage starts the four-step observer chain that ends by
 * filling frontIdCardInfo or backIdCardInfo. submitRepresenterInfo reads the licenseImgUrl of
 * both, so both sides must be uploaded first.
 */
package com.elvelin.framework.activity;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import request.RequestSender;
import base.ActionEvent;
import base.BaseViewModel;

public class UserInfoEditViewModel extends BaseViewModel {
    /**
     * Chooses the request Type in loadEditCode and is also passed into the submit request.
     */
    public boolean personInLaw;
    // 0 = idle, 1 = requesting the code, 2 = counting down
    public MediatorLiveData<Integer> codeStatus = new MediatorLiveData<>();
    public MediatorLiveData<Integer> countdownSeconds = new MediatorLiveData<>();
    public MediatorLiveData<String> frontImageUri = new MediatorLiveData<>();
    public MediatorLiveData<String> backImageUri = new MediatorLiveData<>();
    public MediatorLiveData<IDCardInfoEntity> frontIdCardInfo = new MediatorLiveData<>();
    public MediatorLiveData<IDCardInfoEntity> backIdCardInfo = new MediatorLiveData<>();
    public MediatorLiveData<String> frontStatus = new MediatorLiveData<>();
    public MediatorLiveData<String> backStatus = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();

    /**
     * Kept so that a new status or onCleared can cancel the running countdown.
     */
    public CountDownTimer countDownTimer;
    public static int EVENT_ID_CARD_INFO = 1;

    /**
     * When resetCode is false, codeStatus stays null until loadEditCode runs, and the observer
     * below ignores null, so no timer starts.
     */
    public UserInfoEditViewModel(Application application, boolean personInLaw, boolean resetCode) {
        super(application);
        this.personInLaw = personInLaw;
        if (resetCode) {
            codeStatus.setValue(0);
        }
        this.countdownSeconds.addSource(codeStatus, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == null) {
                    return;
                }
                // Any earlier timer is cancelled on every status change, so only one countdown
                // runs at a time and moving to 0 or 1 stops it.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (status == 2) {
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The cast applies before the division; for example 45800 ms left
                            // gives 45800/1000 = 45 seconds.
                            countdownSeconds.setValue((int) millisUntilFinished/1000);
                        }

                        @Override
                        public void onFinish() {
                            // Going back to 0 ends the countdown state; the observer then only
                            // cancels the finished timer.
                            codeStatus.setValue(0);
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public void onCleared() {
        // Stops ticks from writing into countdownSeconds after the view model is cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onCleared();
    }

    public void loadEditCode() {
        // Status 1 marks the request as in flight until the callback sets 0 or 2.
        codeStatus.setValue(1);
        JSONObject jsonRequest = new JSONObject();
        try {
            // Type is 2 for personInLaw and 1 otherwise.
            jsonRequest.put("Type", this.personInLaw?2:1);
            AsyncHttpUtils.postRequestSafely(jsonRequest.toString(), "GetUserInfoEditCode", AppConfig.USER_INFO_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String jsonRaw, Throwable throwable) {
                    try {
                        if (jsonRaw != null) {
                            BaseResponse dataRes = (BaseResponse) GsonUtil.fromJson(jsonRaw, BaseResponse.class);
                            if (dataRes == null) {
                                codeStatus.setValue(0);
                                ToastUtil.showToast(R.string.data_format_error);
                                return;
                            }
                            // The server Message is shown for both successful and failed replies.
                            ToastUtil.showMessage(dataRes.Message);
                            if (!dataRes.isSuccess()) {
                                codeStatus.setValue(0);
                                return;
                            }
                            // Status 2 makes the codeStatus observer start the 60-second
                            // countdown.
                            codeStatus.setValue(2);
                        } else {
                            codeStatus.setValue(0);
                            ToastUtil.showToast(R.string.data_error);
                        }
                    } catch (Exception e) {
                        // An exception here is only printed, and codeStatus keeps its last value.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadIdCardImage(Uri uri, final boolean isFront) {
        (isFront ? frontImageUri : backImageUri).setValue(uri.toString());
        (isFront ? frontIdCardInfo : backIdCardInfo).setValue(null);
        (isFront ? frontStatus : backStatus).setValue("处理中");
        // The copied cache path feeds IdCardCompressObserver, the first of four chained observers.
        getEvents().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), uri), new IdCardCompressObserver(this, isFront));
    }

    public void submitRepresenterInfo(String representerPosition,
                                      String representerIdNumber, String validDate, String code) {
        submitting.setValue(true);
        // Both IDCardInfoEntity values must be non-null here, since getValue() is dereferenced
        // directly.
        final String frontUrl = frontIdCardInfo.getValue().licenseImgUrl;
        final String backUrl = backIdCardInfo.getValue().licenseImgUrl;
        // Each alias is the side label plus the extension that SystemUtil derives from that side's
        // URL.
        final String frontAlias = "正面." + SystemUtil.getFileExtension(frontUrl);
        final String backAlias = "背面." + SystemUtil.getFileExtension(backUrl);

        RequestSender.send(new ModifyPersonInLawOrContactReq(
                personInLaw,
                representerPosition, representerIdNumber,
                validDate,
                frontAlias, backAlias,
                frontUrl, backUrl, code)
        ).observeIn(getEvents(), new Observer<UserInfoSubmitActivity.ModifyRepresenterInLawRes>() {
            @Override
            public void onChanged(UserInfoSubmitActivity.ModifyRepresenterInLawRes res) {
                // submitting is reset for any response, null included, but the toast and the event
                // happen only on success.
                submitting.setValue(false);
                if (res != null && res.isSuccess()) {
                    ToastUtil.showMessage(res.Message);
                    publishIdCardInfoBack(UserInfoEditViewModel.this, ActionEvent.of(res.Data));
                }
            }
        });
    }

    /**
     * publishIdCardInfo and publishIdCardInfoBack both just send the event through target. The
     * first is called from the front-side upload result and the second from the submit response.
     */
    public static void publishIdCardInfo(UserInfoEditViewModel target, ActionEvent ae) {
        target.sendEvent(ae);
    }

    public static void publishIdCardInfoBack(UserInfoEditViewModel target, ActionEvent ae) {
        target.sendEvent(ae);
    }
}
