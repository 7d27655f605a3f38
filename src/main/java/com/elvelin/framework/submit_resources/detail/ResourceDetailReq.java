/*
 * Asks for one credit-information resource by order id. It calls CREDIT_INFORMATION_API with the
 * "CreditInformationSingle" action and parses the reply into ResourceDetailRes. mockResponse
 * builds a fixed successful reply holding one saved resource instead.
 */
package com.elvelin.framework.submit_resources.detail;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.list.ResourceFilter;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

public class ResourceDetailReq extends BaseRequest<ResourceDetailRes> {

    /**
     * Serializable request body carrying only the order id given to the constructor.
     */
    public static class Param implements Serializable {
        String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }

    public ResourceDetailReq(String orderId) {
        super(ApiConstants.CREDIT_INFORMATION_API, "CreditInformationSingle", new Param(orderId), ResourceDetailRes.class);
    }

    @Override
    public ResourceDetailRes mockResponse() {
        ResourceDetailRes resourceDetailRes = new ResourceDetailRes();
        resourceDetailRes.Code = BaseResponse.CODE_SUCCESS;
        ResResource data = new ResResource();
        data.CreditType = 1;
        data.CreditTypeName = "类型1";
        data.OrderId = "dfvd12421";
        data.SubmitTime = "2022-3-19 1:38";

        // The mock's state code is STATE_SAVED and its display text reads "saved", so the code and
        // the label agree.
        data.OrderState = ResourceFilter.STATE_SAVED;
        data.OrderStateText = "已保存";

        resourceDetailRes.Data = data;
        return resourceDetailRes;
    }
}
