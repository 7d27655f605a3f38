/*
 * Parameterless request on the user service whose operation name is ApiConstants.GET_USER_TYPE,
 * with the reply read as UserTypeRes.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.webservices.res.UserTypeRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetUserTypeReq extends BaseRequest {
    public GetUserTypeReq() {
        super(ApiConstants.USER_SERVICE, ApiConstants.GET_USER_TYPE, null, UserTypeRes.class);
    }
}
