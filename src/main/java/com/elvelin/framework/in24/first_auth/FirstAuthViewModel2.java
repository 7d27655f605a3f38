package com.elvelin.framework.in24.first_auth;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.d0_2;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationValidateCodeReq;
import com.elvelin.framework.in24.sub_auth.GetCodeReq;
import com.elvelin.framework.in24.sub_auth.GetMsspIdReq;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import base.BaseViewModel;
import request.RequestSender;

/**
 * Drives ID card authorization in two passes through uploadIdCard. Picking the portrait side
 * uploads it for recognition. Submitting uploads the emblem side, then requests the msspid and the
 * authorization change.
 */
public class FirstAuthViewModel2 extends BaseViewModel {

    public final b0_2<Uri> frontImage = new b0_2<>();
    public final b0_2<IdCardRes.Data> idCardResult = new b0_2<>();
    public final b0_2<Uri> backImage = new b0_2<>();
    public d0_2<String> idNumberInput = new b0_2<>();
    public d0_2<String> nameInput = new b0_2<>();
    public d0_2<String> phoneInput = new b0_2<>();
    public d0_2<String> codeInput = new b0_2<>();
    public final b0_2<Boolean> loading = new b0_2<>();
    public d0_2 errorEvent = new d0_2();
    public final b0_2<Integer> countdownSeconds = new b0_2<>();
    public CountDownTimer countDownTimer;
    /**
     * Set to the uploaded portrait path once the first pass finishes. A null value means no usable
     * portrait and blocks submitIdCard.
     */
    public String portraitPath;

    public final boolean isSubAuth;

    public FirstAuthViewModel2(Application app, boolean isSubAuth) {
        super(app);
        this.isSubAuth = isSubAuth;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Checks the SMS code before any upload, using the same "5" as sendCode. A null or
     * unsuccessful response only ends loading, with no message.
     */
    public void submitIdCard() {
        if (portraitPath == null) {
            ToastUtil.showMessage("身份证人像面处理失败");
            return;
        }

        loading.n(true);

        String userPhone = phoneInput.e();
        String code = codeInput.e();

        RequestSender.send(new AddSubAuthorizationValidateCodeReq(userPhone, code, "5"))
                .observe(getMediator(), (CommonRes res) -> {
                    loading.n(false);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        if (!res.Data.result) {
                            ToastUtil.showMessage(res.Data.msg);
                            return;
                        }
                        String idNumber = idNumberInput.e();
                        String userName = nameInput.e();
                        uploadIdCard(frontImage.e(), portraitPath, backImage.e(), idNumber, userName, userPhone, code);
                    }
                });
    }

    public void sendCode() {
        loading.n(true);
        RequestSender.send(new GetCodeReq(phoneInput.e(), "5"))
                .observe(countdownSeconds, (CommonRes res) -> {
                    loading.n(false);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        if (!res.Data.result) {
                            ToastUtil.showMessage(res.Data.msg);
                            return;
                        }
                        // Runs 60 s in 1 s steps. For example, 59999 ms left shows 59, and
                        // onFinish shows 0.
                        countDownTimer = new CountDownTimer(60000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownSeconds.n((int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countdownSeconds.n(0);
                            }
                        };
                        countDownTimer.start();
                    }
                });
    }

    public void setImage(Uri file, boolean front) {
        if (front) {
            frontImage.n(file);
        } else {
            // The back side is only stored here; it is uploaded when submitIdCard runs.
            backImage.n(file);
        }

        // a new portrait side invalidates the previous recognition and is recognized again
        if (front) {
            portraitPath = null;
            uploadIdCard(file, null, null, null, null, null, null);
        }
    }

    /**
     * Every argument after frontUri is only used in the emblem pass and is null in the portrait
     * pass.
     */
    public void uploadIdCard(Uri frontUri, String portraitPath, Uri backUri, String idNumber, String name, String phone, String code) {
        loading.n(true);

        // A null portraitPath marks the portrait pass, so the front image is used; otherwise the
        // back image is.
        Uri uri = portraitPath == null ? frontUri : backUri;

        getMediator().o(ResourceEditViewModel.copyUriToCache(getApp(), uri),
                new IdCardUploadObserver(this, portraitPath, frontUri, backUri, idNumber, name, phone, code));
    }

    /**
     * Runs after the emblem upload. The collected paths and form values travel on to
     * MsspIdObserver.
     */
    public void requestMsspId(Uri frontUri, String portraitPath, Uri backUri, String emblemPath, String idNumber, String name, String phone, String code) {
        loading.n(true);
        RequestSender.send(new GetMsspIdReq(true))
                .observe(getMediator(), new MsspIdObserver(this, idNumber, name, phone, portraitPath, emblemPath, code, frontUri, backUri));
    }
}
