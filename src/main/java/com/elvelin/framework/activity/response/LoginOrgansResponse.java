/*
 * Data wraps the organ list, so callers go through Data.ListOrgan to reach the companies.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * UserSelectRole 的返回：该角色下可选的公司。
 */
public class LoginOrgansResponse extends BaseResponse {
    public Data Data;

    public static class Data {
        public List<LoginOrgan> ListOrgan;
    }
}
