/*
 * Serializable address record whose fields are public and also reached through getters and
 * setters, so both routes change the same value. The default flag is kept as the string IsDefault,
 * where only "1" counts as default. The boolean constructor writes that string and isDefault reads
 * it. The checked flag is part of the record as well, so it is serialized along with the address.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

public class AddressEntity  implements Serializable{

	/**
	 * Fixed so that serialized instances keep matching the class after fields change, instead of
	 * relying on a UID computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	public String ID;
	public String AcceptName;
	public String Zip;
	public String Telphone;
	public String Province;
	public String ProvinceName;
	public String City;
	public String CityName;
	public String Area;
	public String AreaName;
	public String Country;
	public String Address;
	public String Mobile;
	public String IsDefault;//是否默认
	public String postscript;
	public String BusiOrgId;
	public String BusiOrgName; 
	public String Street;
	public String StreetName;
	public String AddressDetails;
	/**
	 * Selection state held on the address itself and included in serialization and toString.
	 */
	public boolean checked;

	public boolean Expired;
	public boolean IsDZUser;
	public boolean IsSignatureUser;
	public String PDFLink;

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getStreetName() {
		return StreetName;
	}

	public void setStreetName(String streetName) {
		StreetName = streetName;
	}

	public String getAddressDetails() {
		return AddressDetails;
	}

	public void setAddressDetails(String addressDetails) {
		AddressDetails = addressDetails;
	}

	public String getBusiOrgId() {
		return BusiOrgId;
	}

	public String getBusiOrgName() {
		return BusiOrgName;
	}

	public void setBusiOrgId(String busiOrgId) {
		BusiOrgId = busiOrgId;
	}

	public void setBusiOrgName(String busiOrgName) {
		BusiOrgName = busiOrgName;
	}

	public AddressEntity(){}

	/**
	 * Leaves Zip, Telphone, Country, Address, postscript, the three boolean flags and PDFLink
	 * unset; checked starts false.
	 */
	public AddressEntity(String iD, String busiOrgId, String acceptName, String mobile, String province,
			String provinceName, String city, String cityName, String area, String areaName,String street,
			String streetName,String addressDetails, boolean isDefault) {
		ID = iD;
		BusiOrgId = busiOrgId;
		AcceptName = acceptName;
		Mobile = mobile;
		Province = province;
		ProvinceName = provinceName;
		City = city;
		CityName = cityName;
		Area = area;
		AreaName = areaName;
		Street = street;
		StreetName = streetName;
		AddressDetails = addressDetails;
		// A non-default address gets null, not "0", so getDefault returns null for it.
		IsDefault = isDefault ? "1" : null;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getAcceptName() {
		return AcceptName;
	}

	public void setAcceptName(String acceptName) {
		AcceptName = acceptName;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getTelphone() {
		return Telphone;
	}

	public void setTelphone(String telphone) {
		Telphone = telphone;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/**
	 * Raw flag string; use isDefault for the true or false reading.
	 */
	public String getDefault() {
		return IsDefault;
	}

	public void setDefault(String isDefault) {
		IsDefault = isDefault;
	}

	/**
	 * Null is turned into an empty string before comparing, so only the exact text "1" gives true;
	 * "0", "true" and null all give false.
	 */
	public boolean isDefault() {
		return "1".equals(IsDefault != null ? IsDefault : "");
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	/**
	 * Leaves out Street, StreetName, AddressDetails, BusiOrgId, BusiOrgName, Expired, IsDZUser,
	 * IsSignatureUser and PDFLink.
	 */
	@Override
	public String toString() {
		return "AddressEntity [ID=" + ID + ", AcceptName=" + AcceptName
				+ ", Zip=" + Zip + ", Telphone=" + Telphone + ", Province="
				+ Province + ", Area=" + Area + ", Country=" + Country
				+ ", Address=" + Address + ", Mobile=" + Mobile
				+ ", Default=" + IsDefault + ", postscript=" + postscript
				+ ", ProvinceName=" + ProvinceName + ", CityName=" + CityName
				+ ", AreaName=" + AreaName + ", City=" + City + ", checked="
				+ checked + "]";
	}

}
