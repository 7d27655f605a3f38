package com.elvelin.framework.myshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Logistics of one delivery: delivery note, tracking number, expected arrival, carrier and steps.
 */
public class OrderLogisticInfoEntity implements Serializable {
    public String ORDERNO;
    public String DELIVERYNO;
    public String PKGNO;
    public String RESERVESTR1;
    public String CARR;
    public List<OrderLogisticDetailEntity> DetailList;
}
