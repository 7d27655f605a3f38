/*
 * Runs as the last step of the image chain and receives the reply to HongziImgUploadReq. It
 * reaches the view model, the image and the form values through
 * startObserver.tokenObserver.compressObserver, and on success it submits the form at once with
 * the returned URL.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import androidx.lifecycle.Observer;

import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.submit_resources.edit.ImageState;

public class ImageUploadResultObserver implements Observer<StringRes> {

    public final ImageUploadStartObserver startObserver;

    public ImageUploadResultObserver(ImageUploadStartObserver startObserver) {
        this.startObserver = startObserver;
    }

    @Override
    public void onChanged(StringRes stringRes) {
        // Loading is cleared before the branch so the failure path leaves it off; on success
        // submitData sets it back to true for the form request.
        startObserver.tokenObserver.compressObserver.viewModel.loading.setValue(false);
        // Success needs a non-null reply, isSuccess() and a non-null Data string.
        if (stringRes != null && stringRes.isSuccess() && stringRes.Data != null) {
            startObserver.tokenObserver.compressObserver.image.setUploadedUrl(stringRes.Data);
            startObserver.tokenObserver.compressObserver.viewModel.imageState.setValue(ImageState.UPLOADED_SUCCESS);
            startObserver.tokenObserver.compressObserver.viewModel.submitData(
                    startObserver.tokenObserver.compressObserver.agreementId,
                    startObserver.tokenObserver.compressObserver.orderId,
                    stringRes.Data,
                    startObserver.tokenObserver.compressObserver.invoiceNo,
                    startObserver.tokenObserver.compressObserver.amount
            );
        } else {
            // UPLOADED_FAIL makes submitForm and the activity's submit() refuse to go on until
            // onImagePicked resets the state.
            startObserver.tokenObserver.compressObserver.image.state = ImageState.UPLOADED_FAIL;
            startObserver.tokenObserver.compressObserver.viewModel.imageState.setValue(startObserver.tokenObserver.compressObserver.image.state);
        }
    }
}
