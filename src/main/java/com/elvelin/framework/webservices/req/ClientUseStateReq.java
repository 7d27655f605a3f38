/*
 * Parameterless request for Yqz_ClientUseState on the YQZ service, with the reply read as IntRes.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.response.IntRes;

import config.ApiConstants;
import request.BaseRequest;

public class ClientUseStateReq extends BaseRequest {
    public ClientUseStateReq() {
        super(ApiConstants.YQZ_SERVICE, "Yqz_ClientUseState", null, IntRes.class);
    }
}
