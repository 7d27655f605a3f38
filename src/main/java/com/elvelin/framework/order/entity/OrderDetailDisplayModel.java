package com.elvelin.framework.order.entity;

/**
 * One row of the order detail list: its kind (OrderDetailViewType) and the detail it shows.
 */
public class OrderDetailDisplayModel {
    public int showType;
    public OrderDetailModel detailModel;
}
