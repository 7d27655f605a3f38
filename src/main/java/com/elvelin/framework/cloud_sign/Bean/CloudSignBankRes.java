package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.cloud_sign.APair;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The banks an account can be opened at, each with the pinyin of its name for filtering.
 */
public class CloudSignBankRes extends BaseResponse {
    public List<Bank> Data;

    public static class Bank implements Serializable {
        public String BankCode;
        public String BankName;
        public String BankNamePinYin;

        public Bank() {
        }

        /** A bank picked from a (code, name) pair of the list. */
        public Bank(APair pair) {
            BankCode = (String) pair.first;
            BankName = (String) pair.second;
        }
    }
}
