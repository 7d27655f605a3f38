/*
 * Builds the request that fetches one order's detail by id from the order endpoint, naming the
 * call "GetOrderDetailV2" and expecting an OrderDetailRes in reply. The id travels inside a
 * serializable Param object. A canned reply is available from mockResponse, but the constructor
 * switches mocking off, so that reply is used only if mocking is turned back on later.
 */
package com.elvelin.framework.ui22.order.detail;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderDetailData;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.order.response.OrderDetailRes;
import com.elvelin.framework.ui22.order.list.OrderReqState;

import java.io.Serializable;
import java.util.ArrayList;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 获取订单详情
 */
public class GetOrderDetailReq extends BaseRequest {

    public GetOrderDetailReq(String orderId) {
        super(ApiConstants.ORDER_URL, "GetOrderDetailV2", new Param(orderId), OrderDetailRes.class);
        setMockEnabled(false);
    }

    /**
     * Request body; its single field holds the order id exactly as the constructor received it.
     */
    public static class Param implements Serializable {

        String Orderid;

        public Param(String orderId) {
            Orderid = orderId;
        }
    }

    @Override
    public OrderDetailRes mockResponse() {
        // Canned success reply: the state is TO_CONFIRM's request state turned into a string,
        // money fields are decimal strings, and the goods list has exactly one item so the goods
        // section has a row to render.
        OrderDetailRes res = new OrderDetailRes();
        res.Code = BaseResponse.CODE_SUCCESS;

        res.Data = new OrderDetailData();
        res.Data.State = "" + OrderReqState.TO_CONFIRM.reqState;
        res.Data.CreateTime = "2023/1/1 10:00:00";
        res.Data.LinkMan = "张三";
        res.Data.LinkAddress = "广东省测试地址";
        res.Data.LinkTel = "13112345678";
        res.Data.SumMoney = "4121.00";
        res.Data.GoodsMoney = "4121.00";
        res.Data.ReturnMoney = "321.00";
        res.Data.Orderid = "571057104710746";

        res.Data.GoodsList = new ArrayList<>(1);
        OrderGoodsInfoModel goods = new OrderGoodsInfoModel();
        goods.GoodsID = "241048120";
        goods.ClNo = "14801284";
        goods.Money = "3123";
        goods.Time = "2023-6-26 15:53:00";
        goods.Name = "测试商品";
        goods.Qty = "3";
        res.Data.GoodsList.add(goods);

        return res;
    }
}
