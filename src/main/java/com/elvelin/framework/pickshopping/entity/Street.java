package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A chosen street: its region code and name.
 */
public class Street implements Serializable {
    public String Street;
    public String StreetName;

    public Street(String code, String name) {
        Street = code;
        StreetName = name;
    }
}
