/*
 * Describes the reply to the pending-orders request: Data carries the batch number, its orders
 * with their goods, and a contact address; the view model publishes Data to the activity, which
 * renders the orders and goods.
 */
package com.elvelin.framework.ui22.order.batch_action;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderBatchActionRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String BatchNumber;
        public List<ConfirmOrder> ConfirmOrders;
        public LosAddress LosAddress;
    }

    public static class LosAddress implements Serializable {
        public String Address;
        public String LinkName;
        public String LinkPhone;
    }

    public static class ConfirmOrder implements Serializable {
        public long OrderId;
        public List<ConfirmGood> ConfirmGoods;
    }

    public static class ConfirmGood implements Serializable {
        public String GoodsId;
        public String Name;
        /**
         * May be null; the activity then shows 0.00.
         */
        public BigDecimal Money;
        public int Qty;
    }
}
