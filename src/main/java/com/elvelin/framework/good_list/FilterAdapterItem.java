/*
 * Gives each filter row a type code that FilterAdapter switches on for layout and binding.
 */
package com.elvelin.framework.good_list;

public interface FilterAdapterItem {
    int TYPE_PRICE = 1, TYPE_MODULE = 2;
    int getType();
}
