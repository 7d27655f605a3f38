/*
 * Each list element is one YfhOrderInfoEntity; the reply adds nothing beyond the shared Code and
 * Message.
 */
package com.elvelin.framework.order.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.YfhOrderInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * GetYfhOrderInfo 的返回：预分货订单列表。
 */
public class YfhOrderListResponse extends BaseResponse implements Serializable {
    public List<YfhOrderInfoEntity> Data;
}
