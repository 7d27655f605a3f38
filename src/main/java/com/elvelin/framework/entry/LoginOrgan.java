/*
 * A company the user can pick at login, listed in a ListBottomDialog by ClientName; the nested
 * Type is a role, listed by RoleName.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.ui22.widget.ListBottomDialog;

/**
 * 登录用户在某个角色下可选的公司（客户）。Type 是角色。
 */
public class LoginOrgan implements ListBottomDialog.Item {
    public String ClientID;
    public String ClientName;

    @Override
    public String getName() {
        return ClientName;
    }

    public static class Type implements ListBottomDialog.Item {
        public String RoleID;
        public String RoleName;

        @Override
        public String getName() {
            return RoleName;
        }
    }
}
