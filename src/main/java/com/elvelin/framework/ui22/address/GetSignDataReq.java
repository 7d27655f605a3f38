/*
 * Builds the GetSignaData request for an order id and expects a StringRes, whose Data
 * fetchSignData treats as the signing url.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.http.response.StringRes;
import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class GetSignDataReq extends BaseRequest {
    public GetSignDataReq(String orderid) {
        super(AppConfig.BASE_URL, "GetSignaData", new Param(orderid), StringRes.class);
    }

    public static class Param implements Serializable {
        String orderid;

        public Param(String orderid) {
            this.orderid = orderid;
        }
    }
}
