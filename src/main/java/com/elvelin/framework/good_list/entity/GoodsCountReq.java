/*
 * Request for the number of goods matching a keyword, address, sort, price range and filter
 * modules; method() and service() name the GetGoodsCount call and its /goods.ashx path.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.util2.Req;

import java.util.List;

/**
 * Counts the goods matching the same conditions as GetGoodsList.
 */
public class GoodsCountReq implements Req {
    /**
     * Each argument is stored as given, and any may be null; the ModuleData list is not copied, so
     * later changes to it show in this request.
     */
    public GoodsCountReq(String Keywords, GoodsListReq.Address address, GoodsListReq.Sort sort, GoodsListReq.PriceRange PriceRange, List<GoodsListReq.Module> ModuleData) {
        this.Keywords = Keywords;
        this.address = address;
        this.sort = sort;
        this.PriceRange = PriceRange;
        this.ModuleData = ModuleData;
    }

    public String Keywords;
    public GoodsListReq.Address address;
    public GoodsListReq.Sort sort;
    public GoodsListReq.PriceRange PriceRange;
    public List<GoodsListReq.Module> ModuleData;

    @Override
    public String method() {
        return "GetGoodsCount";
    }

    @Override
    public String service() {
        return "/goods.ashx";
    }
}
