/*
 * Builds the CancelBatchOrder call for one batch: the batch number goes into a Serializable Param,
 * and BaseResponse is given as the expected response type.
 */
package com.elvelin.framework.ui22.order.batch_action;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class CancelBatchOrderReq extends BaseRequest {

    public CancelBatchOrderReq(String batchNumber) {
        super(ApiConstants.BASE_URL, "CancelBatchOrder", new Param(batchNumber), BaseResponse.class);
        setNeedLogin(false);
    }

    public static class Param implements Serializable {
        public String BatchNumber;

        public Param(String batchNumber) {
            BatchNumber = batchNumber;
        }
    }
}
