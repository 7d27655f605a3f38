/*
 * Builds the save-address request against AppConfig.BASE_URL. It calls the AddAddress endpoint
 * when isAdd is true and UpdateAddress otherwise, sends Param as the body and expects a CommonRes.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.http.response.CommonRes;
import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class AddOrUpdateAddressReq extends BaseRequest {
    public AddOrUpdateAddressReq(boolean isAdd,
                                 String ID,
                                 String BusiOrgId,
                                 String AcceptName,
                                 String Mobile,
                                 String Province,
                                 String City,
                                 String Area,
                                 String Street,
                                 String Address,
                                 boolean IsDefault,
                                 String Code) {
        // In add mode the ID is forced to an empty string, whatever was passed in, so a stale id
        // cannot turn an add into an update.
        super(AppConfig.BASE_URL, isAdd ? "AddAddress" : "UpdateAddress", new Param(isAdd ? "" : ID, BusiOrgId, AcceptName, Mobile, Province, City, Area, Street, Address, IsDefault, Code), CommonRes.class);
    }

    /**
     * Request body. Every field is a String, including IsDefault, which is encoded below rather
     * than sent as a boolean.
     */
    public static class Param implements Serializable {
        String ID;
        String BusiOrgId;
        String AcceptName;
        String Mobile;
        String Province;
        String City;
        String Area;
        String Street;
        String Address;
        String IsDefault;
        String Code;

        public Param(String ID, String BusiOrgId, String AcceptName, String Mobile, String Province, String City, String Area, String Street, String Address, boolean IsDefault, String Code) {
            this.ID = ID;
            this.BusiOrgId = BusiOrgId;
            this.AcceptName = AcceptName;
            this.Mobile = Mobile;
            this.Province = Province;
            this.City = City;
            this.Area = Area;
            this.Street = Street;
            this.Address = Address;
            // A default address is sent as "1". A non-default one sends null, not "0".
            this.IsDefault = IsDefault ? "1" : null;
            this.Code = Code;
        }
    }
}
