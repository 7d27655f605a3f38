/*
 * Runs as the second step of the image chain: it receives the output path of compressImageToSize
 * and either fails the image or passes the path on to ImageUploadStartObserver.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import androidx.lifecycle.Observer;

import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.util.ToastUtil;

import java.io.File;

import utils.ListUtils;

public class ImageUploadTokenObserver implements Observer<String> {

    public final ImageCompressObserver compressObserver;
    public final String compressedPath;

    public ImageUploadTokenObserver(ImageCompressObserver compressObserver, String compressedPath) {
        this.compressObserver = compressObserver;
        this.compressedPath = compressedPath;
    }

    @Override
    public void onChanged(String uploadToken) {
        // Null means compression produced nothing, so the image is marked failed, loading is
        // cleared and the intermediate file at compressedPath is removed.
        if (uploadToken == null) {
            compressObserver.image.state = ImageState.HANDLED_FAIL;
            compressObserver.viewModel.imageState.setValue(compressObserver.image.state);
            ToastUtil.showMessage("图片处理失败");
            compressObserver.viewModel.loading.setValue(false);
            new File(compressedPath).delete();
        } else {
            // ListUtils.wrap turns the path into a source, so the next step also runs through the
            // same event stream.
            compressObserver.viewModel.getEvents().addSource(ListUtils.wrap(uploadToken), new ImageUploadStartObserver(this, uploadToken));
        }

    }
}
