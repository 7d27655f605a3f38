/*
 * Builds the "SetCompanyInfoV2" request sent to ApiConstants.baseUrl, with BaseResponse.class as
 * the response type. The outer constructor takes the company, licence, address and legal
 * representative values and passes them positionally into a Serializable Param. Param fills the
 * remaining fields with fixed defaults. Because the arguments are matched by position and not by
 * name, the order of arguments at the constructor call decides which field each value lands in.
 */
package com.elvelin.framework.register.activity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class RegSubmitReq extends BaseRequest {
    public RegSubmitReq(String account, String orderId,
                        String licenseImgUrl,
                        String corporateName, String licenseNumber,
                        String LicenseAddressOfProvince,
                        String LicenseAddressOfCity,
                        String LicenseAddressOfDistrict,
                        String LicenseAddressOfDetail,
                        String address2, String licenseValidDate,
                        boolean isValidDateChecked,
                        String frontOfIDCard,
                        String backOfIDCard,
                        String representativeName,
                        String representativePhone,
                        String representativeIDCard,
                        String contactNameType,
                        String addressOfProvince) {
        // Arguments map by position into Param: the district value becomes LicenseAddressTown and
        // the detail value becomes LicenseAddressStreet. address2 is passed twice, so it fills
        // both LicenseAddressDetails and LicenseAddressStr. isValidDateChecked becomes ChkLong,
        // contactNameType becomes NationalityType, and addressOfProvince becomes SHProvince.
        super(ApiConstants.baseUrl, "SetCompanyInfoV2", new Param(account,
                orderId,
                licenseImgUrl,
                corporateName,
                licenseNumber,
                LicenseAddressOfProvince,
                LicenseAddressOfCity,
                LicenseAddressOfDistrict,
                LicenseAddressOfDetail,
                address2,
                address2,
                licenseValidDate,
                isValidDateChecked,
                frontOfIDCard,
                backOfIDCard,
                representativeName,
                representativePhone,
                representativeIDCard,
                contactNameType,
                addressOfProvince), BaseResponse.class);
    }

    /**
     * Holds the request payload. Its capitalised field names are kept exactly as written, and the
     * constructor assigns only a subset of them.
     */
    public static class Param implements Serializable {

        String Account;
        String OrderId;
        String LicenseImgUrl;

        /**
         * The constructor never assigns this field, so it stays null.
         */
        String InvoiceType;

        String CorporateName;
        String LicenseNumber;
        String LicenseAddressProvince;
        String LicenseAddressCity;
        String LicenseAddressTown;
        String LicenseAddressStreet;


        String LicenseAddressDetails;
        String LicenseAddressStr;
        String LicenseValidDate;


        boolean ChkLong;        //是否长期有效

        String FrontOfIDCard;//法人身份证图片正面
        String BackOfIDCard;//法人身份证图片反面
        String RepresentativeName;
        String RepresentativePhone;
        String RepresentativeIDNumber;
        String NationalityType;

        String SHProvince;

        /**
         * The fields from here on are not constructor parameters. Those given "" are sent as empty
         * strings rather than null.
         */
        String Postcode = "";
        String Telephone = "";
        String EMail = "";
        String Phone = "";

        String ConsigneeName = "";
        String ConsigneeIDNumber = "";
        /**
         * These two have no initialiser and are never assigned, so they stay null, unlike the
         * consignee fields around them.
         */
        String ConsigneeFrontOfIDCard;
        String ConsigneeBackOfIDCard;
        String OnsetTime = "";
        String TaxNumber = "";
        /**
         * The fixed value "3" is also what RegisterAccountActivity sends as Source in its
         * SetBasicInfo request.
         */
        String Source = "3";
        String CustomerName = "";
        String AddressOrTelephone = "";
        String BankNumber = "";
        String LetterOfVerification = "";

        /**
         * The parameter order must match the argument order in RegSubmitReq's super call. Every
         * parameter is a String except chkLong, so a swapped pair of Strings still compiles.
         */
        public Param(String account,
                     String orderId,
                     String licenseImgUrl,
                     String corporateName,
                     String licenseNumber,
                     String LicenseAddressProvince,
                     String LicenseAddressCity,
                     String LicenseAddressTown,
                     String LicenseAddressStreet,

                     String licenseAddressDetails,
                     String address1,
                     String licenseValidDate,
                     boolean chkLong,

                     String frontOfIDCard,
                     String backOfIDCard,
                     String representativeName,
                     String representativePhone,
                     String representativeIDNumber,
                     String nationalityType,
                     String sHProvince) {
            Account = account;
            OrderId = orderId;
            LicenseImgUrl = licenseImgUrl;
            CorporateName = corporateName;

            LicenseNumber = licenseNumber;
            // "this." is required here because these parameters have the same names as the fields
            // they set.
            this.LicenseAddressProvince = LicenseAddressProvince;
            this.LicenseAddressCity = LicenseAddressCity;

            this.LicenseAddressTown = LicenseAddressTown;
            this.LicenseAddressStreet = LicenseAddressStreet;
            LicenseAddressDetails = licenseAddressDetails;

            // address1 is stored under LicenseAddressStr; no field named address1 exists.
            LicenseAddressStr = address1;
            LicenseValidDate = licenseValidDate;
            ChkLong = chkLong;

            FrontOfIDCard = frontOfIDCard;
            BackOfIDCard = backOfIDCard;
            RepresentativeName = representativeName;
            RepresentativePhone = representativePhone;
            RepresentativeIDNumber = representativeIDNumber;
            NationalityType = nationalityType;

            SHProvince = sHProvince;
        }
    }
}
