/*
 * Serializable holder of about twenty String values for one entry. Every field is public, and most
 * have a getter and setter, so callers can read and write the same value either directly or
 * through the accessors.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyFriendsEntity implements Serializable {
	/**
	 * Fixed at 1 so instances serialized earlier still deserialize into this class as long as the
	 * value is left unchanged. Changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, so any numeric content must be parsed by callers, and null means
	 * the value was never set.
	 */
	public String downNums;
	public String seller_name;
	/**
	 * Has a setter but no getter, so it is read through the public field.
	 */
	public String mobile;
	public String level;
	public String rank;
	public String shopName;
	public String reg_time;
	public String OrganID;
	public String logo_url;
	public String down1_Integral;
	public String down2_Integral;
	public String down1_Commis;
	public String down2_Commis;
	public String leveldis;
	public String remarks_note;//备注
	public String remarks_name;//备注姓名
	public String remarks_phone;//备注电话
	public String online_offline;
	public String state;
	public String isPass;
	public String score;
	public String prestige;
	
	public String getRemarks_note() {
		return remarks_note;
	}
	public void setRemarks_note(String remarks_note) {
		this.remarks_note = remarks_note;
	}
	public String getRemarks_name() {
		return remarks_name;
	}
	public void setRemarks_name(String remarks_name) {
		this.remarks_name = remarks_name;
	}
	public String getRemarks_phone() {
		return remarks_phone;
	}
	public void setRemarks_phone(String remarks_phone) {
		this.remarks_phone = remarks_phone;
	}
	public String getOnline_offline() {
		return online_offline;
	}
	public void setOnline_offline(String online_offline) {
		this.online_offline = online_offline;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPrestige() {
		return prestige;
	}
	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}
	public String getLeveldis() {
		return leveldis;
	}
	public void setLeveldis(String leveldis) {
		this.leveldis = leveldis;
	}
	public String getDown1_Integral() {
		return down1_Integral;
	}
	public void setDown1_Integral(String down1_Integral) {
		this.down1_Integral = down1_Integral;
	}
	public String getDown2_Integral() {
		return down2_Integral;
	}
	public void setDown2_Integral(String down2_Integral) {
		this.down2_Integral = down2_Integral;
	}
	public String getDown1_Commis() {
		return down1_Commis;
	}
	public void setDown1_Commis(String down1_Commis) {
		this.down1_Commis = down1_Commis;
	}
	public String getDown2_Commis() {
		return down2_Commis;
	}
	public void setDown2_Commis(String down2_Commis) {
		this.down2_Commis = down2_Commis;
	}
	public String getDownNums() {
		return downNums;
	}
	public void setDownNums(String downNums) {
		this.downNums = downNums;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getOrganID() {
		return OrganID;
	}
	/**
	 * The parameter differs from the field only in letter case, so the assignment reaches the
	 * field without a this. prefix.
	 */
	public void setOrganID(String organID) {
		OrganID = organID;
	}
	
	
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	/**
	 * Prints the fields from downNums through leveldis in declaration order. The remark,
	 * online_offline, state, isPass, score and prestige fields are not part of the output, so two
	 * entries that differ only there print the same text.
	 */
	@Override
	public String toString() {
		return "MyFriendsEntity [downNums=" + downNums + ", seller_name="
				+ seller_name + ", mobile=" + mobile + ", level=" + level
				+ ", rank=" + rank + ", shopName=" + shopName + ",reg_time="
				+ reg_time + ",OrganID=" + OrganID + ",logo_url=" + logo_url
				+ ", down1_Integral=" + down1_Integral + ",down2_Integral="
				+ down2_Integral + ",down1_Commis=" + down1_Commis
				+ ",down2_Commis=" + down2_Commis + ",leveldis=" + leveldis
				+ "]";
	}
	/**
	 * Returns the literal 1L rather than reading the constant, so it matches serialVersionUID only
	 * while that stays 1.
	 */
	public static long getSerialversionuid() {
		return 1L;
	}
	
}
