/*
 * Describes the order API call GetOrderFreightPolicy, which sends the order's money total and
 * goods count in Param and expects a GetFreightRes; mockResponse builds a canned successful reply.
 */
package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.http.BaseResponse;

import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class GetFreightReq extends BaseRequest {

    public GetFreightReq(String summoney, int goodsNum) {
        super(AppConfig.ORDER_API, "GetOrderFreightPolicy", new Param(summoney, goodsNum),
                GetFreightRes.class);
        setMock(false);
    }

    @Override
    public GetFreightRes mockResponse() {
        // Canned reply with the success code, freight "0" and a free-shipping description; the
        // constructor calls setMock(false).
        GetFreightRes demo = new GetFreightRes();
        demo.Code = BaseResponse.CODE_SUCCESS;
        GetFreightRes.Data data = new GetFreightRes.Data();
        demo.Data = data;
        data.Freight = "0";
        data.Desc = "免运费";
        return demo;
    }


    public static class Param implements Serializable {
        String Summoney;
        int GoodsNum;

        public Param(String summoney, int goodsNum) {
            Summoney = summoney;
            GoodsNum = goodsNum;
        }
    }

}
