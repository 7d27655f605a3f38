/*
 * Linear searches of a menu list by Description, returning the first match or its Children. A null
 * list gives null, and description must be non-null because equals is called on it.
 */
package com.elvelin.framework.main;

import java.util.List;

public abstract class MenuUtils {
    public static Menu findMenu(List<Menu> menus, String description){
        if(menus != null){
            for(Menu menu : menus){
                if(description.equals(menu.Description)){
                    return menu;
                }
            }
        }

        return null;
    }

    public static List<Menu> findChildren(List<Menu> menus, String description){
        if(menus != null){
            for(Menu menu : menus){
                if(description.equals(menu.Description)){
                    return menu.Children;
                }
            }
        }

        return null;
    }
}
