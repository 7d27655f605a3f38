package com.elvelin.framework.ui22.order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GetOrderListV2: one page of orders and whether another page follows.
 */
public class OrderListRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<Order> OrderList;
        /**
         * False on the last page.
         */
        public boolean IsTurnThePage;
    }

    public static class Order implements Serializable {
        public String Orderid;
        public String SellerName;
        public String OrderType;
        public String LinkMan;
        public String LinkTel;
        public String LinkAddress;
        public String GoodsQty;
        public String SumMoney;
        public String ReturnMoney;
        public String CreateTime;
        /**
         * The numeric state code as text, see OrderReqState.
         */
        public String State;
        public String OrderPdfUrl;
        public String BatchNumber;
        public boolean BoolParentOrderid;
        public boolean LosVisible;
        public OrderItem OrderItem;

        /**
         * The delivery or cancel batches of the section that belongs to state, or null when the
         * state has no batches or the order has no such section.
         */
        public ArrayList<Item> getSubItems(OrderReqState state) {
            if (state == null || OrderItem == null) return null;
            List<Item> list = null;
            if (state == OrderReqState.TO_RECEIVE && OrderItem.ToBeReceived != null) {
                list = OrderItem.ToBeReceived.LosOrderList;
            } else if (state == OrderReqState.RECEIVED && OrderItem.Received != null) {
                list = OrderItem.Received.LosOrderList;
            } else if (state == OrderReqState.CANCELD && OrderItem.Cancel != null) {
                list = OrderItem.Cancel.CancelOrderList;
            }
            return list == null ? null : new ArrayList<>(list);
        }
    }

    public static class OrderItem implements Serializable {
        public Processing Processing;
        public ToBeReceived ToBeReceived;
        public Received Received;
        public Cancel Cancel;
        public All All;
    }

    public static class Processing implements Serializable {
        public int Qty;
        public double Money;
    }

    public static class ToBeReceived implements Serializable {
        public int Qty;
        public List<Item> LosOrderList;
        /**
         * Whether the row shows this section's batch list; kept on the model so it survives
         * rebinding.
         */
        public transient boolean open;
    }

    public static class Received implements Serializable {
        public int Qty;
        public List<Item> LosOrderList;
        public transient boolean open;
    }

    public static class Cancel implements Serializable {
        public int Qty;
        public double Money;
        public List<Item> CancelOrderList;
        public transient boolean open;
    }

    /**
     * Quantities per section for completed and uncompleted orders.
     */
    public static class All implements Serializable {
        public int ToBeReceived;
        public int Received;
        public int Processing;
        public int Cancel;
    }

    /**
     * One delivery or cancel batch: its label and its id.
     */
    public static class Item implements Serializable {
        public String Lable;
        public String Value;

        public Item() {
        }

        public Item(String label, String value) {
            Lable = label;
            Value = value;
        }
    }
}
