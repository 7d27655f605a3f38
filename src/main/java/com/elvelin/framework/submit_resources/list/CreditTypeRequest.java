/*
 * Asks the credit service's CreditType endpoint for the list of credit types, sending no
 * parameters and parsing the reply as ResourcesConditionRes. mockResponse builds a successful
 * offline reply with five items whose type codes run from 0 to 4, in the same Item form the type
 * picker shows.
 */
package com.elvelin.framework.submit_resources.list;

import com.elvelin.framework.http.BaseResponse;

import config.AppConfig;
import request.BaseRequest;

import java.util.ArrayList;

/**
 * 没有请求参数
 */
public class CreditTypeRequest extends BaseRequest {
    public CreditTypeRequest() {
        super(AppConfig.CREDIT_SERVICE, "CreditType", null, ResourcesConditionRes.class);
    }

    @Override
    public ResourcesConditionRes mockResponse() {
        ResourcesConditionRes res = new ResourcesConditionRes();
        res.Code = BaseResponse.CODE_SUCCESS;
        res.Data = new ArrayList<>();

        //第一项：全部
        ResourcesConditionRes.Item item = new ResourcesConditionRes.Item();
        item.typeName = "全部";
        item.type = 0;
        res.Data.add(item);

        item = new ResourcesConditionRes.Item();
        item.typeName = "类型1";
        item.type = 1;
        res.Data.add(item);

        item = new ResourcesConditionRes.Item();
        item.typeName = "类型2";
        item.type = 2;
        res.Data.add(item);

        item = new ResourcesConditionRes.Item();
        item.typeName = "类型3";
        item.type = 3;
        res.Data.add(item);

        item = new ResourcesConditionRes.Item();
        item.typeName = "类型4";
        item.type = 4;
        res.Data.add(item);

        return res;
    }
}
