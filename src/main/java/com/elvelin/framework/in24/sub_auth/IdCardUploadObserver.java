/*
 * Third stage of the face-auth chain: receives the uploaded image URL, deletes both local
 * temporary files, then branches on whether a front URL is already known. Without one, the URL is
 * stored as the front image and sent for ID card recognition. With one, the URL is the back side
 * and the authorization is submitted with both URLs.
 */
package com.elvelin.framework.in24.sub_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.in24.first_auth.IdCardReq;
import com.elvelin.framework.util.ToastUtil;

import java.io.File;

import request.RequestSender;

class IdCardUploadObserver implements Observer<String> {
    final FaceOcrObserver ocrObserver;
    private final String imageUrl;

    IdCardUploadObserver(FaceOcrObserver ocrObserver, String imageUrl) {
        this.ocrObserver = ocrObserver;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onChanged(String idCardUrl) {
        // Files are removed before the null check, so they are deleted on success and failure
        // alike.
        new File(ocrObserver.compressedPath).delete();
        new File(imageUrl).delete();
        if (idCardUrl == null) {
            ToastUtil.showMessage(((ocrObserver.uploadObserver.uploadedUrl == null ? "身份证人像面" : "身份证国徽面") + "处理失败"));
            ocrObserver.uploadObserver.viewModel.loading.setValue(false);
            return;
        }
        if (ocrObserver.uploadObserver.uploadedUrl == null) {
            SubAuthCodeViewModel viewModel = ocrObserver.uploadObserver.viewModel;
            viewModel.uploadedImageUrl = idCardUrl;
            // Loading stays true across the recognition request, and IdCardResultObserver clears
            // it when the reply arrives.
            viewModel.loading.setValue(true);
            RequestSender.send(new IdCardReq(idCardUrl)).subscribeWith(viewModel.idCardData, new IdCardResultObserver(this));
        } else {
            ocrObserver.uploadObserver.viewModel.submitAuthorization(ocrObserver.uploadObserver.uploadedUrl,
                    idCardUrl, ocrObserver.uploadObserver.name, ocrObserver.uploadObserver.idNumber, ocrObserver.uploadObserver.phone);
        }
    }
}
