/*
 * Builds a GetGoodsDetailV2 request to the goods API and pairs it with SpuGoodsDetailRes as its
 * response type. mockResponse assembles a fixed sample product. It has three specification groups
 * and six SKUs, and each SKU names one value from every group by the group's key. Param carries
 * the lookup keys, including province and city IDs.
 */
package com.elvelin.framework.ui22.goods.detail;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import config.ApiConstants;

import request.BaseRequest;

public class GetGoodsDetailReq extends BaseRequest {
    public GetGoodsDetailReq(
            int spuId,
            String supplyOrganID,
            String sellerID,
            String busiOrgId,
            String pid,
            String cid) {
        // The caller's pid and cid become Param's ProvinceID and CityID, and spuId goes into the
        // field named ProductID.
        super(
                ApiConstants.GOODS_API,
                "GetGoodsDetailV2",
                new Param(spuId, supplyOrganID, sellerID, busiOrgId, pid, cid),
                SpuGoodsDetailRes.class);
    }

    @Override
    public SpuGoodsDetailRes mockResponse() {
        SpuGoodsDetailRes res = new SpuGoodsDetailRes();
        // Setting Code to CODE_SUCCESS marks the sample as a successful reply.
        res.Code = BaseResponse.CODE_SUCCESS;
        res.Data = new SpuGoodsDetailRes.Data();
        res.Data.GoodsId = 102304296;
        res.Data.SpuImage = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        res.Data.GoodsName = "苹果:iPhone 13";
        res.Data.BusiOrgName = "示例深圳办事处";
        // One freight entry whose desc is the only field set.
        res.Data.FreightList = new ArrayList<>(1);
        NewGoodsDetailEntity.NewFreight newFreight = new NewGoodsDetailEntity.NewFreight();
        newFreight.desc = "包邮";
        res.Data.FreightList.add(newFreight);
        // Three groups of three values give 27 possible combinations. Only six of them get a SKU
        // below, so any other choice has no matching product.
        res.Data.SpecificationList = new ArrayList<>(3);
        SkuParam memorySize = new SkuParam();
        memorySize.Key = "memory";
        memorySize.Name = "内存";
        memorySize.Values = new ArrayList<>(3);
        memorySize.Values.add("4G");
        memorySize.Values.add("6G");
        memorySize.Values.add("8G");
        res.Data.SpecificationList.add(memorySize);
        SkuParam storage = new SkuParam();
        storage.Key = "storage";
        storage.Name = "存储容量";
        storage.Values = new ArrayList<>(3);
        storage.Values.add("128G");
        storage.Values.add("256G");
        storage.Values.add("512G");
        res.Data.SpecificationList.add(storage);
        SkuParam color = new SkuParam();
        // The colour group's key is "20", not a word like the other two groups. Every SKU's colour
        // entry must use the same "20" for its spec to match this group.
        color.Key = "20";
        color.Name = "颜色";
        color.Values = new ArrayList<>(3);
        color.Values.add("红色");
        color.Values.add("黄色");
        color.Values.add("蓝色");
        res.Data.SpecificationList.add(color);

        res.Data.ProductInfoList = new ArrayList<>(2);
        SkuDetailEntity sku1 = new SkuDetailEntity();
        sku1.ProductID = 1;
        sku1.SellPrice = 1000d;
        sku1.StoreNums = 100;
        // Each SKU name is the goods name plus its chosen values in group order, here memory 4G,
        // storage 128G and the first colour.
        sku1.Name = res.Data.GoodsName + " 4G 128G 红色";
        sku1.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku1.ADIMG = new ArrayList<>(1);
        sku1.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        // Specs are listed in the same order as SpecificationList, memory, storage, then key "20",
        // and each value comes from that group's Values.
        sku1.ProductSpecs = new ArrayList<>(3);
        sku1.ProductSpecs.add(new SkuParamKeyAndValue("memory", "4G"));
        sku1.ProductSpecs.add(new SkuParamKeyAndValue("storage", "128G"));
        sku1.ProductSpecs.add(new SkuParamKeyAndValue("20", "红色"));
        res.Data.ProductInfoList.add(sku1);

        SkuDetailEntity sku2 = new SkuDetailEntity();
        // sku2 differs from sku1 in storage and colour. Its price and stock double: 2000 and 200.
        sku2.ProductID = 2;
        sku2.SellPrice = 2000d;
        sku2.StoreNums = 200;
        sku2.Name = res.Data.GoodsName + " 4G 256G 黄色";
        sku2.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku2.ADIMG = new ArrayList<>(1);
        sku2.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        sku2.ProductSpecs = new ArrayList<>(3);
        sku2.ProductSpecs.add(new SkuParamKeyAndValue("memory", "4G"));
        sku2.ProductSpecs.add(new SkuParamKeyAndValue("storage", "256G"));
        sku2.ProductSpecs.add(new SkuParamKeyAndValue("20", "黄色"));
        res.Data.ProductInfoList.add(sku2);

        SkuDetailEntity sku3 = new SkuDetailEntity();
        // With memory at 6G, sku3 is the only SKU that uses that memory value.
        sku3.ProductID = 3;
        sku3.SellPrice = 3000d;
        sku3.StoreNums = 300;
        sku3.Name = res.Data.GoodsName + " 6G 256G 黄色";
        sku3.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku3.ADIMG = new ArrayList<>(1);
        sku3.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        sku3.ProductSpecs = new ArrayList<>(3);
        sku3.ProductSpecs.add(new SkuParamKeyAndValue("memory", "6G"));
        sku3.ProductSpecs.add(new SkuParamKeyAndValue("storage", "256G"));
        sku3.ProductSpecs.add(new SkuParamKeyAndValue("20", "黄色"));
        res.Data.ProductInfoList.add(sku3);

        SkuDetailEntity sku4 = new SkuDetailEntity();
        sku4.ProductID = 4;
        sku4.SellPrice = 4000d;
        sku4.StoreNums = 400;
        sku4.Name = res.Data.GoodsName + " 8G 256G 黄色";
        sku4.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku4.ADIMG = new ArrayList<>(1);
        sku4.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        sku4.ProductSpecs = new ArrayList<>(3);
        sku4.ProductSpecs.add(new SkuParamKeyAndValue("memory", "8G"));
        sku4.ProductSpecs.add(new SkuParamKeyAndValue("storage", "256G"));
        sku4.ProductSpecs.add(new SkuParamKeyAndValue("20", "黄色"));
        res.Data.ProductInfoList.add(sku4);

        SkuDetailEntity sku5 = new SkuDetailEntity();
        sku5.ProductID = 5;
        // sku5 and sku6 share the price 5141 and the 8G/512G specs and differ only in colour.
        // Choosing colour is therefore what tells them apart.
        sku5.SellPrice = 5141d;
        sku5.StoreNums = 500;
        sku5.Name = res.Data.GoodsName + " 8G 512G 红色";
        sku5.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku5.ADIMG = new ArrayList<>(1);
        sku5.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        sku5.ProductSpecs = new ArrayList<>(3);
        sku5.ProductSpecs.add(new SkuParamKeyAndValue("memory", "8G"));
        sku5.ProductSpecs.add(new SkuParamKeyAndValue("storage", "512G"));
        sku5.ProductSpecs.add(new SkuParamKeyAndValue("20", "红色"));
        res.Data.ProductInfoList.add(sku5);

        SkuDetailEntity sku6 = new SkuDetailEntity();
        sku6.ProductID = 6;
        // Prices rise with ProductID up to sku5 (1000 up to 5141), and this SKU repeats that
        // price. Stock keeps rising by 100 per SKU, reaching 600 here.
        sku6.SellPrice = 5141d;
        sku6.StoreNums = 600;
        sku6.Name = res.Data.GoodsName + " 8G 512G 蓝色";
        sku6.IMG = "http://203.0.113.10:8088/shop/ProductImage/2021/09/9a122c98-b39c-4bbc-aa89-d9f8fb676d67.png";
        sku6.ADIMG = new ArrayList<>(1);
        sku6.ADIMG.add("http://203.0.113.10:8088/shop/ProductImage/2021/09/f564de5c-68a0-4274-b381-0a095f1a0a26.jpg");
        sku6.ProductSpecs = new ArrayList<>(3);
        sku6.ProductSpecs.add(new SkuParamKeyAndValue("memory", "8G"));
        sku6.ProductSpecs.add(new SkuParamKeyAndValue("storage", "512G"));
        sku6.ProductSpecs.add(new SkuParamKeyAndValue("20", "蓝色"));
        res.Data.ProductInfoList.add(sku6);

        return res;
    }

    public static class Param implements Serializable {
        /**
         * These fields have package access, unlike the public fields in the other request Param
         * classes.
         */
        int ProductID;
        String SupplyOrganID;
        String SellerID;
        String BusiOrgId;
        String ProvinceID;
        String CityID;

        public Param(int spuId, String supplyOrganID, String sellerID, String busiOrgId, String ProvinceID, String CityID) {
            ProductID = spuId;
            SupplyOrganID = supplyOrganID;
            SellerID = sellerID;
            BusiOrgId = busiOrgId;
            this.ProvinceID = ProvinceID;
            this.CityID = CityID;
        }
    }
}
