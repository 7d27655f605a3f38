/*
 * Describes the EditAddressGetCode call on the address service URL, whose reply is read back as a
 * bare BaseResponse.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.http.BaseResponse;

import config.ApiConstants;
import request.BaseRequest;

public class EditAddressGetCodeReq extends BaseRequest {
    public EditAddressGetCodeReq() {
        super(ApiConstants.ADDRESS_SERVICE_URL, "EditAddressGetCode", null, BaseResponse.class);
    }
}
