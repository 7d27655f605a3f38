/*
 * Holds the form state for adding a sub-authorization by verification code, with ID card photos
 * when isFaceAuth is set. Picking a front photo runs the upload chain (FaceImageUploadObserver,
 * FaceOcrObserver, IdCardUploadObserver, IdCardResultObserver) once to obtain uploadedImageUrl and
 * the recognized idCardData. submitValidateCode checks the code; for face auth it then runs the
 * chain on the back photo, ending in submitAuthorization, otherwise it posts the form values as an
 * event. sendVerifyCode requests a code and drives countDown for 60 seconds, and loading is raised
 * and cleared around each step.
 */
package com.elvelin.framework.in24.sub_auth;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthRes;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.first_auth.IdCardRes;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import java.util.Arrays;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class SubAuthCodeViewModel extends BaseViewModel {
    /**
     * Chooses the code type sent to the server ("7" when true, "6" otherwise) and whether ID
     * photos are uploaded before submission.
     */
    public boolean isFaceAuth;

    public MediatorLiveData<Uri> frontImage = new MediatorLiveData<>();
    /**
     * Filled by IdCardResultObserver after front-side recognition succeeds.
     */
    public MediatorLiveData<IdCardRes.Data> idCardData = new MediatorLiveData<>();
    public MediatorLiveData<Uri> backImage = new MediatorLiveData<>();
    public MutableLiveData<String> name = new MediatorLiveData<>();
    public MutableLiveData<String> idNumber = new MediatorLiveData<>();
    public MutableLiveData<String> phone = new MediatorLiveData<>();
    public MutableLiveData<String> verifyCode = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();

    /**
     * Seconds left in the verification-code countdown; set to 0 when the timer finishes.
     */
    public MediatorLiveData<Integer> countDown = new MediatorLiveData<>();

    public CountDownTimer countDownTimer;
    /**
     * Uploaded front image URL, set by IdCardUploadObserver during the front-side pass and reset
     * to null whenever a new front photo is chosen.
     */
    public String uploadedImageUrl;

    public SubAuthCodeViewModel(Application application, boolean isFaceAuth) {
        super(application);

        this.isFaceAuth = isFaceAuth;
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Stops the timer so it no longer sets countDown after the view model is cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void submitValidateCode() {
        // Face auth needs the front-side URL from a finished recognition pass; without it, nothing
        // is sent.
        if (isFaceAuth && uploadedImageUrl == null) {
            ToastUtil.showMessage("身份证人像面处理失败");
            return;
        }

        loading.setValue(true);
        // Values are read before the request, so the callback uses the form as it was at
        // submission and not edits made while waiting.
        String phoneValue = phone.getValue();
        String codeValue = verifyCode.getValue();
        Uri frontUri = frontImage.getValue();
        Uri backUri = backImage.getValue();
        String nameValue = name.getValue();
        String idNumberValue = idNumber.getValue();

        RequestSender.send(new AddSubAuthorizationValidateCodeReq(phoneValue, codeValue, isFaceAuth ? "7" : "6"))
                .subscribeWith(getMediator(), new Observer<CommonRes>() {
                    @Override
                    public void onChanged(CommonRes commonRes) {
                        loading.setValue(false);
                        if (commonRes != null && commonRes.isSuccess()) {
                            CommonRes.Data data = commonRes.Data;
                            if (data != null) {
                                // An outer success with result false means the code was rejected,
                                // so the server message is shown and nothing else happens.
                                if (!data.result) {
                                    ToastUtil.showMessage(data.msg);
                                    return;
                                }

                                if (isFaceAuth) {
                                    // Passing uploadedImageUrl as imageFront makes uploadAndSubmit
                                    // upload backUri, and that chain ends in submitAuthorization.
                                    uploadAndSubmit(frontUri, uploadedImageUrl, backUri,
                                            nameValue, idNumberValue, phoneValue);
                                } else {
                                    // Without face auth, the event carries the raw URIs, the form
                                    // fields and the code.
                                    postSubmitResult(ActionEvent.of(frontUri, backUri, nameValue, idNumberValue, phoneValue, codeValue));
                                }
                            }
                        }
                    }
                });
    }

    public void sendVerifyCode() {
        loading.setValue(true);
        RequestSender.send(new GetCodeReq(phone.getValue(), isFaceAuth ? "7" : "6"))
                .subscribeWith(countDown, new Observer<CommonRes>() {
                    @Override
                    public void onChanged(CommonRes commonRes) {
                        loading.setValue(false);
                        if (commonRes != null && commonRes.isSuccess()) {
                            CommonRes.Data data = commonRes.Data;
                            if (data != null) {
                                if (!data.result) {
                                    ToastUtil.showMessage(data.msg);
                                    return;
                                }

                                // Counts 60000 ms in 1000 ms steps; onTick receives the remaining
                                // milliseconds, so 42500 shows as 42 after integer division, and
                                // onFinish sets 0.
                                countDownTimer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        countDown.setValue((int) (millisUntilFinished / 1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                        countDown.setValue(0);
                                    }
                                }.start();
                            }
                        }
                    }
                });
    }

    public void setPhotoUri(Uri uri, boolean isFront) {
        if (isFront) {
            frontImage.setValue(uri);
        } else {
            backImage.setValue(uri);
        }

        // Only a new front photo starts recognition; the back photo is stored and uploaded later
        // by submitValidateCode.
        if (isFront) {
            // Clears the old URL first, so submitValidateCode refuses face-auth submission until
            // the new front image finishes uploading.
            uploadedImageUrl = null;
            uploadAndSubmit(uri, null, null, null, null, null);
        }
    }

    public void submitAuthorization(String imageFront, String imageBack, String name, String number, String phone) {
        loading.setValue(true);

        // The front URL is sent with index 1 and the back URL with index 2; the fixed "12" and the
        // role text go into every request.
        AddSubAuthorizationReq.Param param = new AddSubAuthorizationReq.Param(
                name, number, phone, "12", "担保人",
                Arrays.asList(new AddSubAuthorizationReq.Img(imageFront, 1),
                        new AddSubAuthorizationReq.Img(imageBack, 2)));

        RequestSender.send(new AddSubAuthorizationReq(param)).subscribeWith(getMediator(), new Observer<CloudSignAuthRes>() {
            @Override
            public void onChanged(CloudSignAuthRes commonRes) {
                loading.setValue(false);
                if (commonRes != null && commonRes.isSuccess()) {
                    CloudSignAuthRes.Data data = commonRes.Data;
                    if (data != null) {
                        if (!data.result) {
                            ToastUtil.showMessage(data.msg);
                            return;
                        }

                        postAuthResult(ActionEvent.empty());
                    }
                }
            }
        });
    }

    // Without a front image url the front side is uploaded for ID card recognition;
    // with one, the back side is uploaded and the authorization submitted.
    public void uploadAndSubmit(Uri uri, String imageFront, Uri imageBack, String name, String idNumber, String phone) {
        // Raised here and cleared by whichever stage of the chain fails, or by the final request's
        // callback.
        loading.setValue(true);
        // For example, a call from setPhotoUri has imageFront null and uploads uri, while a call
        // from submitValidateCode passes a URL there and uploads imageBack.
        Uri uploadUri = imageFront != null ? imageBack : uri;
        getMediator().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), uploadUri), new FaceImageUploadObserver(this, imageFront, name, idNumber, phone));
    }

    private void postAuthResult(ActionEvent event) {
        sendAction(event);
    }

    private void postSubmitResult(ActionEvent event) {
        sendAction(event);
    }
}
