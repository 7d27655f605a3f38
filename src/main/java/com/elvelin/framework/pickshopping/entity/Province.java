package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A chosen province: its region code and name.
 */
public class Province implements Serializable {
    public String Province;
    public String ProvinceName;

    public Province(String code, String name) {
        Province = code;
        ProvinceName = name;
    }
}
