/*
 * Supply organisation record that can be shown in ListBottomDialog, with getName supplying the
 * text for each entry. The two-argument constructor leaves SaleOrganID null and isSelect false.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;

public class YfhSupplyOganEntity implements Serializable, ListBottomDialog.Item {
    public String SupplyOrganID;
    public String SaleOrganID;
    public String SupplyOrganName;
    public Boolean isSelect =false;


    public YfhSupplyOganEntity(String supplyOrganID, String supplyOrganName) {
        SupplyOrganID = supplyOrganID;
        SupplyOrganName = supplyOrganName;
    }

    public YfhSupplyOganEntity() {
    }

    /**
     * Returns SupplyOrganName as it is, which is null if the no-argument constructor was used and
     * the field was never set.
     */
    @Override
    public String getName() {
        return SupplyOrganName;
    }
}
