/*
 * Builds the request for method "Yqz_SendMobileMsg" with a phone number and a type, answered as
 * CommonRes; Type takes one of the string constants in Param.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 获取验证码
 */
public class GetCodeReq extends BaseRequest {
    public GetCodeReq(String phone, String type) {
        super(ApiConstants.BASE_URL, "Yqz_SendMobileMsg", new Param(phone, type),
                CommonRes.class);
    }

    public static class Param implements Serializable {
        /**
         * Type values are sent as numeric strings, not ints.
         */
        public final static String TYPE_MODIFY_PHONE = "4";// 更改授权手机号
        public final static String TYPE_MODIFY_MAIN_AUTH = "5";// 修改主体授权
        public final static String TYPE_MODIFY_SUB_AUTH = "6";// 修改二级授权
        public final static String TYPE_RESPONSIBILITY = "7";

        /**
         * Code is not set by the constructor, so it stays null unless a caller assigns it.
         */
        public String Code;
        public String Phone;
        public String Type;

        public Param(String phone, String type) {
            Phone = phone;
            Type = type;
        }
    }
}
