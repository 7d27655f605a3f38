/*
 * Response whose Data adds a contenturl string to the common result and msg fields read after a
 * submit.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * 提交后获取签收单url
 */
public class MultiReceive2Res extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data{
        public String contenturl;
    }
}
