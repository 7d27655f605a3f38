/*
 * Builds the recharge endpoint request that fetches the payment records of one order. It sends the
 * order id as Param.OrderID and parses the reply as a RechargeRecordListResponse.
 */
package com.elvelin.framework.ui22.charge;

import com.elvelin.framework.rechargeRecord.response.RechargeRecordListResponse;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

public class GetChargeRecordsByOrderIdReq extends BaseRequest{
    public GetChargeRecordsByOrderIdReq(String id) {
        super(ApiConstants.RECHARGE_URL, ApiConstants.GET_CHARGE_RECORDS_BY_ORDER_ID, new Param(id), RechargeRecordListResponse.class);
    }

    public static class Param implements Serializable {
        String OrderID;

        public Param(String orderId) {
            OrderID = orderId;
        }
    }
}
