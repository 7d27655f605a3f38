package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * GetOrderFreightPolicy reply: the freight for the order total and its description.
 */
public class GetFreightRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String Freight;
        public String Desc;
    }
}
