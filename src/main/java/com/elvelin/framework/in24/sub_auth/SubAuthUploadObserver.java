/*
 * First stage of the SubAuthTypeViewModel upload chain: receives the cache copy of a photo and,
 * unless it is null, compresses it with a limit of 500 * 1024 = 512000 before handing it to
 * SubAuthOcrObserver. It carries every submit argument through the chain, so the last stage can
 * start the next pass or send the request.
 */
package com.elvelin.framework.in24.sub_auth;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import java.util.List;

class SubAuthUploadObserver implements Observer<String> {
    final SubAuthTypeViewModel viewModel;
    /**
     * Null on the front-image pass and holds the uploaded front URL on the back-image pass; it
     * also chooses which failure label is shown.
     */
    final String uploadedUrl;
    final Uri frontUri;
    final Uri backUri;
    final String name;
    final String idNumber;
    final String phone;
    final String verifyCode;
    final List roles;

    SubAuthUploadObserver(SubAuthTypeViewModel viewModel, String uploadedUrl, Uri frontUri, Uri backUri, String name, String idNumber, String phone, String verifyCode, List roles) {
        this.viewModel = viewModel;
        this.uploadedUrl = uploadedUrl;
        this.frontUri = frontUri;
        this.backUri = backUri;
        this.name = name;
        this.idNumber = idNumber;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.roles = roles;
    }

    @Override
    public void onChanged(String image) {
        if (image == null) {
            viewModel.submitLoading.setValue(false);
            ToastUtil.showMessage(((uploadedUrl == null ? "身份证人像面" : "身份证国徽面")) + "处理失败");
            return;
        }

        viewModel.getMediator().addSource(ResourceEditViewModel.compressImageToSize(image, 500 * 1024), new SubAuthOcrObserver(this, image));
    }
}
