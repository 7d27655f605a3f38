/*
 * Serializable holder pairing one image's Base64 text with a style string, both set once in the
 * constructor.
 */
package com.elvelin.framework.cloud_sign;

import java.io.Serializable;

public class UploadIDCardReq$Img implements Serializable {
    String base64;
    String style;

    public UploadIDCardReq$Img(String base64, String style) {
        this.base64 = base64;
        this.style = style;
    }
}
