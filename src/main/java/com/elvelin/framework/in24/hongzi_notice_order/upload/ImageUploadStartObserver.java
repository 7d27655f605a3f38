/*
 * Runs as the third step of the image chain: it marks the image as uploading, sends the file at
 * the path it receives as a HongziImgUploadReq, and routes the reply to ImageUploadResultObserver.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ImageState;

import java.io.File;

import request.RequestSender;

public class ImageUploadStartObserver implements Observer<String> {
    public final ImageUploadTokenObserver tokenObserver;
    public final String uploadToken;

    public ImageUploadStartObserver(ImageUploadTokenObserver tokenObserver, String uploadToken) {
        this.tokenObserver = tokenObserver;
        this.uploadToken = uploadToken;
    }

    @Override
    public void onChanged(String filePath) {
        // The files at the chain's earlier paths are deleted first; File.delete returns false when
        // it fails, and that result is ignored.
        new File(tokenObserver.compressedPath).delete();
        new File(uploadToken).delete();
        tokenObserver.compressObserver.image.state = ImageState.UPLOADING;
        tokenObserver.compressObserver.viewModel.imageState.setValue(tokenObserver.compressObserver.image.state);
        RequestSender.send(new HongziImgUploadReq(filePath)).enqueue(tokenObserver.compressObserver.viewModel.getEvents(), new ImageUploadResultObserver(this));
    }
}
