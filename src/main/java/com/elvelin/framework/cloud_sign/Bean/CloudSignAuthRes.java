package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * Result of adding an authorized person (second-level authorizer or guarantor). When the added
 * person still has a document to sign, contenturl and pkid name it.
 */
public class CloudSignAuthRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public String contenturl;
        public String pkid;
    }
}
