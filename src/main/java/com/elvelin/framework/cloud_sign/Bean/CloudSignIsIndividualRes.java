package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * Whether the client is an individual business (type 1), a company (type 2) or unknown (other
 * types), with a result flag and message (the bank-info check uses result and msg).
 */
public class CloudSignIsIndividualRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public int type;
        public boolean needCompleteInfo;

        public boolean isIndividual() {
            return type == 1;
        }

        public boolean isNotIndividual() {
            return type == 2;
        }

        public boolean notNeedCompleteInfo() {
            return !needCompleteInfo;
        }
    }
}
