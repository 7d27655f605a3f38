/*
 * Response wrapper whose Data holds a flat list of AddressEntity records rather than grouped ones.
 */
package com.elvelin.framework.goods.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.util.List;

public class NewAddressResponse2 extends BaseResponse{
    public List<AddressEntity> Data;
}
