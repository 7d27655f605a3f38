/*
 * Names the "GetDeliveryNoteCity" call on the base URL, with GoodsListPCRes as its response type.
 */
package com.elvelin.framework.good_list;

import config.ApiConstants;
import request.BaseRequest;

public class GetDeliveryNoteCityRequest extends BaseRequest {

    public GetDeliveryNoteCityRequest() {
        super(ApiConstants.BASE_URL, "GetDeliveryNoteCity", null, GoodsListPCRes.class);
    }

}
