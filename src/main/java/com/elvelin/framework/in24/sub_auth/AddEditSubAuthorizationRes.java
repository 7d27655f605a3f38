/*
 * Response to the sub-authorization save, adding the returned authorization IDs and a file URL to
 * the common response data.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

import java.util.List;

public class AddEditSubAuthorizationRes extends BaseResponse {
    public Data Data;

    public static class Data extends CommonRes.Data {
        public List<String> authIds;
        String fileUrl;
    }
}
