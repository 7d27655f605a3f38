/*
 * Bundles one filter choice for the list. creditType is an Item from the CreditType reply, so its
 * type and typeName come from the server.
 */
package com.elvelin.framework.submit_resources.list;

/**
 * 资料列表的筛选条件：单据状态、资料类型和时间范围。
 */
public class ResourceFilter {
    /**
     * Values 1 to 5 for orderState, one per record state.
     */
    public static final int STATE_SAVED = 1;//已保存
    public static final int STATE_PENDING = 2;//待审核
    public static final int STATE_APPROVED = 3;//审核成功
    public static final int STATE_REJECTED = 4;//审核失败
    public static final int STATE_CANCELLED = 5;//已注销

    public int orderState;
    public ResourcesConditionRes.Item creditType;
    public String timeScope;

    public ResourceFilter(int orderState, ResourcesConditionRes.Item creditType, String timeScope) {
        this.orderState = orderState;
        this.creditType = creditType;
        this.timeScope = timeScope;
    }
}
