/*
 * Serializable request body holding an account and a password in fields named Account and
 * Password.
 */
package com.elvelin.framework.boot;

import java.io.Serializable;

public class SelectClientReq$Param implements Serializable {
        String Account, Password;

        public SelectClientReq$Param(String account, String password) {
            Account = account;
            Password = password;
        }
    }
