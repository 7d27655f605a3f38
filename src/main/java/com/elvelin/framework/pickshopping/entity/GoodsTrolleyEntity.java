/*
 * Holds one trolley line as a serializable bean whose values are mostly raw strings, plus a few
 * ints, a checked flag and a gift list, each with a getter and setter. Callers can also write the
 * public fields directly, which skips the setters. Only the three price getters change the value
 * on read: they parse the stored string as a double and pass it through PriceFormatter, while the
 * fields and toString keep the raw text. Nothing validates values on write, so a bad price string
 * only fails when its getter is called.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;

import com.elvelin.framework.pickshopping.util.PriceFormatter;

import java.io.Serializable;
import java.util.List;

/**
 * Instances can go through Java serialization, for example in an Intent extra or a Bundle, so
 * every field type must stay serializable, including the element type held in giftList.
 */
public class GoodsTrolleyEntity implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable while the class shape stays
	 * compatible; changing it makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * These fields are public, so mappers or callers can assign them without the setters; the
     * price fields receive exactly the text they are given.
     */
    public String Id;
    public String userid;
    public String usertype;
    public String goods_id;
    public String products_id;
    /**
     * The quantity is kept as text, so any arithmetic on it needs parsing first.
     */
    public String number;
    public String updatetime;
    public String products_no;
    public String products_name;
    public String imgUrl;
    public String market_price;
    public String sell_price;
    public String cost_price;
    public String store_nums;
    public String spec_array;
    public String vendor_id;
    public String logo;
    public String nick_name;
    public String zis_special_price;
    public String zbegin_date;
    public String zend_date;
    /**
     * From here on the fields have package access, so code in other packages reaches them only
     * through the getters and setters.
     */
    String is_xg;
    String xg_begindate;
    String xg_enddate;
    String xg_num;
    
 /**
  * These ints default to 0 when no setter is called, so a value that was never set looks the same
  * as an explicit 0.
  */
 int rebate;
 int minimum;
 int maxrebate;
 String desc;
 String currentBuyNum;//当前购买数量
 
 /**
  * This defaults to false, so new lines start unselected until setChecked(true) is called.
  */
 boolean checked;//是否选中
 
 /**
  * This stays null until setGiftList is called, and the getter hands back the stored list
  * reference itself.
  */
 List<NewGoodsDetailEntity.NewGift> giftList;//赠品列表

	public boolean isChecked() {
	return checked;
}

 public void setChecked(boolean checked) {
	this.checked = checked;
}

public String getDesc() {
	return desc;
}

public void setDesc(String desc) {
	this.desc = desc;
}

public String getCurrentBuyNum() {
	return currentBuyNum;
}

public void setCurrentBuyNum(String currentBuyNum) {
	this.currentBuyNum = currentBuyNum;
}

public int getRebate() {
	return rebate;
}
public void setRebate(int rebate) {
	this.rebate = rebate;
}
public int getMinimum() {
	return minimum;
}
public void setMinimum(int minimum) {
	this.minimum = minimum;
}
public int getMaxrebate() {
	return maxrebate;
}
public void setMaxrebate(int maxrebate) {
	this.maxrebate = maxrebate;
}	 
    public List<NewGoodsDetailEntity.NewGift> getGiftList() {
	return giftList;
}

public void setGiftList(List<NewGoodsDetailEntity.NewGift> giftList) {
	this.giftList = giftList;
}	
    
	public String getId() {
		return Id;
	}

	/**
	 * The parameter is lower-case id and the field is Id, so no this. qualifier is needed to avoid
	 * shadowing.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getProducts_id() {
		return products_id;
	}

	public void setProducts_id(String products_id) {
		this.products_id = products_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getProducts_no() {
		return products_no;
	}

	public void setProducts_no(String products_no) {
		this.products_no = products_no;
	}

	public String getProducts_name() {
		return products_name;
	}

	public void setProducts_name(String products_name) {
		this.products_name = products_name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * This parses the stored text before formatting, so "12.5" becomes 12.5 and then goes to
	 * PriceFormatter. A null field makes Double.parseDouble throw NullPointerException, and text
	 * such as "" or "abc" throws NumberFormatException.
	 */
	public String getMarket_price() {
		return PriceFormatter.format(Double.parseDouble(market_price));
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	/**
	 * This follows the same parse-then-format path as getMarket_price, with the same exceptions
	 * for null or non-numeric text.
	 */
	public String getSell_price() {
		return PriceFormatter.format(Double.parseDouble(sell_price));
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	/**
	 * This also parses and formats, so it throws on null or non-numeric text just like the other
	 * price getters.
	 */
	public String getCost_price() {
		return PriceFormatter.format(Double.parseDouble(cost_price));
	}

	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	public String getStore_nums() {
		return store_nums;
	}

	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}

	public String getSpec_array() {
		return spec_array;
	}

	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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

	public String getXg_num() {
		return xg_num;
	}

	public void setXg_num(String xg_num) {
		this.xg_num = xg_num;
	}

	@Override
	public String toString() {
		// The price values appear here as stored, not formatted. rebate, minimum, maxrebate, desc,
		// checked and giftList are left out of the text.
		return "GoodsTrolleyEntity [Id=" + Id + ", userid=" + userid
				+ ", usertype=" + usertype + ", goods_id=" + goods_id
				+ ", products_id=" + products_id + ", number=" + number
				+ ", updatetime=" + updatetime + ", products_no=" + products_no
				+ ", products_name=" + products_name + ", imgUrl=" + imgUrl
				+ ", market_price=" + market_price + ", sell_price="
				+ sell_price + ", cost_price=" + cost_price + ", store_nums="
				+ store_nums + ", spec_array=" + spec_array + ", vendor_id="
				+ vendor_id + ", logo=" + logo + ", nick_name=" + nick_name
				+ ", zis_special_price=" + zis_special_price + ", zbegin_date="
				+ zbegin_date + ", zend_date=" + zend_date + ", is_xg="
				+ is_xg + ", xg_begindate=" + xg_begindate + ", xg_enddate="
				+ xg_enddate + ", xg_num=" + xg_num + ", currentBuyNum="
				+ currentBuyNum + "]";
	}

}
