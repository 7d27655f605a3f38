/*
 * Type 1 row of the filter list, built from the applied priceRange and the filters' price data;
 * collectSelectedFilters reads priceRange back.
 */
package com.elvelin.framework.good_list;

import com.elvelin.framework.good_list.entity.GoodsListReq;

import java.util.List;

/**
 * 价格区间筛选项：可选的价格区间列表与当前选中的区间。
 */
public class PriceRangeFilterItem implements FilterAdapterItem {

    public List priceData;

    public GoodsListReq.PriceRange priceRange;

    public PriceRangeFilterItem(GoodsListReq.PriceRange priceRange, List priceData) {
        this.priceRange = priceRange;
        this.priceData = priceData;
    }


    @Override
    public int getType() {
        return 1;
    }
}
