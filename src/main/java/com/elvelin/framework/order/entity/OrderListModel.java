package com.elvelin.framework.order.entity;

import java.io.Serializable;

/**
 * One row of GetOrderList: seller, consignee, totals, order number, time and state.
 */
public class OrderListModel implements Serializable {
    public String Orderid;
    public String SellerName;
    public String LinkMan;
    public String LinkTel;
    public String LinkAddress;
    public String GoodsQty;
    public String SumMoney;
    public String ReturnMoney;
    public String CreateTime;
    public String State;
    public boolean LosVisible;
    public boolean BoolParentOrderid;
}
