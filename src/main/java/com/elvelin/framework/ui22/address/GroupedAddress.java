/*
 * Serializable address record listing the business orgs it belongs to and whether it may be
 * edited. launchEditAddress shows ErrMsg and stops when IsEdit is false. The nested BusOrg is
 * Serializable too, so the list serializes with the record.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.io.Serializable;
import java.util.List;

public class GroupedAddress implements Serializable {
    public String AddressId;
    public List<BusOrg> BusOrganList;
    public boolean IsEdit;
    public String ErrMsg;
    public AddressEntity UserAddress;

    public static class BusOrg implements Serializable {
        public String BusiOrgId;
        public String BusiOrgName;
    }
}
