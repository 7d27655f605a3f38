/*
 * Request for the unsigned protocal list: GetRedNoYQZ on the protocal service, with no parameters;
 * the view model sends it on every load.
 */
package com.elvelin.framework.in24.hongzi_notice_order.protocals;

import config.ApiConstants;
import request.BaseRequest;

public class UnsignedProtocalsRequest extends BaseRequest {

    public UnsignedProtocalsRequest() {
        super(ApiConstants.PROTOCAL_SERVICE, "GetRedNoYQZ", null, ProtocalsListRes.class);
    }
}
