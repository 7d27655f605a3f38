/*
 * One brand from GetCatalogBrand: its name and logo image address.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * GetCatalogBrand 返回的一个品牌（品牌宫格的一格）：名称和图标地址。
 */
public class SlidingpinpaiEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Name;
    public String Logo;
}
