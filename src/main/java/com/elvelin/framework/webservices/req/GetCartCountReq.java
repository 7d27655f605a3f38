/*
 * Parameterless request for GetCartCount on the cart service, with the reply read as IntRes.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.response.IntRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetCartCountReq extends BaseRequest {
    public GetCartCountReq() {
        super(ApiConstants.CART_SERVICE, "GetCartCount", null, IntRes.class);
    }
}
