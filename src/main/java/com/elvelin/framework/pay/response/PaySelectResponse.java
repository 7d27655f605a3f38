package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Answer to "AddElvelinPay" / "AddPreOrderPay": how to pay the order. Alipay (PaymentID 20) is
 * handed to the pay plugin as appPayRequest; WeChat uses the prepay data in PayInfo.
 */
public class PaySelectResponse extends BaseResponse {
    public AddPayEntity Data;

    public static class AddPayEntity implements Serializable {
        /** 1: an agreement payment, which the app does not support. */
        public int PayType;
        /** Passed on as JSON, unchanged, in PayRequest.payData. */
        public Object appPayRequest;
        public PrepayData PayInfo;
    }

    /**
     * WeChat app-pay parameters, signed by the server.
     */
    public static class PrepayData implements Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String mpackage;
        public String sign;
    }
}
