/*
 * Serializable product record whose values are all kept as strings apart from two flags. Several
 * accessors use other names than their fields (getShopTitle reads good_name, getPath reads
 * img_url, getSell_person reads sell_num), and the price getters turn stored numeric strings into
 * formatted text through PriceFormatter. setStore rewrites one stock wording, and isShowPrice
 * turns an int flag into a boolean.
 */
package com.elvelin.framework.entry;

import android.text.TextUtils;

import com.elvelin.framework.pickshopping.util.PriceFormatter;

import java.io.Serializable;

public class MerchandiseEntity implements Serializable {


    /**
     * A fixed id keeps earlier serialized instances readable after compatible field changes;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String ProductID;
    public String good_id;
    /**
     * Shared by getGood_no and getCommodity_code, which read and write this same field.
     */
    public String good_no;
    public String img_url;
    public String good_name;
    public String good_store;
    public String market_price;
    public String sell_price;
    public String avg_profits;
    public String sku_nums;
    /**
     * Exposed as getSell_person and setSell_person, not under its own name.
     */
    public String sell_num;
    /**
     * Fields without a modifier are reachable only inside this package or through the accessors
     * below.
     */
    String commend_id;
    String goodsUrl;
    String shareGoodsUrl;
    /**
     * Public and also backed by accessors, so it can be set either way.
     */
    public String onseller;
    String SellerID;
    String SellerName;
    public String Desc;
    String ChannelID;
    String ChannelName;
    String SupplyOrganID;
    String copy_good_id;
    String SupplyOrganName;
    /**
     * Kept as a string; nothing in this class interprets its value.
     */
    public String is_virtual;
    public String BusiOrgId;
    public String BusiOrgName;
    String min_sell;//参考售价
    String min_profit;//建议利润
    String goods_bid;//B端区id
    String price_type;
    //限时购
    String zis_special_price;
    /**
     * These fields and the is_xg group below are kept as raw strings; no date or flag is parsed in
     * this class.
     */
    String zbegin_date;
    String zend_date;
    String is_xg;
    String xg_num;
    String xg_begindate;
    String xg_enddate;
    String shops_price;
    String cash_back;
    /**
     * Public with no accessor; it starts false and is printed by toString.
     */
    public boolean checked;
    /**
     * Only 1 makes isShowPrice true; the default 0 and any other value make it false.
     */
    private int is_show_price;

    public boolean isShowPrice() {
        return is_show_price == 1;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getMin_sell() {
        // Null or empty gives ""; otherwise the text must parse as a double, so "12.5" is
        // formatted by PriceFormatter and a non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(min_sell) ? "" : PriceFormatter.format(Double.parseDouble(min_sell));
    }

    public void setMin_sell(String min_sell) {
        this.min_sell = min_sell;
    }

    public String getMin_profit() {
        // Same empty and parse rules as getMin_sell, applied to min_profit.
        return TextUtils.isEmpty(min_profit) ? "" : PriceFormatter.format(Double.parseDouble(min_profit));
    }

    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }


    public String getBusiOrgId() {
        return BusiOrgId;
    }

    public void setBusiOrgId(String busiOrgId) {
        BusiOrgId = busiOrgId;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }

    public String getBusiOrgName() {
        return BusiOrgName;
    }

