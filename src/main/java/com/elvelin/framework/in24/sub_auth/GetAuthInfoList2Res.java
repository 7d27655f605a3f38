/*
 * Response body for the secondary authorization list: each Auth holds a person's name, phone, card
 * number, ID card images and role list. Every class is Serializable so an Auth and its Role list
 * can travel as Intent extras between the two activities here.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取二级授权信息 response
 */
public class GetAuthInfoList2Res extends BaseResponse implements Serializable {
    public List<Auth> Data;

    public static class Auth implements Serializable {
        public String AuthName;
        public String AuthPhone;
        public String AuthCard;
        public Data IdCardInfo;
        public List<Role> TypeInfos;
    }

    /**
     * State is read by the edit screen: 0 greys the name, picks the direct file open and makes
     * submit active.
     */
    public static class Role implements Serializable {
        public int Id;
        public String AuthId;
        public String ActivationData;
        public String Label;
        public String Name;
        public String FileUrl;
        public int State;
    }

    /**
     * 身份证照片
     */
    public static class Data implements Serializable {
        public String Front;
        public String Back;
    }
}
