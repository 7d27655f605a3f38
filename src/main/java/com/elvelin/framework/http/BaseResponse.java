/*
 * success() builds a reply that isSuccess() accepts, with Message left null.
 */
package com.elvelin.framework.http;

/**
 * 所有接口返回的公共部分：Code 为 "0000" 时成功，否则 Message 是服务端给出的原因。
 * 各子类自己声明 Data。
 */
public class BaseResponse {
    public static final String CODE_SUCCESS = "0000";

    public String Code;
    public String Message;

    public static BaseResponse success() {
        BaseResponse res = new BaseResponse();
        res.Code = CODE_SUCCESS;
        return res;
    }

    public boolean isSuccess() {
        // Calling equals on the constant makes a missing Code a failure, not a
        // NullPointerException.
        return CODE_SUCCESS.equals(Code);
    }
}
