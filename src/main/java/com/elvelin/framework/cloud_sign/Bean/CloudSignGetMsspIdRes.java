package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * The mssp id (cloud certificate user id) of the client or of the authorized person.
 */
public class CloudSignGetMsspIdRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public String msspid;
    }
}
