/*
 * Serializable request parameter grouping a type string with a list of images; the constructor
 * stores the list reference as passed.
 */
package com.elvelin.framework.cloud_sign;

import java.io.Serializable;
import java.util.List;

public class UploadIDCardReq$Param implements Serializable{
    String type;
    List<UploadIDCardReq$Img> imgList;

    public UploadIDCardReq$Param(String type, List<UploadIDCardReq$Img> imgList) {
        this.type = type;
        this.imgList = imgList;
    }
}
