/*
 * Builds the GetBatchOrderPendingConfirmDetail call that fetches a batch's pending orders,
 * wrapping the batch number in a Serializable Param and decoding the reply as OrderBatchActionRes.
 */
package com.elvelin.framework.ui22.order.batch_action;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class OrderBatchActionReq extends BaseRequest {

    public OrderBatchActionReq(String batchNumber) {
        super(ApiConstants.BASE_URL, "GetBatchOrderPendingConfirmDetail", new Param(batchNumber), OrderBatchActionRes.class);
        setNeedLogin(false);
    }

    public static class Param implements Serializable {
        public String BatchNumber;

        public Param(String batchNumber) {
            BatchNumber = batchNumber;
        }
    }
}
