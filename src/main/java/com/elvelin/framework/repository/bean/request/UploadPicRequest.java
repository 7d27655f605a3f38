package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.SystemUtil;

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
         * Reads the file at path and keeps its Base64 text.
         */
        public ImgBase64Data(String path) {
            imgbase64 = SystemUtil.fileToBase64(path);
        }
    }
}
