package com.elvelin.framework.trolley.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cart goods of one seller (business organ).
 */
public class TrolleyV2Entity implements Serializable {
    public String SellerID;
    public String BusiOrgId;
    public String BusiOrgName;
    public String SupplyOrganID;
    public List<ProductCartInfoEntity> Goods;
    public boolean checked;
}
