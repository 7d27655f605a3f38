/*
 * Holds the state behind a form where a user submits their name, phone, ID card number and both ID
 * card photos, for either an online contact or a corporate record chosen by the online flag. On
 * construction it fetches the existing record, pushes it to the view through emitState with
 * typeCode and seeds both photo URLs. Each picked photo goes through prepareImage, which
 * compresses it, and then uploadImage, which base64-encodes and posts it and stores the returned
 * URL. A code request drives codeState, which in turn starts a countdown feeding countdownSeconds,
 * and submitUserInfo posts the form and emits the server's Data on success.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.activity.response.GetRepresenterOrContacterRes;
import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.vip.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSubmitActivityVM extends BaseViewModel {
    /**
     * Request code sent with the loaded record in emitState, which sets that state apart from the
     * one emitted after a successful submit through ViewState.of; being static and not final, any
     * assignment changes it for every instance.
     */
    public static int typeCode = 1;
    /**
     * Set to 1 when requestEditCode starts, 2 when the server accepts, and 0 on any failure or
     * when the countdown ends.
     */
    MediatorLiveData<Integer> codeState = new MediatorLiveData<>();//0未发送,1发送中,2发送完毕
    /**
     * Written only by the timer that starts when codeState becomes 2, so it keeps its last value
     * after codeState returns to 0.
     */
    MediatorLiveData<Integer> countdownSeconds = new MediatorLiveData<>();
    /**
     * Server-side URLs of the two photos, filled from the loaded record and replaced after each
     * successful upload.
     */
    MediatorLiveData<String> frontImgUrl = new MediatorLiveData<>();
    MediatorLiveData<String> backImgUrl = new MediatorLiveData<>();
    /**
     * Progress text per photo while compressing or uploading; null clears it between steps and
     * once the upload answers.
     */
    MediatorLiveData<String> frontStatus = new MediatorLiveData<>();
    MediatorLiveData<String> backStatus = new MediatorLiveData<>();
    /**
     * True while submitUserInfo waits for its answer.
     */
    MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();
    /**
     * Selects the server record: Type 2 and UpdateOnlineContacts when true, Type 1 and
     * UpdateCorporateInfo when false.
     */
    boolean online;
    /**
     * Passed to StringUtils2.isCodeRequired to decide whether the code goes with the form.
     */
    int verifyType;
    /**
     * At most one countdown runs: every codeState change cancels this before a new one may start,
     * and onCleared cancels it as well.
     */
    CountDownTimer codeTimer;

    public UserInfoSubmitActivityVM(@NonNull Application application, boolean online, int verifyType) {
        super(application);
        this.online = online;
        this.verifyType = verifyType;
        // countdownSeconds observes codeState through addSource, so the timer reacts to codeState
        // only while countdownSeconds itself has an active observer.
        countdownSeconds.addSource(codeState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                if (state == null) {
                    return;
                }
                // Any change, including back to 0 or 1, stops a running countdown first, so a
                // repeated request never leaves two timers ticking.
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                //发送完毕开始倒计时
                if (state == 2) {
                    // 60 000 ms in steps of 1000 ms; the first tick comes right away, so the view
                    // sees about 60, then one less each second.
                    codeTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The long is cast to int before the division; at most 60 000 fits
                            // easily, e.g. 45 300 ms gives 45.
                            countdownSeconds.setValue((int) (millisUntilFinished) / 1000);
                        }

                        @Override
                        public void onFinish() {
                            // Returning to 0 re-enters the observer above, which cancels this
                            // finished timer and starts nothing new.
                            codeState.setValue(0);
                        }
                    }.start();
                }
            }
        });
        // Runs after online is set, since the request's Type depends on it.
        loadContactInfo();
    }

    /**
     * Entry point for a newly picked photo; front chooses which status and URL fields are updated.
     * The path is wrapped in a one-element list for the compressor, and only the first result is
     * used.
     */
    public void prepareImage(String filePath, final boolean front) {
        if (front) {
            frontStatus.setValue("处理中");
        } else {
            backStatus.setValue("处理中");
        }
        // 512000 is the size target handed to the compressor; its callback clears the processing
        // text before either uploading or showing the failure text.
        SystemUtil.compressImages(Arrays.asList(filePath), 512000, new SystemUtil.OnSmallerSizeFilePath() {
            @Override
            public void onSmallerSizeFilePath(List<String> list) {
                if (front) {
                    frontStatus.setValue(null);
                } else {
                    backStatus.setValue(null);
                }
                // A null list, an empty list or a null first path all count as a failed
                // compression.
                if (list != null && list.size() >= 1 && list.get(0) != null) {
                    uploadImage(list.get(0), front);
                } else {
                    if (front) {
                        frontStatus.setValue("处理失败");
                    } else {
                        backStatus.setValue("处理失败");
                    }
                }
            }
        });
    }

    /**
     * Suppresses the lint check on the anonymous AsyncTask below, which keeps a reference to this
     * ViewModel.
     */
    @SuppressLint("StaticFieldLeak")
    private void uploadImage(final String filePath, final boolean front) {
        if (front) {
            frontStatus.setValue("上传中");
        } else {
            backStatus.setValue("上传中");
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return SystemUtil.fileToBase64(filePath);
            }

            @Override
            protected void onPostExecute(String imageBase64) {
                try {
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("imgType", "other");
                    // The name sent is always "1." plus the extension; with a jpg extension this
                    // gives fileName 1.jpg and a body prefixed data:image/jpg;base64,.
                    String imageType = SystemUtil.getFileExtension(filePath);
                    requestJson.put("fileName", "1." + imageType);
                    requestJson.put("fileBase64Str", "data:image/" + imageType + ";base64," + imageBase64);
                    new AsyncHttpUtils().sendRequest(requestJson.toString(), "UploadIDBase64ReturnInfo", ApiConstants.IMAGE_UPLOAD_URL, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int s, String response, Throwable error) {
                            // The status clears whatever the outcome; a refused or unparsable
                            // answer only shows a toast and leaves the URL unchanged.
                            if (front) {
                                frontStatus.setValue(null);
                            } else {
                                backStatus.setValue(null);
                            }
                            try {
                                // A null parse result shows the generic upload failure; on success
                                // the URL is read from Data.licenseImgUrl.
                                IDCardInfoResponse res = JsonUtils.fromJson(response, IDCardInfoResponse.class);
                                if (res == null) {
                                    ToastUtils.showRes(R.string.upload_image_fail);
                                } else if (!res.isSuccess()) {
                                    ToastUtils.showText(res.Message);
                                } else {
                                    if (front) {
                                        frontImgUrl.setValue(res.Data.licenseImgUrl);
                                    } else {
                                        backImgUrl.setValue(res.Data.licenseImgUrl);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // remove the temporary compressed copy from the cache directory
                    File file = new File(filePath);
                    // Only files whose parent is the app cache directory are deleted, so a picked
                    // file stored elsewhere is kept; the request body already holds the base64
                    // text by this point.
                    if (getApplication().getCacheDir().getAbsolutePath().equals(file.getParent()))
                        file.delete();
                }
            }
        }.execute();
    }

    /**
     * Stops the countdown so its callbacks no longer write LiveData after the ViewModel is gone.
     */
    @Override
    protected void onCleared() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onCleared();
    }

    private void loadContactInfo() {
        try {
            JSONObject object = new JSONObject();
            // Type 2 for online, 1 for corporate, the same mapping requestEditCode uses.
            object.put("Type", online ? 2 : 1);

            new AsyncHttpUtils().sendRequest(object.toString(), "GetUserCorporateOrOnline", ApiConstants.USER_INFO_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        GetRepresenterOrContacterRes res = JsonUtils.fromJson(s, GetRepresenterOrContacterRes.class);
                        if (res != null && res.isSuccess()) {
                            // Only a successful answer does anything; the whole Data goes to the
                            // view under typeCode, and the photo URLs are set separately so the
                            // upload fields start with the existing images.
                            emitState(new ViewState(typeCode, res.Data));
                            frontImgUrl.setValue(res.Data.frontImg);
                            backImgUrl.setValue(res.Data.backImg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * codeState moves to 1 before sending; the answer moves it to 2, which starts the countdown,
     * or back to 0.
     */
    public void requestEditCode() {
        codeState.setValue(1);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", online ? 2 : 1);

            new AsyncHttpUtils().sendRequest(obj.toString(), "GetUserInfoEditCode", ApiConstants.USER_INFO_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        // A null body, a body that does not parse, or a refused request each reset
                        // the state to 0 with a message; the server's Message is shown on both
                        // success and refusal.
                        if (s != null) {
                            BaseResponse res = JsonUtils.fromJson(s, BaseResponse.class);
                            if (res == null) {
                                codeState.setValue(0);
                                ToastUtils.showRes(R.string.data_format_error);
                            } else {
                                ToastUtils.showText(res.Message);
                                if (!res.isSuccess()) {
                                    codeState.setValue(0);
                                } else {
                                    codeState.setValue(2);
                                }
                            }
                        } else {
                            codeState.setValue(0);
                            ToastUtils.showRes(R.string.data_error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Image names sent are fixed labels plus each URL's extension, e.g. a front URL ending in .png
     * gives the front label followed by .png.
     */
    public void submitUserInfo(String frontImageUrl, String backImageUrl, String trueName, String mobile, String idCardNo, String validCode) {
        try {
            submitting.setValue(true);
            JSONObject object = new JSONObject();
            object.put("Person", trueName);
            object.put("Mobile", mobile);
            object.put("IDCard", idCardNo);
            object.put("IDCardJustImgName", "正面." + SystemUtil.getFileExtension(frontImageUrl));
            object.put("IDCardBackImgName", "背面." + SystemUtil.getFileExtension(backImageUrl));
            object.put("IDCardJustImgLink", frontImageUrl);
            object.put("IDCardBackImgLink", backImageUrl);

            // The code is added only when isCodeRequired accepts verifyType; otherwise validCode
            // is ignored.
            if (StringUtils2.isCodeRequired(verifyType)) {
                object.put("Code", validCode);
            }
            // The endpoint name follows online; loading, code requests and submitting all share
            // USER_INFO_URL.
            new AsyncHttpUtils().sendRequest(object.toString(), online ? "UpdateOnlineContacts" : "UpdateCorporateInfo", ApiConstants.USER_INFO_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable error) {
                    // submitting clears as soon as any answer arrives, before the body is parsed.
                    submitting.setValue(false);
                    try {
                        UserInfoSubmitActivity.ModifyRepresenterInLawRes res = JsonUtils.fromJson(s, UserInfoSubmitActivity.ModifyRepresenterInLawRes.class);
                        if (res == null) {
                            ToastUtils.showRes(R.string.data_format_error);
                        } else {
                            ToastUtils.showText(res.Message);
                            if (res.isSuccess()) {
                                // Success emits Data through ViewState.of, unlike the typeCode
                                // state used when loading.
                                emitState(ViewState.of(res.Data));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
