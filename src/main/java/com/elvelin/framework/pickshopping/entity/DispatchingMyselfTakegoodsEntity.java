package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A place to pick the goods up oneself: its region names, street address and contact.
 */
public class DispatchingMyselfTakegoodsEntity implements Serializable {
    public String province_name;
    public String city_name;
    public String area_name;
    public String address;
    public String name;
    public String phone;
}
