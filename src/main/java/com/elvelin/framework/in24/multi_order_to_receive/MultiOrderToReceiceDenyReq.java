/*
 * Builds the BatchRejection request to the order API from a list of Param. Each Param holds one
 * batch's fields from MultiReceiveReq.Item plus its rejected goods, and the response is parsed as
 * MultiReceive2Res.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class MultiOrderToReceiceDenyReq extends BaseRequest {
    public MultiOrderToReceiceDenyReq(List<Param> param) {
        // The list itself is cast to Serializable, so the caller must pass a serializable List
        // implementation such as ArrayList.
        super(ApiConstants.ORDER_API_URL, "BatchRejection", (Serializable) param, MultiReceive2Res.class);
    }

    public static class Item implements Serializable {
        public Item(String goodsID, int allQty, Integer rejQty) {
            GoodsID = goodsID;
            AllQty = allQty;
            // The signed quantity is the total minus the rejected count, and a null rejection
            // counts as 0: 10 with 3 rejected gives 7.
            SignForQty = allQty - (rejQty==null?0:rejQty);
        }
        public String GoodsID;
        public int AllQty;
        public int SignForQty;
    }

    public static class Param extends MultiReceiveReq.Item {
         public Param(String BatchID, String EvidencePhoto, String Remark, List<Item> RejItems) {
            super(BatchID, EvidencePhoto, Remark);
            this.RejectionGoods = RejItems;
        }

        List<Item> RejectionGoods;
    }
}
