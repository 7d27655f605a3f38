package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * An Alipay transfer's progress and details: its steps (confirmed, transferring, finished) with
 * their times, the amount, goods, payee account and Alipay trade number.
 */
public class AlipayTransferResponse extends BaseResponse {
    public TransferData Data;

    public static class TransferData implements Serializable {
        public List<Operater> operaters;
        public String transfer_amount;
        public String goodDesc;
        public String order_time;
        public String ali_seller_email;
        public String aliTrade;
        public String apply_time;
        public String handle_hours;
    }

    public static class Operater implements Serializable {
        public String name;
        public String datetime;
    }
}
