package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;

import java.util.List;

/**
 * GetUseFinance reply: the assets (discount, balance, quota) available to an order.
 */
public class AssetAvailableUsageRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public List<AssetInfoAndUsageSubItem> UseFinance;
    }
}
