package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * Whether the register protocol (or the risk book) is signed; if not, contenturl is the page to
 * read and confirm.
 */
public class CloudSignRegProtocalRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public String contenturl;
    }
}
