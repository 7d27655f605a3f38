/*
 * All four level calls parse into this one type, and each row's type field arrives unset, left for
 * the client to fill.
 */
package com.elvelin.framework.register.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.entity.AddressInfoEntity;

import java.util.List;

/**
 * GetProvinceData / GetCityData / GetAreaData / GetStreetData 的返回：该级的地址列表。
 */
public class AddressInfoResponse extends BaseResponse {
    public List<AddressInfoEntity> Data;
}
