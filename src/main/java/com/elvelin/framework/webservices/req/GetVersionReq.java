/*
 * Parameterless request for GetVersion on the version service, with the reply read as
 * UpdateResponse.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.response.UpdateResponse;

import config.ApiConstants;
import request.BaseRequest;

public class GetVersionReq extends BaseRequest {

    public GetVersionReq() {
        super(ApiConstants.VERSION_SERVICE, "GetVersion", null, UpdateResponse.class);
    }
}
