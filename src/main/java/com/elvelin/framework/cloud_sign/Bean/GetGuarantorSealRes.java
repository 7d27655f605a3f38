package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Reply of GetGuarantorInfo: the guarantor's name and seal image (Base64).
 */
public class GetGuarantorSealRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String userName;
        public String sealImg;
    }
}
