/*
 * Response holding a list of Province entries in its Data field.
 */
package com.elvelin.framework.register.activity;

import com.elvelin.framework.good_list.entity.Province;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class GoodsListPCRes extends BaseResponse {
    public List<Province> Data;
}
