package com.elvelin.framework.good_list.repo;

import androidx.lifecycle.a0_2;

import com.elvelin.framework.good_list.entity.AddNoticeWhenHasStockReq;
import com.elvelin.framework.good_list.entity.AddTrolleyReq;
import com.elvelin.framework.good_list.entity.FiltersReq;
import com.elvelin.framework.good_list.entity.GoodsCountReq;
import com.elvelin.framework.good_list.entity.GoodsListReq;

/**
 * One method per request type used by the goods list: cart, count, filters, list and stock notice.
 */
public interface IGoodsListRepo {
    a0_2 addTrolley(AddTrolleyReq r);//添加商品到购物车
    a0_2 getGoodsCount(GoodsCountReq r);
    a0_2 getFilters(FiltersReq r);
    a0_2 getGoodsList(GoodsListReq r);
    a0_2 onAddNoticeWhenHasStock(AddNoticeWhenHasStockReq r);
}
