/*
 * Describes the request that fetches a page of orders: a state filter, a data range, a date range,
 * an organisation id and keywords. The request is sent to the "GetOrderListV2" call of the service
 * URL, and the answer is parsed into OrderListRes. mockResponse builds a ready-made successful
 * answer with one order whose sections are all filled.
 */
package com.elvelin.framework.ui22.order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import config.ApiConstants;
import request.BaseRequest;

public class OrderListReq extends BaseRequest<OrderListRes> {

    public OrderListReq(
            int state,
            int dataFrom,
            int dataLength,
            String startDate,
            String endDate,
            String busiOrganId,
            String keyWords) {
        // The seven arguments are packed into a Param and handed to BaseRequest together with the
        // target URL, the call name and the response class.
        super(ApiConstants.serviceUrl, "GetOrderListV2", new Param(state, dataFrom, dataLength, startDate, endDate, busiOrganId, keyWords), OrderListRes.class);

        // Marks this request as not needing a login.
        setNeedLogin(false);
    }

    @Override
    public OrderListRes mockResponse() {
        OrderListRes response = new OrderListRes();
        response.Code = BaseResponse.CODE_SUCCESS;
        response.Data = new OrderListRes.Data();
        response.Data.OrderList = new ArrayList<OrderListRes.Order>(1);
        OrderListRes.Order order = new OrderListRes.Order();
        order.BoolParentOrderid = true;
        order.LosVisible = true;
        order.SellerName = "示例公司总部";
        order.CreateTime = "2023/1/1 10:00:00";
        order.LinkMan = "张三";
        order.LinkAddress = "广东省测试地址";
        order.LinkTel = "13000000000";
        order.SumMoney = "4121.00";
        order.ReturnMoney = "321.00";
        order.Orderid = "571057104710746";
        // The state is built from the TO_CONFIRM request value, turned into a string by
        // concatenation.
        order.State = OrderReqState.TO_CONFIRM.reqState + "";
        order.GoodsQty = "2";
        order.OrderType = "移动端订单";
        order.OrderItem = new OrderListRes.OrderItem();
        order.OrderItem.Processing = new OrderListRes.Processing();
        order.OrderItem.Processing.Qty = 2;
        order.OrderItem.Processing.Money = 4121;
        order.OrderItem.Cancel = new OrderListRes.Cancel();
        order.OrderItem.Cancel.Qty = 2;
        order.OrderItem.Cancel.Money = 4121;
        order.OrderItem.ToBeReceived = new OrderListRes.ToBeReceived();
        order.OrderItem.ToBeReceived.LosOrderList = new ArrayList<OrderListRes.Item>(2);
        OrderListRes.Item item = new OrderListRes.Item();
        item.Value = "412740218401283";
        order.OrderItem.ToBeReceived.LosOrderList.add(item);
        item = new OrderListRes.Item();
        item.Value = "53025y014701274";
        order.OrderItem.ToBeReceived.LosOrderList.add(item);

        order.OrderItem.Received = new OrderListRes.Received();
        order.OrderItem.Received.LosOrderList = new ArrayList<OrderListRes.Item>(2);
        item = new OrderListRes.Item();
        item.Value = "412740218401283";
        order.OrderItem.Received.LosOrderList.add(item);
        item = new OrderListRes.Item();
        item.Value = "53025y014701274";
        order.OrderItem.Received.LosOrderList.add(item);
        response.Data.OrderList.add(order);

        return response;
    }

    /**
     * Holds the request fields. They are set only in the constructor, which copies each argument
     * unchanged.
     */
    public static class Param implements Serializable {
        int State;
        int DataFrom;
        int DataLength;
        String StartDate;
        String EndDate;
        String BusiOrganId;
        String KeyWords;

        public Param(int state, int dataFrom, int dataLength, String startDate, String endDate, String busiOrganId, String keyWords) {
            State = state;
            DataFrom = dataFrom;
            DataLength = dataLength;
            StartDate = startDate;
            EndDate = endDate;
            BusiOrganId = busiOrganId;
            KeyWords = keyWords;
        }
    }
}
