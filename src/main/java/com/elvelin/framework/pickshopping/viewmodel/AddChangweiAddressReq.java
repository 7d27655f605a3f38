/*
 * Builds the request that posts a new address to the "AddGenerationAddress" endpoint and parses
 * the reply as AddChangweiAddressResponse. It copies the recipient, phone and region fields of an
 * AddressEntity into a serializable Param body.
 */
package com.elvelin.framework.pickshopping.viewmodel;

import com.elvelin.framework.goods.response.AddChangweiAddressResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class AddChangweiAddressReq extends BaseRequest {
    /**
     * The address must be non-null, because its fields are read directly when the Param is built.
     */
    public AddChangweiAddressReq(AddressEntity address) {
        super(ApiConstants.BASE_URL, "AddGenerationAddress", new Param(address.AcceptName, address.Mobile, address.Province, address.City, address.Area, address.Street, address.AddressDetails), AddChangweiAddressResponse.class);
    }

    public static class Param implements Serializable {
        String AcceptName;
        String Mobile;
        String Province;
        String City;
        String Area;
        String Street;
        /**
         * This field receives the entity's AddressDetails, so the detail line is sent under the
         * name Address.
         */
        String Address;
        public Param(String acceptName, String mobile, String province, String city, String area, String street, String addressDetails) {
            AcceptName = acceptName;
            Mobile = mobile;
            Province = province;
            City = city;
            Area = area;
            Street = street;
            Address = addressDetails;
        }
    }
}
