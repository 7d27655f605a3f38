package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.util.List;

/**
 * Answer to GetAddress on the order confirmation: the client's delivery addresses.
 */
public class ConfirmOrderAddressRes extends BaseResponse {
    public List<AddressEntity> Data;
}
