package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.entity.NewOrderDetailEntity;

/**
 * Reply of the seller's order detail Method.
 */
public class OrderDetailResponse extends BaseResponse {
    public NewOrderDetailEntity Data;
}
