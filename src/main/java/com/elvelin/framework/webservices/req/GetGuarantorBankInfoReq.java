/*
 * Parameterless request for GetGuarantorBankInfo on the user service. Its reply type,
 * GetGuarantorBankInfoRes, is nested here and adds a Data object holding a bank number, an order
 * id and a state.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetGuarantorBankInfoReq extends BaseRequest {

    public GetGuarantorBankInfoReq() {
        super(ApiConstants.USER_SERVICE, "GetGuarantorBankInfo", null, GetGuarantorBankInfoRes.class);
    }

    @Override
    public GetGuarantorBankInfoRes mockResponse() {
        GetGuarantorBankInfoRes res = new GetGuarantorBankInfoRes();
        res.Code = BaseResponse.CODE_SUCCESS;
        res.Data = new GetGuarantorBankInfoRes.Data();
        res.Data.state = 0;
        res.Data.bankNo = "123";
        res.Data.orderId = "123";

        return res;
    }

    public static class GetGuarantorBankInfoRes extends BaseResponse {
        public Data Data;

        public static class Data implements Serializable {
            public String bankNo;
            public String orderId;
            public int state;
        }
    }
}
