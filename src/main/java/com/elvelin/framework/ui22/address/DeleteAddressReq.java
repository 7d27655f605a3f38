/*
 * Builds the DelAddress request with the address ID as its body and expects a CommonRes. It also
 * overrides mockResponse with a canned response that carries the success code, a true result and a
 * fixed message, matching the fields that deleteAddress checks.
 */
package com.elvelin.framework.ui22.address;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class DeleteAddressReq extends BaseRequest {
    public DeleteAddressReq(String ID) {
        super(AppConfig.BASE_URL, "DelAddress", new Param(ID), CommonRes.class);
    }

    @Override
    public CommonRes mockResponse() {
        CommonRes res = new CommonRes();
        res.Code = BaseResponse.CODE_SUCCESS;

        CommonRes.Data data = new CommonRes.Data();
        res.Data = data;

        data.result = true;
        data.msg = "删除成功";
        return res;
    }

    public static class Param implements Serializable {
        String ID;

        public Param(String ID) {
            this.ID = ID;
        }
    }
}
