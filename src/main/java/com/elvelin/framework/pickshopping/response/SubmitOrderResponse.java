package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * SubmitOrder reply: the placed order, what is left to pay, and whether it must be signed first.
 */
public class SubmitOrderResponse extends BaseResponse {
    public SubmitOrderEntity Data;

    public static class SubmitOrderEntity implements Serializable {
        public String OrderID;
        public String OrderNO;
        public String PayOrderId;
        public String PayMoney;
        /** "1": the order contract must be signed (OrderPDFurl) before paying. */
        public String YqzState;
        public String OrderPDFurl;
        public String MaxPaymentTime;
        /** Set by the signed-order query (Yqz_QueryFileDetail): whether it went through, and why not. */
        public boolean result;
        public String msg;

        public boolean isSuccess() {
            return result;
        }

        public boolean shouldSign() {
            return "1".equals(YqzState);
        }
    }
}
