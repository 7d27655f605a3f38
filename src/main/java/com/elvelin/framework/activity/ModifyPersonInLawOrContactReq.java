/*
 * Request that sends a person's name, phone, ID number and the names and links of both ID card
 * images to the contact host. It uses UpdateOnlineContacts when isOnlineContacts is true and
 * UpdateCorporateInfo otherwise, and expects a ModifyRepresenterInLawRes in reply.
 */
package com.elvelin.framework.activity;

import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class ModifyPersonInLawOrContactReq extends BaseRequest {

    public ModifyPersonInLawOrContactReq(boolean isOnlineContacts, String person, String mobile, String IDCard, String IDCardJustImgName, String IDCardBackImgName,
                                         String idCardJustAttName, String idCardBackAttName, String whichSide) {
        super(AppConfig.CONTACT_HOST, isOnlineContacts ? "UpdateOnlineContacts" : "UpdateCorporateInfo",
                new Param(person,mobile,IDCard,IDCardJustImgName,IDCardBackImgName,idCardJustAttName,idCardBackAttName, whichSide),
                UserInfoSubmitActivity.ModifyRepresenterInLawRes.class);
    }

    public static class Param implements Serializable {
        String Person; //姓名
        String Mobile; //联系电话
        String IDCard; //身份证号
        String IDCardJustImgName; //身份证首页name
        String IDCardBackImgName; //身份证反面name
        String IDCardJustImgLink; //身份证首页link
        String IDCardBackImgLink; //身份证反面link
        /**
         * Filled from the whichSide constructor argument.
         */
        String Code;

        public Param(String person, String mobile, String IDCard, String IDCardJustImgName, String IDCardBackImgName,
                    String idCardJustAttName, String idCardBackAttName, String whichSide) {
            this.Person = person;
            this.Mobile = mobile;
            this.IDCard = IDCard;
            this.IDCardJustImgName = IDCardJustImgName;
            this.IDCardBackImgName = IDCardBackImgName;
            // The attachment names passed as idCardJustAttName and idCardBackAttName are stored in
            // the two image link fields.
            this.IDCardJustImgLink = idCardJustAttName;
            this.IDCardBackImgLink = idCardBackAttName;
            this.Code = whichSide;
        }

    }

}
