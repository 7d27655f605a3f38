package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * Reply of GetIsOrderSotre: the brands whose store property the paid order still needs.
 */
public class CheckOrderIfNeedConfigShopPropertyRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public List<String> brand;
    }
}
