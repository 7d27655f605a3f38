package com.elvelin.framework.goods.entity;

import com.elvelin.framework.ui22.goods.detail.SkuParamKeyAndValue;

import java.io.Serializable;
import java.util.List;

/**
 * One SKU of a goods item: ids, name, images, price, stock and purchase limits, and the spec
 * values that identify it.
 */
public class SkuDetailEntity implements Serializable {
    public int ProductID;
    public int GoodsID;
    public String Name;
    public String IMG;
    public List<String> ADIMG;
    public double SellPrice;
    public int StoreNums;
    /** 1: the quantity is limited to XGNum. */
    public int IsXG;
    public int XGNum;
    public int MiniNum;
    public List<SkuParamKeyAndValue> ProductSpecs;
}
