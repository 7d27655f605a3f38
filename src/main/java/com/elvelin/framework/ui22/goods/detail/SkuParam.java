package com.elvelin.framework.ui22.goods.detail;

import java.io.Serializable;
import java.util.List;

/**
 * One spec of a goods item: its key, display name and the values to choose from.
 */
public class SkuParam implements Serializable {
    public String Key;
    public String Name;
    public List<String> Values;
}
