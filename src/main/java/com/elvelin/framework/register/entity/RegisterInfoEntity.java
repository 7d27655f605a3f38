/*
 * Holds the fields of a registration form as public strings and is Serializable, so the whole
 * object can go into a Bundle or through Java serialization. It groups company, license address,
 * legal representative, receiving address, contact, invoice and personal address fields, and it
 * does no validation.
 */
package com.elvelin.framework.register.entity;

import java.io.Serializable;

public class RegisterInfoEntity implements Serializable {
    public String CorporateName;//企业名称
    public String LicenseNumber;//营业执照号
    public String OnsetTime;//营业期限
    /**
     * Has no default, unlike the address name and code pairs below, so it stays null until it is
     * set.
     */
    public String LicenseValidDate;
    /**
     * Each address level is stored as a name and code pair. These default to empty strings, so
     * reading them never gives null even before they are filled.
     */
    public String LicenseAddressProvinceName = "";//营业执照地址省级name
    public String LicenseAddressProvince = "";//营业执照地址省级code
    public String LicenseAddressCityName = "";//营业执照地址市级name
    public String LicenseAddressCity = "";//营业执照地址市级code
    public String LicenseAddressTownName = "";//营业执照地址区级name
    public String LicenseAddressTown = "";//营业执照地址区级code
    public String LicenseAddressStreetName = "";//营业执照地址街道Name
    public String LicenseAddressStreet = "";//营业执照地址街道code
    public String LicenseAddressDetails;//营业执照详细地址
    public String RepresentativeName;//法人姓名
    public String RepresentativeIDNumber;//法人身份证号码
    public String RepresentativePhone;//法人电话
    public String TaxNumber;//税号
    public String BackOfIDCard;//法人身份证反面
    public String LetterOfVerification;//保密协议
    public String LicenseImgUrl;//营业执照
    public String FrontOfIDCard;//法人身份正面
    /**
     * The SH-prefixed pair and the AddressProvince pair both hold a receiving-address province
     * according to their comments. They are separate fields, and each starts empty.
     */
    public String SHProvinceName = "";//收货地址省级name
    public String SHProvince = "";//收货地址省级code
    public String AddressCityName = "";//收货地址市级name
    public String AddressProvinceName = "";//收货地址省级name
    public String AddressProvince = "";//收货地址省级code
    public String AddressCity = "";//收货地址市级code
    public String AddressTownName = "";//收货地址区级Name
    public String AddressTown = "";//收货地址区级code
    public String AddressStreetName = "";//收货地址街道Name
    public String AddressStreet = "";//收货地址街道code
    public String AddressDetails;//收货详细地址
    public String ConsigneeName;//收货人姓名
    public String AddressOrTelephone;//收货电话
    public String EMail;//邮箱
    public String NationalityType;//国籍类型
    public String CustomerName;//发票抬头

    /**
     * The Personal address fields follow the same pattern but have no empty-string default, so
     * they start as null.
     */
    public String PersonalAddressCity;
    public String PersonalAddressCityName;
    public String PersonalAddressDetails;
    public String PersonalAddressProvince;
    public String PersonalAddressProvinceName;
    public String PersonalAddressStreet;
    public String PersonalAddressStreetName;
    public String PersonalAddressTown;
    public String PersonalAddressTownName;
    public String ConsigneeBackOfIDCard;
    public String ConsigneeFrontOfIDCard;
    public String ConsigneeIDNumber;
    public String BankNumber;
    public String Postcode;
    public String InvoiceType;
    public String Account;
    public String Phone;
    public String Telephone;
    public String OrderId;
    /**
     * Boxed Boolean, so besides true and false it is null when never set.
     */
    public Boolean IsPersonal;
}
