package com.elvelin.framework.trolley.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;

import java.util.List;

/**
 * GetCart reply: the cart grouped by seller.
 */
public class TrolleyV2Response extends BaseResponse {
    public List<TrolleyV2Entity> Data;
}
