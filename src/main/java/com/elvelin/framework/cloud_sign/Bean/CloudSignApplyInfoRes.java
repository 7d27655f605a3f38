/*
 * Response bean for a cloud-sign query whose Data holds ID-card image URLs and enterprise,
 * legal-person, bank and region fields, with helpers that classify the bank account type.
 */
package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CloudSignApplyInfoRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable{
        public IdCard idCard;
        public Info infodata;
    }

    public static class Info implements Serializable{

        /**
         * 企业名称
         */
        public String COMPANYNAME;
        public String CORNAME;
        public String CORCART;
        public String CORPHONE;

        public String CORBANKNAME;

        public String CORBANKNO;

        public String ORGCODE;

        public String CRTPVC;

        public String CRTCTY;


        /**
         * 个人、对公类型区分（0对公、1个人）
         */
        public String BANKTYPE;

        public boolean isBankAccountTypeCompany(){

            // Calling equals on the literal keeps this null-safe: a null or unknown BANKTYPE makes
            // both helpers return false.
            return "0".equals(BANKTYPE);
        }

        public boolean isBankAccountTypePersonal(){

            return "1".equals(BANKTYPE);
        }
    }

}
