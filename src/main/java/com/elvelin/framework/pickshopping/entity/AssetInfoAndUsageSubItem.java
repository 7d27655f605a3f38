/*
 * One asset entry (discount, balance or quota, chosen by mt) with its amount, usability state and
 * the goods, category or brand it applies to. getDesc and getTitleName build the readable text,
 * and getLongDesc joins them into one sentence. Two entries are matched by type and zkdh. Copies
 * are made either by the copy constructor or by clone with a new amount.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.util.StringUtil;

import java.io.Serializable;

public class AssetInfoAndUsageSubItem implements Serializable, Cloneable {
    /**
     * Values compared against mt by is(); any other mt makes getTitleName return null.
     */
    public static final String MT_DISCOUNT = "2";
    public static final String MT_BALANCE = "3";
    public static final String MT_QUOTA = "4";

    public String Money;

    // 商品ID
    public String GoodsID;
    public String GoodsName;

    // 品类ID
    public String SortID;
    public String SortName;

    // 品牌ID
    public String BrandID;
    public String BrandName;

    public String KKEBE;

    public String PRCTR;

    // 类型, 取值见 MT_* 常量
    public String mt;

    public String zkdh;

    // 是否可用, "1" 为可用
    public String State;

    // 注释
    public String Remark;

    // 复制构造
    public AssetInfoAndUsageSubItem(AssetInfoAndUsageSubItem item) {
        // A null source leaves every field null.
        if (item != null) {
            this.mt = item.mt;
            this.Money = item.Money;
            this.zkdh = item.zkdh;
            this.KKEBE = item.KKEBE;
            this.PRCTR = item.PRCTR;
            this.State = item.State;

            this.BrandID = item.BrandID;
            this.BrandName = item.BrandName;
            this.SortID = item.SortID;
            this.SortName = item.SortName;
            this.GoodsID = item.GoodsID;
            this.GoodsName = item.GoodsName;
            this.Remark = item.Remark;
        }
    }

    /**
     * Object.clone copies every field, unlike the copy constructor, which lists fields one by one.
     * Because the class implements Cloneable, the declared exception is not raised by super.clone.
     */
    public AssetInfoAndUsageSubItem cloneWithNewMoneyAndClearRemark(String newMoney) throws CloneNotSupportedException {
        AssetInfoAndUsageSubItem cloned = (AssetInfoAndUsageSubItem) super.clone();
        cloned.Money = newMoney;
        cloned.Remark = null;
        return cloned;
    }

    /**
     * The narrowest scope wins: a goods id gives GoodsName, otherwise a category id gives
     * SortName, otherwise a brand id gives BrandName. With all three empty the text is "所有业务";
     * e.g. an empty GoodsID with SortID set returns SortName.
     */
    public String getDesc() {
        if (!StringUtil.isEmpty(this.GoodsID)) {
            return GoodsName;
        } else if (!StringUtil.isEmpty(this.SortID)) {
            return SortName;
        } else if (!StringUtil.isEmpty(this.BrandID)) {
            return BrandName;
        } else {
            return "所有业务";
        }
    }

    public String getLongDesc() {
        // Joins "适用于", the scope text, the type title and "使用的：" in that order.
        return StringUtil.getBuilder().append2("适用于").append2(this.getDesc()).append2(this.getTitleName()).append2("使用的").append2("：").build();
    }

    public boolean is(String theType) {
        return StringUtil.equalsString(theType, this.mt);
    }

    public boolean isBalance() {
        return is(MT_BALANCE);
    }

    public boolean isDiscount() {
        return is(MT_DISCOUNT);
    }


    /**
     * True when brand, category and goods ids all count as empty under equalsOrBothEmpty, the same
     * case in which getDesc falls through to "所有业务".
     */
    public boolean isForAllBusiness() {
        return StringUtil.equalsOrBothEmpty(this.BrandID, "")
                && StringUtil.equalsOrBothEmpty(this.SortID, "")
                && StringUtil.equalsOrBothEmpty(this.GoodsID, "");
    }

    public boolean isQuota() {
        return is(MT_QUOTA);
    }

    public boolean isSameWith(AssetInfoAndUsageSubItem another) {
        // 类型和 zkdh 都相同时视为同一项
        return StringUtil.equalsString(this.mt, another.mt)
                && StringUtil.equalsOrBothEmpty(this.zkdh, another.zkdh);
    }

    /**
     * Only the exact text "1" counts as usable; null or any other value does not.
     */
    public boolean usable() {
        return "1".equals(this.State);
    }

    /**
     * Title for the type in mt; the checks run discount, then balance, then quota, and null comes
     * back for any other type.
     */
    public String getTitleName() {
        if (this.isDiscount()) {
            return "折让";
        }
        else if (this.isBalance()) {
            return "账户余额";
        }
        else if (this.isQuota()) {
            return "额度";
        } else {
            return null;
        }
    }
}
