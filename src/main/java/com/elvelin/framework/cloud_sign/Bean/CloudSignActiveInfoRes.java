/*
 * Response bean for a cloud-sign query whose Data carries ID-card image URLs and the AUTH-prefixed
 * name, card and phone strings.
 */
package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CloudSignActiveInfoRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable{
        public IdCard idCard;
        public Info infodata;
    }

    public static class Info implements Serializable{

        public String AUTHNAME;
        public String AUTHCART;
        public String AUTHPHONE;
    }

}
