package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * One tracking step of a delivery: its text and time.
 */
public class OrderLogisticDetailEntity implements Serializable {
    public String CONTEXT;
    public String PKGNO;
    public String ROUTETIME;
}
