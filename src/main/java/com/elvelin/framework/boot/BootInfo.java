/*
 * Holds the logged-in account's data in public, mutable fields. One constructor sets account,
 * password and token. The other sets account, password and the chosen role and company, and leaves
 * token null. setToken and setRoleAndClient fill in whatever the chosen constructor left null.
 */
package com.elvelin.framework.boot;

/**
 * 当前登录的账号：账号、密码摘要、令牌，以及选定的角色和公司。
 */
public class BootInfo {
    public String account;
    public String password;
    public String token;
    public String roleId;
    public String roleName;
    public String clientId;
    public String clientName;

    public BootInfo(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public BootInfo(String account, String password, String roleId, String roleName, String clientId, String clientName) {
        this.account = account;
        this.password = password;
        // Uses the same setter as later updates, so both paths assign the four role and company
        // fields in the same way.
        setRoleAndClient(roleId, roleName, clientId, clientName);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoleAndClient(String roleId, String roleName, String clientId, String clientName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.clientId = clientId;
        this.clientName = clientName;
    }
}
