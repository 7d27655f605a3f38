package com.elvelin.framework.good_list.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One filter module of GetScreeningConditionsV2: its values, of which DisplayQuantity show
 * while collapsed.
 */
public class FilterModule implements Serializable {
    public int Module;
    public String ModuleName;
    public int DisplayQuantity;
    public List<ModuleValue> Data;

    public static class ModuleValue implements Serializable {
        public String value;
        public String Text;
    }
}
