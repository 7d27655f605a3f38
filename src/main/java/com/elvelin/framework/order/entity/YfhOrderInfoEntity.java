/*
 * One order with its supplier and sales organisation ids and its goods lines in Goods. isSelect
 * and showGoods both start false and hold the list screen's selection and goods-shown state.
 */
package com.elvelin.framework.order.entity;

import java.io.Serializable;
import java.util.List;

public class YfhOrderInfoEntity implements Serializable {
    public String OrderID;
    public String SupplyOrganID;
    public String SupplyOrganName;


    public String SaleOrganID;
    public Boolean SplitBill;
    public String Remark;
    public String EndDate;
    public int Yfk;
    public List<YfhOrderGoodsEntity> Goods;

    public Boolean isSelect =false;
    public Boolean showGoods =false;



}
