/*
 * Third step of the ID card chain. Once the Base64 text is ready, it deletes both temporary files
 * and marks the side as uploading. It then sends the image as a data URI in an upload request
 * whose response goes to IdCardUploadResultObserver.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;

import request.RequestSender;

import java.io.File;

public class IdCardUploadObserver implements Observer<String> {
    public final IdCardEncodeObserver encodeObserver;
    public final String path;

    public IdCardUploadObserver(IdCardEncodeObserver encodeObserver, String path) {
        this.encodeObserver = encodeObserver;
        this.path = path;
    }

    @Override
    public void onChanged(String base64) {
        onBase64Ready(base64);
    }

    public void onBase64Ready(String base64) {
        // Both the cached copy and the compressed file are removed before sending, because only
        // the Base64 string is needed from here on.
        new File(encodeObserver.path).delete();
        new File(path).delete();
        (encodeObserver.compressObserver.isFront ? encodeObserver.compressObserver.viewModel.frontStatus : encodeObserver.compressObserver.viewModel.backStatus).setValue("上传中");
        RequestSender.send(new ModifyPersonInLawOrContactImgUploadReq(
                "1.jpg", "data:image/jpg;base64," + base64, encodeObserver.compressObserver.isFront))
                .observeIn(encodeObserver.compressObserver.viewModel.getEvents(), new IdCardUploadResultObserver(this));
    }
}
