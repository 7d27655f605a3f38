/*
 * Response of IdCardReq, whose serializable Data carries the returned IdCard and Name strings.
 */
package com.elvelin.framework.in24.first_auth;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class IdCardRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String IdCard, Name;
    }
}
