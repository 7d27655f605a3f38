/*
 * Middle stage of the SubAuthTypeViewModel chain: uploads the compressed image with
 * ListUtils.upload and passes the URL and file path to SubAuthIdCardObserver; on failure it clears
 * submitLoading and deletes the cache copy.
 */
package com.elvelin.framework.in24.sub_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.util.ToastUtil;

import java.io.File;

import utils.ListUtils;

class SubAuthOcrObserver implements Observer<String> {
    final SubAuthUploadObserver uploadObserver;
    /**
     * Path of the cache copy handed over by the first stage.
     */
    final String compressedPath;

    SubAuthOcrObserver(SubAuthUploadObserver uploadObserver, String compressedPath) {
        this.uploadObserver = uploadObserver;
        this.compressedPath = compressedPath;
    }

    @Override
    public void onChanged(String url) {
        if (url == null) {
            ToastUtil.showMessage(((uploadObserver.uploadedUrl == null ? "身份证人像面" : "身份证国徽面") + "处理失败"));
            uploadObserver.viewModel.submitLoading.setValue(false);
            new File(compressedPath).delete();
            return;
        }

        uploadObserver.viewModel.getMediator().addSource(ListUtils.upload(url), new SubAuthIdCardObserver(this, url));
    }
}
