package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;

import java.util.List;

/**
 * GetFirstFinance reply: the server's preferred asset usage for an order.
 */
public class AssetOptimizedUsageRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public List<AssetInfoAndUsageSubItem> FirstFinance;
    }
}
