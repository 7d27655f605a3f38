package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.entity.NewOrderDetailEntity;

import java.util.List;

/**
 * A reply whose Data is a list of orders (the seller order lists) or of addresses (the address
 * screens read ProvinceName, CityName, AreaName, Address). NewOrderDetailEntity carries both the
 * order and the address fields, so one element type serves every caller and parses as such.
 */
public class SubmitOrderAdressResponse extends BaseResponse {
    public List<NewOrderDetailEntity> Data;
}
