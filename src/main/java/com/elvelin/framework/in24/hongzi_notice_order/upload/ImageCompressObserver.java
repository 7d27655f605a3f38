/*
 * Handles the first result of the image chain that
 * UploadHongziNoticeOrderViewModel.compressAndUpload starts. It receives the path emitted by
 * copyUriToCache and either fails the image or hands that path to compressImageToSize, passing
 * itself on so later observers can reach the view model, the image and the form values.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import androidx.lifecycle.Observer;

import com.elvelin.framework.register.activity.Image;
import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

public class ImageCompressObserver implements Observer<String> {

    public final UploadHongziNoticeOrderViewModel viewModel;
    public final Image image;
    /**
     * These form values are carried unchanged through the chain until ImageUploadResultObserver
     * passes them to submitData.
     */
    public final String agreementId;
    public final String orderId;
    public final String invoiceNo;
    public final String amount;

    public ImageCompressObserver(UploadHongziNoticeOrderViewModel viewModel, Image image, String agreementId, String orderId, String invoiceNo, String amount) {
        this.viewModel = viewModel;
        this.image = image;
        this.agreementId = agreementId;
        this.orderId = orderId;
        this.invoiceNo = invoiceNo;
        this.amount = amount;
    }

    @Override
    public void onChanged(String compressedPath) {
        //图片处理失败
        if (compressedPath == null) {
            // A null path ends the chain: the image is marked failed and loading is cleared, so
            // the user must pick an image again before submitForm will go on.
            image.state = ImageState.HANDLED_FAIL;
            viewModel.imageState.setValue(image.state);
            viewModel.loading.setValue(false);
            ToastUtil.showMessage("图片处理失败");
        } else {
            // The target size is 400 * 1024 = 409,600.
            viewModel.getEvents().addSource(ResourceEditViewModel.compressImageToSize(compressedPath, 400 * 1024), new ImageUploadTokenObserver(this, compressedPath));
        }
    }
}
