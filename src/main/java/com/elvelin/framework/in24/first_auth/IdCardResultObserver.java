/*
 * Ends the recognition step of the front pass. It clears loading, then publishes the recognized
 * data to idCardResult only for a non-null, successful reply that has Data.
 */
package com.elvelin.framework.in24.first_auth;

import androidx.lifecycle.Observer;

public class IdCardResultObserver implements Observer<IdCardRes> {
    public final IdCardRecognizeObserver recognizeObserver;

    public IdCardResultObserver(IdCardRecognizeObserver recognizeObserver) {
        this.recognizeObserver = recognizeObserver;
    }

    @Override
    public void onChanged(IdCardRes res) {
        recognizeObserver.imageObserver.uploadObserver.viewModel.loading.setValue(false);
        if (res != null && res.isSuccess() && res.Data != null) {
            recognizeObserver.imageObserver.uploadObserver.viewModel.idCardResult.setValue(res.Data);
        }
    }
}
