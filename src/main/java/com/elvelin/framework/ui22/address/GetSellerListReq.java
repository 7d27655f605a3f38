/*
 * Describes the GetSellerList call on the address service URL. Its reply is read as BusiOrgRes,
 * the type that holds BusiOrg entries.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.pickshopping.response.BusiOrgRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetSellerListReq extends BaseRequest {
    public GetSellerListReq() {
        super(ApiConstants.ADDRESS_SERVICE_URL, "GetSellerList", null, BusiOrgRes.class);
    }
}
