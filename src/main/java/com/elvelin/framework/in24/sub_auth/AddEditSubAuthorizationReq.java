/*
 * Builds the request that saves a sub-authorization record on the main service under
 * "SaveFjClientInfo" and expects an AddEditSubAuthorizationRes back. The caller fills a Param with
 * the holder's name, card and phone, a verification code wrapped in Code, a list of Role entries
 * and the two ID images held by Id, then passes it to the constructor. The nested types only keep
 * the values they are given.
 */
package com.elvelin.framework.in24.sub_auth;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class AddEditSubAuthorizationReq extends BaseRequest {
    public AddEditSubAuthorizationReq(Param param) {
        super(ApiConstants.MAIN_SERVICE, "SaveFjClientInfo", param, AddEditSubAuthorizationRes.class);
    }

    public static class Param implements Serializable {
        public Param(String authName, String authCard, String authPhone, Code verificationCode, List<Role> typeInfos, Id IdCardInfo) {
            AuthName = authName;
            AuthCard = authCard;
            AuthPhone = authPhone;
            VerificationCode = verificationCode;
            TypeInfos = typeInfos;
            this.IdCardInfo = IdCardInfo;
        }

        public String AuthName;
        public String AuthCard;
        public String AuthPhone;
        public Code VerificationCode;
        List<Role> TypeInfos;
        Id IdCardInfo;
    }

    /**
     * Pairs a verification code with its type; AddSubAuthorizationValidateCodeReq reuses this
     * holder when checking a code.
     */
    public static class Code implements Serializable {
        String Code;
        String Type;

        public Code(String code, String type) {
            Code = code;
            Type = type;
        }
    }

    public static class Id implements Serializable {
        public Id(String front, String back) {
            Front = front;
            Back = back;
        }

        public String Front;
        public String Back;
    }

    public static class Role implements Serializable {
        public Role(String id, String name) {
            Id = id;
            Name = name;
        }

        public String Id;
        public String Name;
    }
}
