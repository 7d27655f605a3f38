/*
 * Parameterless request for GetCurrentUserName on the user service, with the reply read as
 * StringResponse.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.response.StringResponse;

import config.ApiConstants;
import request.BaseRequest;

public class GetCurrentUserNameReq extends BaseRequest {
    public GetCurrentUserNameReq() {
        super(ApiConstants.USER_SERVICE, "GetCurrentUserName", null, StringResponse.class);
    }
}