    public void setBusiOrgName(String busiOrgName) {
        BusiOrgName = busiOrgName;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getSupplyOrganID() {
        return SupplyOrganID;
    }

    public void setSupplyOrganID(String supplyOrganID) {
        SupplyOrganID = supplyOrganID;
    }

    public String getCopy_good_id() {
        return copy_good_id;
    }

    public void setCopy_good_id(String copy_good_id) {
        this.copy_good_id = copy_good_id;
    }

    public String getSupplyOrganName() {
        return SupplyOrganName;
    }

    public void setSupplyOrganName(String supplyOrganName) {
        SupplyOrganName = supplyOrganName;
    }

    public String getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(String is_virtual) {
        this.is_virtual = is_virtual;
    }

    public String getCommend_id() {
        return commend_id;
    }

    public void setCommend_id(String commend_id) {
        this.commend_id = commend_id;
    }

    public String getOnseller() {
        return onseller;
    }

    public void setOnseller(String onseller) {
        this.onseller = onseller;
    }


    /**
     * Reads and writes goods_bid.
     */
    public String getBGooods_id() {
        return goods_bid;
    }

    public void setBGooods_id(String goods_bid) {
        this.goods_bid = goods_bid;
    }

    public String getZis_special_price() {
        return zis_special_price;
    }

    public void setZis_special_price(String zis_special_price) {
        this.zis_special_price = zis_special_price;
    }

    public String getZbegin_date() {
        return zbegin_date;
    }

    public void setZbegin_date(String zbegin_date) {
        this.zbegin_date = zbegin_date;
    }

    public String getZend_date() {
        return zend_date;
    }

    public void setZend_date(String zend_date) {
        this.zend_date = zend_date;
    }

    public String getIs_xg() {
        return is_xg;
    }

    public void setIs_xg(String is_xg) {
        this.is_xg = is_xg;
    }

    public String getXg_num() {
        return xg_num;
    }

    public void setXg_num(String xg_num) {
        this.xg_num = xg_num;
    }

    public String getXg_begindate() {
        return xg_begindate;
    }

    public void setXg_begindate(String xg_begindate) {
        this.xg_begindate = xg_begindate;
    }

    public String getXg_enddate() {
        return xg_enddate;
    }

    public void setXg_enddate(String xg_enddate) {
        this.xg_enddate = xg_enddate;
    }

    public String getShops_price() {
        return shops_price;
    }

    public void setShops_price(String shops_price) {
        this.shops_price = shops_price;
    }

    public String getCash_back() {
        return cash_back;
    }

    public void setCash_back(String cash_back) {
        this.cash_back = cash_back;
    }

    public String getShareGoodsUrl() {
        return shareGoodsUrl;
    }

    public void setShareGoodsUrl(String shareGoodsUrl) {
        this.shareGoodsUrl = shareGoodsUrl;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGood_no() {
        return good_no;
    }


    public void setGood_no(String good_no) {
        this.good_no = good_no;
    }


    /**
     * Returns sell_num.
     */
    public String getSell_person() {
        return sell_num;
    }


    public void setSell_person(String sell_num) {
        this.sell_num = sell_num;
    }


    public String getProductID() {
        return ProductID;
    }


    public void setProductID(String productID) {
        ProductID = productID;
    }


    /**
     * Stored in good_id.
     */
    public String getGoods_id() {
        return good_id;
    }


    public void setGoods_id(String goods_id) {
        this.good_id = goods_id;
    }


    /**
     * The title is stored in good_name.
     */
    public String getShopTitle() {
        return good_name;
    }


    public void setShopTitle(String shop_title) {
        this.good_name = shop_title;
    }


    /**
     * The path is stored in img_url.
     */
    public String getPath() {
        return img_url;
    }


    public void setPath(String path) {
        this.img_url = path;
    }


    public String getStore() {
        return good_store;
    }


    public void setStore(String store) {
        // Only the exact text "有库存" is rewritten to "有货"; other values are kept as given, and a
        // null argument throws NullPointerException because equals is called on it.
        if (store.equals("有库存")) {
            store = "有货";
        }
        this.good_store = store;
    }


    /**
     * Same field as getGood_no, so setting either one changes both.
     */
    public String getCommodity_code() {
        return good_no;
    }


    public void setCommodity_code(String commodity_code) {
        this.good_no = commodity_code;
    }


    public String getMarketPrice() {
        // Same empty and parse rules as getMin_sell; sell_price and avg_profits below are handled
        // the same way.
        return TextUtils.isEmpty(market_price) ? "" : PriceFormatter.format(Double.parseDouble(market_price));
    }


    public void setMarketPrice(String marketPrice) {
        this.market_price = marketPrice;
    }


    public String getSellingPrice() {
        return TextUtils.isEmpty(sell_price) ? "" : PriceFormatter.format(Double.parseDouble(sell_price));
    }


    public void setSellingPrice(String sellingPrice) {
        this.sell_price = sellingPrice;
    }


    public String getProfitMoney() {
        return TextUtils.isEmpty(avg_profits) ? "" : PriceFormatter.format(Double.parseDouble(avg_profits));
    }


    public void setProfitMoney(String profitMoney) {
        this.avg_profits = profitMoney;
    }


    public String getSku_nums() {
        return sku_nums;
    }


    public void setSku_nums(String sku_nums) {
        this.sku_nums = sku_nums;
    }


    /**
     * Stores the raw int; isShowPrice interprets it.
     */
    public void setIsShowPrice(int is_show_price) {
        this.is_show_price = is_show_price;
    }

    @Override
    public String toString() {
        // Concatenates the fields into a single line; null fields print as "null".
        return "MerchandiseEntity [ProductID=" + ProductID + ", good_id="
                + good_id + ", good_no=" + good_no + ", img_url=" + img_url
                + ", good_name=" + good_name + ", good_store=" + good_store
                + ", market_price=" + market_price + ", sell_price="
                + sell_price + ", avg_profits=" + avg_profits + ", sku_nums="
                + sku_nums + ", sell_num=" + sell_num + ", commend_id="
                + commend_id + ", goodsUrl=" + goodsUrl + ", shareGoodsUrl="
                + shareGoodsUrl + ", onseller=" + onseller + ", min_sell="
                + min_sell + ", min_profit=" + min_profit + ", copy_good_id="
                + copy_good_id + ", goods_bid=" + goods_bid + ", price_type="
                + price_type + ", zis_special_price=" + zis_special_price
                + ", zbegin_date=" + zbegin_date + ", zend_date=" + zend_date
                + ", is_xg=" + is_xg + ", xg_begindate=" + xg_begindate
                + ", xg_enddate=" + xg_enddate + ", xg_num=" + xg_num
                + ", shops_price=" + shops_price + ", cash_back=" + cash_back
                + ", checked=" + checked + "is_show_price" + is_show_price + "]";
    }
}
