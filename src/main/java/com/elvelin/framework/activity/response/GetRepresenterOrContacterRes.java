/*
 * Data holds only the front and back image strings, and either may be absent in the reply.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * GetUserCorporateOrOnline 的返回：当前法定代表人或在线联系人的身份证照片地址。
 */
public class GetRepresenterOrContacterRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public String frontImg;
        public String backImg;
    }
}
