/*
 * Reply body whose Data carries a user type and its message.
 */
package com.elvelin.framework.webservices.res;

import com.elvelin.framework.http.BaseResponse;

/**
 * GetUserType 的返回：用户类型和说明。
 */
public class UserTypeRes extends BaseResponse {
    public Data Data;

    public static class Data {
        /**
         * Arrives as text, unlike StringUtils2's int user types.
         */
        public String type;
        public String msg;
    }
}
