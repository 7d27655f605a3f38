package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;
import java.util.List;

/**
 * Body of AddReBackImgs: the images to upload, each as Base64.
 */
public class UploadPicRequest implements Serializable {
    public List imgbase64list;

    public UploadPicRequest(List imgs) {
        imgbase64list = imgs;
    }

    public static class ImgBase64Data implements Serializable {
        public String imgbase64;

        /**
         * Keeps the image's Base64 text, already encoded by the caller.
         */
        public ImgBase64Data(String imgbase64) {
            this.imgbase64 = imgbase64;
        }
    }
}
