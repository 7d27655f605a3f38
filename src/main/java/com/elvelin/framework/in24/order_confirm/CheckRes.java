/*
 * Stock-check reply holding the order id and one Data2 entry per goods line with its ordered and
 * stock quantities. Its types are Serializable so Data can travel as an Intent extra.
 */
package com.elvelin.framework.in24.order_confirm;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CheckRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public int OrderId;
        public List<Data2> StockCheckErrorList;
    }

    public static class Data2 implements Serializable {
        public String GoodsId;
        public String GoodsName;
        public int OldQty, NewQty;
    }
}
