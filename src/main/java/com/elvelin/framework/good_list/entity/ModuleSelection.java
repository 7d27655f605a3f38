/*
 * Pairs a goods-list filter module with a checked flag taken from the constructor's hasSelected
 * argument.
 */
package com.elvelin.framework.good_list.entity;

public class ModuleSelection {
    public ModuleSelection(GoodsListReq.Module module, boolean hasSelected) {
        this.module = module;
        this.checked = hasSelected;
    }
    public GoodsListReq.Module module;
    public boolean checked;
}
