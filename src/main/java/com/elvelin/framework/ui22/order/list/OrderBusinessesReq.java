package com.elvelin.framework.ui22.order.list;

import config.ApiConstants;
import request.BaseRequest;

/**
 * Loads the businesses offered by the order filter dialog.
 */
public class OrderBusinessesReq extends BaseRequest<OrderBusinessesRes> {
    public OrderBusinessesReq() {
        super(ApiConstants.serviceUrl, "GetOrderBusinesses", null, OrderBusinessesRes.class);
    }
}
