/*
 * Parameterless request on the user service. Its operation name comes from
 * ApiConstants.GET_SELLER_BASIC_INFO, and its reply type is nested in SellerBasicInfoService.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.service.SellerBasicInfoService;

import config.ApiConstants;
import request.BaseRequest;

public class GetSellerBasicInfoReq extends BaseRequest {

    public GetSellerBasicInfoReq() {
        super(ApiConstants.USER_SERVICE, ApiConstants.GET_SELLER_BASIC_INFO, null, SellerBasicInfoService.SellerBasicInfoResponse.class);
    }
}
