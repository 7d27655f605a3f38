/*
 * One catalog category from GetCatalog: its id and display name.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * GetCatalog 返回的一个商品分类（左侧分类列表的一行）。
 */
public class SlidingEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String CatalogID;
    public String CatalogName;
}
