/*
 * Request for the ScanLogin call of the login service; the scanned text goes in the data field of
 * its Param body, and the reply is a plain BaseResponse.
 */
package com.elvelin.framework.code;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 扫码登录：把扫到的二维码参数交给服务端，确认由当前账号登录。
 */
public class ScanLoginReq extends BaseRequest<BaseResponse> {
    public ScanLoginReq(String data) {
        super(ApiConstants.LOGIN_SERVICE, "ScanLogin", new Param(data), BaseResponse.class);
    }

    public static class Param implements Serializable {
        String data;

        public Param(String data) {
            this.data = data;
        }
    }
}
