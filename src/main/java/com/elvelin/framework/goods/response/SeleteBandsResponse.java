package com.elvelin.framework.goods.response;

import com.elvelin.framework.goods.entity.SeleteBandsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * Answer to get_service_brand: the brands offered for the service type.
 */
public class SeleteBandsResponse extends BaseResponse {
    public List<SeleteBandsEntity> Data;
}
