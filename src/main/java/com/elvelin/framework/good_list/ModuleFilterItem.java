/*
 * One module row of the filter list: the module's metadata, the choices selected in it and a
 * negated flag, all changed by the UI and read back by GoodsListViewModel through type 2.
 */
package com.elvelin.framework.good_list;

import com.elvelin.framework.good_list.entity.FilterModule;
import com.elvelin.framework.good_list.entity.ModuleSelection;

import java.util.ArrayList;
import java.util.List;

public class ModuleFilterItem implements FilterAdapterItem {

    public List<FilterModule.ModuleValue> selectedValues = new ArrayList<>();

    public FilterModule module;

    public boolean negated;

    public ModuleFilterItem(FilterModule module, ModuleSelection selection) {
        this.module = module;
        if (selection != null) {
            this.negated = selection.checked;
            if (selection.module != null && selection.module.Data != null) {
                // Selected values follow the module's own order; a string repeated in the
                // selection adds its value twice, and strings not offered are dropped.
                for (FilterModule.ModuleValue moduleValue : module.Data) {
                    for (String i : selection.module.Data) {
                        if (moduleValue.value.equals(i)) selectedValues.add(moduleValue);
                    }
                }
            }
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
