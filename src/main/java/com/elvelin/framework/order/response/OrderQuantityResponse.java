/*
 * Wraps one OrderQuantityEntity, whose counts per order state all arrive as text, not numbers.
 */
package com.elvelin.framework.order.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderQuantityEntity;

import java.io.Serializable;

public class OrderQuantityResponse extends BaseResponse implements Serializable {
    public OrderQuantityEntity Data;
}
