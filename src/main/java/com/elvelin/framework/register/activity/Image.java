/*
 * Tracks one picked or loaded image: its local Uri, its URL once uploaded and its processing
 * state.
 */
package com.elvelin.framework.register.activity;

import android.net.Uri;

import com.elvelin.framework.submit_resources.edit.ImageState;

import java.io.Serializable;

public class Image {
    public ImageState state;
    public Uri localUri;
    public String remoteUrl;

    public Image(Uri localUri) {
        this.localUri = localUri;
        this.state = ImageState.HANDLING;
    }

    /**
     * Setting a remote URL always marks the image as uploaded, which is why the URL constructor
     * yields an uploaded image.
     */
    public void setUploadedUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
        this.state = ImageState.UPLOADED_SUCCESS;
    }

    public Image(String remoteUrl) {
        setUploadedUrl(remoteUrl);
    }

    public static class LocalRemoteUrl implements Serializable{
        public String local;
        public String remote;
    }
}
