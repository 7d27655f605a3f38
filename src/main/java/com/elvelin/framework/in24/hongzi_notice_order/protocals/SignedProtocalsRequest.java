/*
 * Request for the signed protocal list: GetRedYesYQZ on the protocal service, no parameters,
 * parsed as ProtocalsListRes.
 */
package com.elvelin.framework.in24.hongzi_notice_order.protocals;

import config.ApiConstants;
import request.BaseRequest;

public class SignedProtocalsRequest extends BaseRequest {

    public SignedProtocalsRequest() {
        super(ApiConstants.PROTOCAL_SERVICE, "GetRedYesYQZ", null, ProtocalsListRes.class);
    }
}
