package com.elvelin.framework.activity;

public enum SaleType {

    DISTRIBUTE(1) ,//分销
    CHANG_WEI(7) ;
    public final int id;
    SaleType(int id)
    {
        this.id = id;
    }
}
