/*
 * Builds the paged request for the resource list. It sends the filter's order state, the code of
 * its credit type, its time scope, and the page number and size to the credit service's
 * CreditInformationList endpoint, and parses replies as ResourcesListRes. mockResponse returns a
 * successful page of two sample records, one saved and one pending.
 */
package com.elvelin.framework.submit_resources.list;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;

import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表
 */
public class ResourcesListReq extends BaseRequest {
    public ResourcesListReq(ResourceFilter filter, int currPage, int pageSize) {
        // filter.creditType must be non-null; only its numeric type is sent, not its name.
        super(AppConfig.CREDIT_SERVICE, "CreditInformationList",
                new Param(filter.orderState, filter.creditType.type, filter.timeScope, currPage, pageSize),
                ResourcesListRes.class);
    }

    @Override
    public ResourcesListRes mockResponse() {
        ResourcesListRes res = new ResourcesListRes();
        res.Code = BaseResponse.CODE_SUCCESS;
        res.Data = new ArrayList<>();

        ResResource resource = new ResResource();
        resource.CreditType = 1;
        resource.CreditTypeName = "类型1";
        resource.OrderId = "dfvd12421";
        resource.SubmitTime = "2022-3-19 1:38";
        resource.OrderState = ResourceFilter.STATE_SAVED;
        resource.OrderStateText = "已保存";
        res.Data.add(resource);

        resource = new ResResource();
        resource.CreditType = 2;
        resource.CreditTypeName = "类型2";
        resource.OrderId = "dfvd12423";
        resource.SubmitTime = "2022-3-13 1:38";
        resource.OrderState = ResourceFilter.STATE_PENDING;
        resource.OrderStateText = "待审核";
        res.Data.add(resource);

        return res;
    }

    /**
     * Holds the five request values, which are copied from the filter when the request is built,
     * so later changes to the filter do not alter a request that already exists.
     */
    public static class Param implements Serializable {
        int orderState;//单据状态
        int creditType;//类型
        String timeScope;
        int currPage;
        int pageSize;

        public Param(int orderState, int creditType, String timeScope, int currPage, int pageSize) {
            this.orderState = orderState;
            this.creditType = creditType;
            this.timeScope = timeScope;
            this.currPage = currPage;
            this.pageSize = pageSize;
        }
    }
}
