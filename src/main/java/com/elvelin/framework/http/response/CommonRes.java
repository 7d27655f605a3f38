/*
 * Data.isSuccess() reads only the result flag, separate from the base class's Code check in
 * isSuccess().
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * 只带一个结果标志和说明的返回。
 */
public class CommonRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public boolean result;
        public String msg;

        public boolean isSuccess() {
            return result;
        }
    }
}
