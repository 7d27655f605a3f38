/*
 * Parameterless request for the AddressManager3 operation on the user service, with the reply read
 * as AddressManger3Res.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.pickshopping.response.AddressManger3Res;

import config.ApiConstants;
import request.BaseRequest;

public class AddressManagerReq extends BaseRequest {

    public AddressManagerReq() {
        super(ApiConstants.USER_SERVICE, "AddressManager3", null, AddressManger3Res.class);
    }
}
