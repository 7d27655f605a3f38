/*
 * Repository contract for the goods list: each call takes one request object and returns LiveData
 * that the caller observes for the result.
 */
package com.elvelin.framework.good_list.repo;

import androidx.lifecycle.LiveData;

import com.elvelin.framework.good_list.entity.AddNoticeWhenHasStockReq;
import com.elvelin.framework.good_list.entity.AddTrolleyReq;
import com.elvelin.framework.good_list.entity.FiltersReq;
import com.elvelin.framework.good_list.entity.GoodsCountReq;
import com.elvelin.framework.good_list.entity.GoodsListReq;

public interface IGoodsListRepo {
    LiveData addTrolley(AddTrolleyReq r);//添加商品到购物车
    LiveData getGoodsCount(GoodsCountReq r);
    LiveData getFilters(FiltersReq r);
    /**
     * The returned LiveData is raw, so callers must cast the observed value themselves.
     */
    LiveData getGoodsList(GoodsListReq r);
    LiveData onAddNoticeWhenHasStock(AddNoticeWhenHasStockReq r);
}
