/*
 * Second step of the ID card chain. It receives the compressed image path, then attaches a Base64
 * encoding step whose result goes to an IdCardUploadObserver. It keeps the cached copy's path so
 * that this file can be deleted when compression fails.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;

import com.elvelin.framework.util.ToastUtil;

import java.io.File;

import utils.ListUtils;

public class IdCardEncodeObserver implements Observer<String> {
    public final IdCardCompressObserver compressObserver;
    public final String path;

    public IdCardEncodeObserver(IdCardCompressObserver compressObserver, String path) {
        this.compressObserver = compressObserver;
        this.path = path;
    }

    @Override
    public void onChanged(String path) {
        onEncoded(path);
    }

    /**
     * The parameter path is the compressed file; the field this.path is the cached copy handed in
     * by IdCardCompressObserver, and that cached copy is what gets deleted below.
     */
    public void onEncoded(String path) {
        if (path == null) {
            (compressObserver.isFront ? compressObserver.viewModel.frontStatus : compressObserver.viewModel.backStatus).setValue("处理失败");
            ToastUtil.showMessage("压缩身份证" + (compressObserver.isFront ? "正面" : "背面") + "处理失败");
            new File(this.path).delete();
            return;
        }
        compressObserver.viewModel.getEvents().addSource(
                ListUtils.toBase64(path),
                new IdCardUploadObserver(this, path)
        );
    }
}
