/*
 * Describes the GetUserList call on the address service URL. Its reply is read as
 * UserAuthInfoResponse, which holds user authorization entries.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.pickshopping.response.UserAuthInfoResponse;

import config.ApiConstants;
import request.BaseRequest;

public class GetUserListReq extends BaseRequest {
    public GetUserListReq() {
        super(ApiConstants.ADDRESS_SERVICE_URL, "GetUserList", null, UserAuthInfoResponse.class);
    }
}
