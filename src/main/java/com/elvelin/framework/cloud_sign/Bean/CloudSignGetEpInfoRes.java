package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

/**
 * The client's certificate holder, used to find the certificate back: a person (certType 1) or an
 * enterprise (certType 2).
 */
public class CloudSignGetEpInfoRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public int certType;
        public String name;
        public String idCardNumber;
        public String IDType;
        public String enterpriseorg;

        public boolean isPersonal() {
            return certType == 1;
        }

        public boolean isEnterprise() {
            return certType == 2;
        }
    }
}
