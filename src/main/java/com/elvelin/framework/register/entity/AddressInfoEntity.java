package com.elvelin.framework.register.entity;

import java.io.Serializable;

/**
 * One row of the address picker: a province (REGIO), city (CITY), area (COUNTRY) or street
 * (STREET), each with its code and display text. type (0-3) marks the level; the server does not
 * send it.
 */
public class AddressInfoEntity implements Serializable {
    public String REGIO;
    public String REGIOTEXT;
    public String CITY;
    public String CITYTEXT;
    public String COUNTRY;
    public String COUNTRYTEXT;
    public String STREET;
    public String STREETTEXT;
    public int type;
}
