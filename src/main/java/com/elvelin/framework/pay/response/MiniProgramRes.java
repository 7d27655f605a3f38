package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Answer to "GetWxPayPath": the WeChat mini program (original id) and the page path that pays the
 * order.
 */
public class MiniProgramRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String username;
        public String path;
    }
}
