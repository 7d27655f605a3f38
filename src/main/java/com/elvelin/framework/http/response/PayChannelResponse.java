package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to "GetPayChannel": the pay channels offered for an order.
 */
public class PayChannelResponse extends BaseResponse {
    public PayChannelData Data;

    public static class PayChannelData implements Serializable {
        public List<PayChannelEntity> PayChannels;
    }

    /**
     * PaymentID 10/30 = WeChat (30 through the mini program), 20 = Alipay, 8 = no online payment.
     */
    public static class PayChannelEntity implements Serializable {
        public int PaymentID;
        public String Name;
    }
}
