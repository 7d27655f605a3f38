package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * Result of sending an SMS code: the result flag and message, and the code that was sent.
 */
public class CloudSignCodeRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public String code;
    }
}
