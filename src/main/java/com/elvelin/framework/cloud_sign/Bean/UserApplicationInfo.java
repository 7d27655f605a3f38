package com.elvelin.framework.cloud_sign.Bean;

import java.io.Serializable;

/**
 * What the apply, activate and bank forms collect: the person (name, ID number, phone), for an
 * authorized person the type, and for the client the enterprise and its bank account
 * (bankAccountType 0 company, 1 personal).
 */
public class UserApplicationInfo implements Serializable {
    public String name;
    public String id;
    public String phone;
    public String type;
    public String typeName;
    public boolean isSlave;

    public String enterpriseName;
    public String orgCode;
    public String bankCard;
    public String bank;
    public String bankProvince;
    public String bankCity;
    public boolean isIndividual;
    public boolean notNeedCompeleteInfo;
    public int bankAccountType;
}
