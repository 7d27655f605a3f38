/*
 * Builds a request with no body for the "GetGenerationAddress" endpoint, whose reply is parsed as
 * NewAddressResponse2, the self-pickup list loaded by AddressViewModel.
 */
package com.elvelin.framework.pickshopping.viewmodel;

import com.elvelin.framework.goods.response.NewAddressResponse2;

import config.ApiConstants;
import request.BaseRequest;

public class GenerationAddressReq extends BaseRequest {
    public GenerationAddressReq() {
        super(ApiConstants.BASE_URL, "GetGenerationAddress", null, NewAddressResponse2.class);
    }
}
