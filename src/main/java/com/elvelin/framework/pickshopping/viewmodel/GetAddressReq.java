/*
 * Builds the request to the "GetAddressV2" endpoint. It sends the given busiOrgId in a
 * serializable Param and parses the reply as NewAddressResponse, which AddressViewModel stores as
 * grouped addresses.
 */
package com.elvelin.framework.pickshopping.viewmodel;

import com.elvelin.framework.goods.response.NewAddressResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetAddressReq extends BaseRequest {
    public GetAddressReq(String mBusiOrgId) {
        super(ApiConstants.BASE_URL, "GetAddressV2", new Param(mBusiOrgId), NewAddressResponse.class);
    }

    public static class Param implements Serializable {
        /**
         * The field name is the key sent in the request body.
         */
        String BusiOrgId;
        public Param(String busiOrgId) {
            BusiOrgId = busiOrgId;
        }
    }
}
