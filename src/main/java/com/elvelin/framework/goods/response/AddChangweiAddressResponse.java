package com.elvelin.framework.goods.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Answer to "AddGenerationAddress": whether the pickup address was saved, a message when not,
 * and the id the server gave it.
 */
public class AddChangweiAddressResponse extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public boolean result;
        public String msg;
        public String addressId;
    }
}
