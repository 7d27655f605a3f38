/*
 * Response carrying a list of Province entries in Data, used by GetDeliveryNoteCityRequest.
 */
package com.elvelin.framework.good_list;

import com.elvelin.framework.good_list.entity.Province;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class GoodsListPCRes extends BaseResponse {
    public List<Province> Data;
}
