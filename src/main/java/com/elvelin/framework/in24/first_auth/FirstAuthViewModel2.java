/*
 * Holds an ID-card authorization form's state and drives it in two passes through a chain of
 * observer classes. Picking a front image copies, compresses and uploads it, then runs recognition
 * on the uploaded path, keeping that path in portraitPath and the result in idCardResult.
 * submitIdCard verifies the code, then sends the back image down the same copy-compress-upload
 * chain, which ends in requestMsspId and the authorization request. Each stage toggles loading,
 * and the first pass must have set portraitPath before submitting.
 */
package com.elvelin.framework.in24.first_auth;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationValidateCodeReq;
import com.elvelin.framework.in24.sub_auth.GetCodeReq;
import com.elvelin.framework.in24.sub_auth.GetMsspIdReq;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import base.BaseViewModel;
import request.RequestSender;

public class FirstAuthViewModel2 extends BaseViewModel {

    public final MediatorLiveData<Uri> frontImage = new MediatorLiveData<>();
    public final MediatorLiveData<IdCardRes.Data> idCardResult = new MediatorLiveData<>();
    public final MediatorLiveData<Uri> backImage = new MediatorLiveData<>();
    public MutableLiveData<String> idNumberInput = new MediatorLiveData<>();
    public MutableLiveData<String> nameInput = new MediatorLiveData<>();
    public MutableLiveData<String> phoneInput = new MediatorLiveData<>();
    public MutableLiveData<String> codeInput = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> agreed = new MutableLiveData<>();
    public final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public MutableLiveData errorEvent = new MutableLiveData();
    public final MediatorLiveData<Integer> countdownSeconds = new MediatorLiveData<>();
    public CountDownTimer countDownTimer;
    /**
     * Uploaded front image path, set by IdCardRecognizeObserver on the first pass. Null means
     * there is no usable front upload, which blocks submitIdCard.
     */
    public String portraitPath;

    /**
     * Fixed at construction; ChangeAuthResultObserver reads it to choose the event payload.
     */
    public final boolean isSubAuth;

    public FirstAuthViewModel2(Application app, boolean isSubAuth) {
        super(app);
        this.isSubAuth = isSubAuth;
    }

    /**
     * Cancels the code countdown so its ticks stop writing countdownSeconds once the view model is
     * cleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void submitIdCard() {
        if (portraitPath == null) {
            ToastUtil.showMessage("身份证人像面处理失败");
            return;
        }

        loading.setValue(true);

        String userPhone = phoneInput.getValue();
        String code = codeInput.getValue();

        // The code is verified before any upload. A Data.result of false shows Data.msg and
        // uploads nothing, and a null or failed reply only ends loading.
        RequestSender.send(new AddSubAuthorizationValidateCodeReq(userPhone, code, "5"))
                .observe(getMediator(), (Observer<CommonRes>) (CommonRes res) -> {
                    loading.setValue(false);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        if (!res.Data.result) {
                            ToastUtil.showMessage(res.Data.msg);
                            return;
                        }
                        String idNumber = idNumberInput.getValue();
                        String userName = nameInput.getValue();
                        // Passing the stored portraitPath makes uploadIdCard pick the back image
                        // and sends the chain to requestMsspId instead of recognition.
                        uploadIdCard(frontImage.getValue(), portraitPath, backImage.getValue(), idNumber, userName, userPhone, code);
                    }
                });
    }

    public void sendCode() {
        loading.setValue(true);
        RequestSender.send(new GetCodeReq(phoneInput.getValue(), "5"))
                .observe(countdownSeconds, (Observer<CommonRes>) (CommonRes res) -> {
                    loading.setValue(false);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        if (!res.Data.result) {
                            ToastUtil.showMessage(res.Data.msg);
                            return;
                        }
                        // Starts only after a successful send: 60 seconds, ticking each second.
                        // For example, 42,300 ms left shows 42, and the finish sets 0.
                        countDownTimer = new CountDownTimer(60000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownSeconds.setValue((int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countdownSeconds.setValue(0);
                            }
                        };
                        countDownTimer.start();
                    }
                });
    }

    public void setImage(Uri file, boolean front) {
        if (front) {
            frontImage.setValue(file);
        } else {
            // Back images are only stored here; submitIdCard uploads them later.
            backImage.setValue(file);
        }

        // a new portrait side invalidates the previous recognition and is recognized again
        if (front) {
            portraitPath = null;
            uploadIdCard(file, null, null, null, null, null, null);
        }
    }

    public void uploadIdCard(Uri frontUri, String portraitPath, Uri backUri, String idNumber, String name, String phone, String code) {
        loading.setValue(true);

        // A non-null portraitPath selects the back URI. setImage passes null and so uploads the
        // front, while submitIdCard passes the stored path and so uploads the back.
        Uri uri = portraitPath == null ? frontUri : backUri;

        // The selected URI is copied to the cache, and IdCardUploadObserver continues the chain,
        // keeping every argument for the later steps.
        getMediator().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), uri),
                new IdCardUploadObserver(this, portraitPath, frontUri, backUri, idNumber, name, phone, code));
    }

    /**
     * IdCardRecognizeObserver calls this on the second pass with both uploaded paths;
     * MsspIdObserver carries the form data on to the authorization request.
     */
    public void requestMsspId(Uri frontUri, String portraitPath, Uri backUri, String emblemPath, String idNumber, String name, String phone, String code) {
        loading.setValue(true);
        RequestSender.send(new GetMsspIdReq(true))
                .observe(getMediator(), new MsspIdObserver(this, idNumber, name, phone, portraitPath, emblemPath, code, frontUri, backUri));
    }
}
