/*
 * Nests the outcome in Data. isSuccess returns the result flag, and each BrandItem pairs a Brand
 * code with its BrandName.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetBrandList 的返回：品牌列表。
 */
public class BrandsRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public boolean result;
        public String msg;
        public List<BrandItem> brandList;

        public boolean isSuccess() {
            return result;
        }
    }

    public static class BrandItem {
        public String Brand;
        public String BrandName;
    }
}
