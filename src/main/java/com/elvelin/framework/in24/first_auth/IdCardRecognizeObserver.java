/*
 * Receives the path returned by uploading a compressed ID-card image and picks the next step:
 * recognition on the front pass, or the msspid request on the back pass.
 */
package com.elvelin.framework.in24.first_auth;

import androidx.lifecycle.Observer;

import java.io.File;

import request.RequestSender;

public class IdCardRecognizeObserver implements Observer<String> {
    public final UploadedImageObserver imageObserver;
    public final String compressedPath;

    public IdCardRecognizeObserver(UploadedImageObserver imageObserver, String compressedPath) {
        this.imageObserver = imageObserver;
        this.compressedPath = compressedPath;
    }

    @Override
    public void onChanged(String path) {
        // Both temporary files are deleted before branching, since the upload is finished with
        // them either way.
        new File(imageObserver.cachedPath).delete();
        new File(compressedPath).delete();
        // A null portraitPath in the upload observer marks the front pass. The uploaded path
        // becomes the view model's portraitPath and goes to recognition. Otherwise path is the
        // back image and is sent together with the stored front path.
        if (imageObserver.uploadObserver.portraitPath == null) {
            imageObserver.uploadObserver.viewModel.portraitPath = path;
            imageObserver.uploadObserver.viewModel.loading.setValue(true);
            RequestSender.send(new IdCardReq(path))
                    .observe(imageObserver.uploadObserver.viewModel.idCardResult, new IdCardResultObserver(this));
        } else {
            imageObserver.uploadObserver.viewModel.requestMsspId(imageObserver.uploadObserver.frontUri, imageObserver.uploadObserver.portraitPath, imageObserver.uploadObserver.backUri, path, imageObserver.uploadObserver.idNumber, imageObserver.uploadObserver.name, imageObserver.uploadObserver.phone, imageObserver.uploadObserver.code);
        }
    }
}
