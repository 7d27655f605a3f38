/*
 * Data carries the token, the role list, the personal flag and the hold-back reason with its order
 * id.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * LoginNewMerge 的返回：令牌和可选的角色；资料未通过时 reason、orderId 说明原因。
 */
public class LoginRolesResponse extends BaseResponse {
    public LoginOrgansData Data;

    public static class LoginOrgansData {
        public String Token;
        public List<LoginOrgan.Type> RoleList;
        public String reason;
        public String orderId;
        public boolean isPersonal;

        /** No reason given: the account's documents are not held back. */
        public boolean isNormal() {
            // Both null and "" count as normal; any other text, even a single space, does not.
            return reason == null || reason.isEmpty();
        }

        /**
         * Returns reason unchanged, so it is null or empty whenever isNormal is true.
         */
        public String getStateMsg() {
            return reason;
        }
    }
}
