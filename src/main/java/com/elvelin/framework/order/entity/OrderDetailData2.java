/*
 * Holds a second order-detail shape: state and description strings, the order total as a string,
 * the sales organisation name and the goods still to be received.
 */
package com.elvelin.framework.order.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailData2 implements Serializable {
    public String LosState;
    public String LosOrderId;
    public String SumMoney;//订单总金额

    public String SalesOrganName;
    public String State;
    public String LosStateDesc;

    public List<OrderGoodsInfoModel> ToBeReceived;

}
