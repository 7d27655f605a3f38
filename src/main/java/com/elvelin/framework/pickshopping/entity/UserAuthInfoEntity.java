package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A person authorised to receive goods: name and phone.
 */
public class UserAuthInfoEntity implements Serializable {
    public String AUTHNAME;
    public String AUTHPHONE;

    public UserAuthInfoEntity() {
    }

    public UserAuthInfoEntity(String authName, String authPhone) {
        AUTHNAME = authName;
        AUTHPHONE = authPhone;
    }
}
