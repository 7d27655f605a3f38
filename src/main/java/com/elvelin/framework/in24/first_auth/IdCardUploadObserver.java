/*
 * Receives the cached copy of the selected ID-card image and passes it to compression, carrying
 * the form values needed by later steps.
 */
package com.elvelin.framework.in24.first_auth;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

public class IdCardUploadObserver implements Observer<String> {
    public final FirstAuthViewModel2 viewModel;
    /**
     * Null on the front pass, and the stored front upload path on the back pass. Every later
     * observer reads it to tell the two passes apart.
     */
    public final String portraitPath;
    public final Uri frontUri;
    public final Uri backUri;
    public final String idNumber;
    public final String name;
    public final String phone;
    public final String code;

    public IdCardUploadObserver(FirstAuthViewModel2 viewModel, String portraitPath, Uri frontUri, Uri backUri, String idNumber, String name, String phone, String code) {
        this.viewModel = viewModel;
        this.portraitPath = portraitPath;
        this.frontUri = frontUri;
        this.backUri = backUri;
        this.idNumber = idNumber;
        this.name = name;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onChanged(String file) {
        // A failed copy ends loading and shows the failure message for whichever side the
        // portraitPath test selects.
        if (file == null) {
            viewModel.loading.setValue(false);
            ToastUtil.showMessage((portraitPath == null ? "身份证人像面" : "身份证国徽面") + "处理失败");
        } else {
            // Compression targets 500 * 1024 = 512,000 bytes. The cached path is passed on so a
            // later step can delete it.
            viewModel.getMediator().addSource(ResourceEditViewModel.compressImageToSize(file, 500 * 1024), new UploadedImageObserver(this, file));
        }
    }
}
