/*
 * First stage of the face-auth image chain: receives the path of a photo copied to cache, then
 * either reports failure or starts compression, handing the path and its captured form fields to
 * FaceOcrObserver. A null uploadedUrl marks the front-side pass, while a non-null one holds the
 * front URL during the back-side pass.
 */
package com.elvelin.framework.in24.sub_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

class FaceImageUploadObserver implements Observer<String> {
    final SubAuthCodeViewModel viewModel;
    final String uploadedUrl;
    final String name;
    final String idNumber;
    final String phone;

    FaceImageUploadObserver(SubAuthCodeViewModel viewModel, String uploadedUrl, String name, String idNumber, String phone) {
        this.viewModel = viewModel;
        this.uploadedUrl = uploadedUrl;
        this.name = name;
        this.idNumber = idNumber;
        this.phone = phone;
    }

    @Override
    public void onChanged(String image) {
        if (image == null) {
            viewModel.loading.setValue(false);
            ToastUtil.showMessage(((uploadedUrl == null ? "身份证人像面" : "身份证国徽面")) + "处理失败");
            return;
        }

        viewModel.getMediator().addSource(ResourceEditViewModel.compressImageToSize(image, 500 * 1024), new FaceOcrObserver(this, image));
    }
}
