/*
 * Carries an authorized phone and a type as a Serializable parameter object set once through the
 * constructor.
 */
package com.elvelin.framework.ui22.cloud_sign.authorization_manage;

import java.io.Serializable;

public class RemoveAuthReq$Param implements Serializable {
    String AuthPhone;
    String Type;

    public RemoveAuthReq$Param(String AuthPhone, String Type) {
        this.AuthPhone = AuthPhone;
        this.Type = Type;
    }
}
