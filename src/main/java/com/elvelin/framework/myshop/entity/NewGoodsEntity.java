package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * One goods line of a seller order: goods, name, image, unit price, quantity, quantity returned
 * and whether it is a gift (1).
 */
public class NewGoodsEntity implements Serializable {
    public String GoodsID;
    public String Name;
    public String IMG;
    public String RealPrice;
    public int GoodsNums;
    public int ReturnNum;
    public int IsGift;
}
