/*
 * Builds the "SubmitRedData" request to ApiConstants.SERVICE_URL, which carries the five form
 * values as Param and reads the reply as CommonRes.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class UploadHongziNoticeOrderSubmitReq extends BaseRequest {

    public UploadHongziNoticeOrderSubmitReq(String AGREEMENTID,String ORDERID,String DOWNLOADLINK,String REDINVOICENO,String THEME) {
        super(ApiConstants.SERVICE_URL, "SubmitRedData",new Param( AGREEMENTID, ORDERID, DOWNLOADLINK,REDINVOICENO, THEME),CommonRes.class);
    }

    /**
     * The constructor order is AGREEMENTID, ORDERID, DOWNLOADLINK, REDINVOICENO, THEME; all five
     * are Strings, so a swapped argument still compiles but sends the wrong field.
     */
    public static class Param implements Serializable {
        public String AGREEMENTID;
        public String ORDERID;
        public String DOWNLOADLINK;
        public String REDINVOICENO;
        public String THEME;

        public Param(String AGREEMENTID,String ORDERID,String DOWNLOADLINK,String REDINVOICENO,String THEME) {
            this.AGREEMENTID=AGREEMENTID;
            this.ORDERID=ORDERID;
            this.DOWNLOADLINK=DOWNLOADLINK;
            this.REDINVOICENO=REDINVOICENO;
            this.THEME=THEME;
        }
    }
}
