package com.elvelin.framework.ui22.asset;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetFinanceListV2: the total assets and the assets held with each finance org.
 */
public class AssetInfoRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String TotalAssets;
        public List<BusiOrgAssetInfo> FinanceList;
    }

    public static class BusiOrgAssetInfo implements Serializable {
        public String BusiOrgId;
        public String BusiOrgName;
        public String TotalAvailable;
        public String Summoney;
        public String Discount;
        public String Credit;
        public String DeliverCredit;
    }
}
