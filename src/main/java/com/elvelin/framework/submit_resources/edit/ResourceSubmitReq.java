/*
 * Request that sends the order id to the PreviewCreditInformation action and parses a
 * ResourceSubmitRes, whose Data carries the PdfUrl that the edit screen opens for confirmation.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ResourceSubmitReq extends BaseRequest<ResourceSubmitRes> {

    public ResourceSubmitReq(String orderId) {
        super(ApiConstants.CREDIT_URL, "PreviewCreditInformation", new Param(orderId), ResourceSubmitRes.class);
    }

    /**
     * The mock returns CODE_SUCCESS with a fixed PdfUrl, so the confirmation path can run without
     * the server.
     */
    @Override
    public ResourceSubmitRes mockResponse() {
        ResourceSubmitRes r = new ResourceSubmitRes();
        r.Code = BaseResponse.CODE_SUCCESS;
        r.Data = new ResourceSubmitRes.Data();
        r.Data.PdfUrl = "ada";
        return r;
    }

    public static class Param implements Serializable{
        String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }
}
