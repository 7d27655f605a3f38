/*
 * Declares the GetYfhOrderInfo call on the order API URL, expecting a YfhOrderListResponse.
 */
package com.elvelin.framework.ui23.pre_distribution;

import com.elvelin.framework.order.response.YfhOrderListResponse;

import config.AppConfig;
import request.BaseRequest;

public class YfhOrderInfoRequest extends BaseRequest {
    public YfhOrderInfoRequest() {
        super(AppConfig.ORDER_API_URL, "GetYfhOrderInfo", null, YfhOrderListResponse.class);
    }
}
