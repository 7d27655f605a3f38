package com.elvelin.framework.order.entity;

/**
 * One state tab of the order list: state code, title, selected flag and the order count shown.
 */
public class OrderTabsEntity {
    public String typeId;
    public String typeName;
    public Boolean select;
    public String num;
}
