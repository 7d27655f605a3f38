package com.elvelin.framework.myself.activity;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * Reply of GetHelpLogi: the help link shown on the signing page (Name is the option text, LinkUrl
 * the page it opens).
 */
public class OrderSignHelpRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public String Name;
        public String LinkUrl;
    }
}
