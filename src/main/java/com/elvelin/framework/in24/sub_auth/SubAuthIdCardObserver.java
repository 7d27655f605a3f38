/*
 * Last stage of each SubAuthTypeViewModel upload pass: deletes both temporary files and acts on
 * the uploaded URL. After the front pass (uploadedUrl null), it starts a second pass for the back
 * image with the new URL as the front. After the back pass, it submits the request with both URLs.
 */
package com.elvelin.framework.in24.sub_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.util.ToastUtil;

import java.io.File;

class SubAuthIdCardObserver implements Observer<String> {
    private final SubAuthOcrObserver ocrObserver;
    private final String imageUrl;

    SubAuthIdCardObserver(SubAuthOcrObserver ocrObserver, String imageUrl) {
        this.ocrObserver = ocrObserver;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onChanged(String idCardUrl) {
        new File(ocrObserver.compressedPath).delete();
        // Deletion comes before the null check, so both files are removed on success and failure.
        new File(imageUrl).delete();

        if (idCardUrl == null) {
            ToastUtil.showMessage(((ocrObserver.uploadObserver.uploadedUrl == null ? "身份证人像面" : "身份证国徽面") + "处理失败"));
            ocrObserver.uploadObserver.viewModel.submitLoading.setValue(false);
            return;
        }

        if (ocrObserver.uploadObserver.uploadedUrl == null) {
            // The new URL becomes imageUrlFront, which makes uploadAndSubmit copy backUri on this
            // pass.
            ocrObserver.uploadObserver.viewModel.uploadAndSubmit(
                    ocrObserver.uploadObserver.frontUri, idCardUrl, ocrObserver.uploadObserver.backUri,
                    ocrObserver.uploadObserver.name, ocrObserver.uploadObserver.idNumber, ocrObserver.uploadObserver.phone,
                    ocrObserver.uploadObserver.verifyCode, ocrObserver.uploadObserver.roles);
        } else {
            ocrObserver.uploadObserver.viewModel.submitAuthRequest(ocrObserver.uploadObserver.uploadedUrl, idCardUrl,
                    ocrObserver.uploadObserver.name, ocrObserver.uploadObserver.idNumber, ocrObserver.uploadObserver.phone,
                    ocrObserver.uploadObserver.verifyCode, ocrObserver.uploadObserver.roles);
        }
    }
}
