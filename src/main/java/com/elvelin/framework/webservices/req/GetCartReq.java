/*
 * Parameterless request for GetCart on the cart service, with the reply read as TrolleyV2Response.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.trolley.response.TrolleyV2Response;

import config.ApiConstants;
import request.BaseRequest;

public class GetCartReq extends BaseRequest {

    public GetCartReq() {
        super(ApiConstants.CART_SERVICE, "GetCart", null, TrolleyV2Response.class);

    }
}
