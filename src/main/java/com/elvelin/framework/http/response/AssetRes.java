package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/** Reply of "GetFinance": the user's asset summary, amounts as text. */
public class AssetRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String Summoney;
        public String Credit;
        public String Discount;
        public String Employ;
    }
}
