/*
 * Builds the guarantor seal query: the constructor fixes the cloud-sign URL, the GetGuarantorInfo
 * method name, a Param body holding mssPId and GetGuarantorSealRes as the response type.
 */
package com.elvelin.framework.cloud_sign.Bean;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

/**
 * 担保人签章信息查询请求
 */
public class GetGuarantorSealReq extends BaseRequest {

    public GetGuarantorSealReq(String mssPId) {
        super(ApiConstants.CLOUD_SIGN_URL, "GetGuarantorInfo",new Param(mssPId),GetGuarantorSealRes.class);
    }

    public static class Param implements Serializable {
        public String mssPId;

        public Param(String mssPId){
            this.mssPId = mssPId;
        }
    }

}
