/*
 * Builds the GetRedAgreementList call on ApiConstants.SERVICE_URL, handing BaseRequest the filter
 * Param and HongZiNoticeOrdersListRes as the response type.
 */
package com.elvelin.framework.in24.hongzi_notice_order.list;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class HongZiNoticeOrdersListReq extends BaseRequest {
    public HongZiNoticeOrdersListReq(String begin_time, String end_time, String state) {
        super(ApiConstants.SERVICE_URL, "GetRedAgreementList", new Param(begin_time, end_time, state), HongZiNoticeOrdersListRes.class);
    }

    public static class Param implements Serializable {
        int page = 1;
        /**
         * Only page 1, with up to 999 rows, is requested.
         */
        int pageSize = 999;
        String begin_time, end_time, state;

        public Param(String begin_time, String end_time, String state) {
            this.begin_time = begin_time;
            this.end_time = end_time;
            this.state = state;
        }
    }
}
