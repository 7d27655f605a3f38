package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Reply of AddressManager3: whether the user may add another address, and the message if not.
 */
public class AddressManger3Res extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public boolean result;
        public String msg;
    }
}
