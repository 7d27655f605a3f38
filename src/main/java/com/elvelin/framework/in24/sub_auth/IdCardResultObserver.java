/*
 * Final stage of the front-side pass: handles the ID card recognition reply, clears the loading
 * flag whatever the outcome, and stores recognized data in the view model's idCardData.
 */
package com.elvelin.framework.in24.sub_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.in24.first_auth.IdCardRes;

class IdCardResultObserver implements Observer<IdCardRes> {
    private final IdCardUploadObserver uploadObserver;

    IdCardResultObserver(IdCardUploadObserver uploadObserver) {
        this.uploadObserver = uploadObserver;
    }

    @Override
    public void onChanged(IdCardRes idCardRes) {
        // Reaches the view model by walking back through IdCardUploadObserver, FaceOcrObserver and
        // FaceImageUploadObserver.
        uploadObserver.ocrObserver.uploadObserver.viewModel.loading.setValue(false);
        if (idCardRes != null && idCardRes.isSuccess()) {
            IdCardRes.Data data = idCardRes.Data;
            if (data != null) {
                uploadObserver.ocrObserver.uploadObserver.viewModel.idCardData.setValue(data);
            }
        }
    }
}
