package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * An authorized person's record (Yqz_GetAuthInfo): the person, the authorization type and its
 * state (0 not yet submitted), with the ID card pictures by style (1 front, 2 back).
 */
public class CloudSignActiveInfoRes2 extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public Info authdata;
        public List<PicInfo> picdata;
    }

    public static class Info implements Serializable {
        public String AuthName;
        public String AuthCart;
        public String AuthPhone;
        public String Type;
        public String TypeName;
        public int State;
    }

    public static class PicInfo implements Serializable {
        public int style;
        public String imgurl;
    }
}
