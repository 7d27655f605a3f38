/*
 * Carries, under the shared Code and Message, the price ranges and filter modules of the
 * screening-conditions reply.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetScreeningConditionsV2 的返回：价格区间和筛选模块。
 */
public class FiltersRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public List<GoodsListReq.PriceRange> PriceRange;
        public List<FilterModule> ModuleData;
    }
}
