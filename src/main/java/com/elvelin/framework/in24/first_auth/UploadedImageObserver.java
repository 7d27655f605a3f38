/*
 * Receives the compressed image path and uploads it, passing the upload result to
 * IdCardRecognizeObserver.
 */
package com.elvelin.framework.in24.first_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.util.ToastUtil;

import java.io.File;

import utils.ListUtils;

public class UploadedImageObserver implements Observer<String> {
    public final IdCardUploadObserver uploadObserver;
    public final String cachedPath;

    public UploadedImageObserver(IdCardUploadObserver uploadObserver, String cachedPath) {
        this.uploadObserver = uploadObserver;
        this.cachedPath = cachedPath;
    }

    @Override
    public void onChanged(String compressedPath) {
        // The cached copy is deleted here because IdCardRecognizeObserver, which normally deletes
        // it, is never reached.
        if (compressedPath == null) {
            ToastUtil.showMessage((uploadObserver.portraitPath == null ? "身份证人像面" : "身份证国徽面") + "处理失败");
            uploadObserver.viewModel.loading.setValue(false);
            new File(cachedPath).delete();
        } else {
            uploadObserver.viewModel.getMediator().addSource(ListUtils.uploadImage(compressedPath), new IdCardRecognizeObserver(this, compressedPath));
        }
    }
}
