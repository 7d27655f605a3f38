/*
 * Menu nodes nest through Children; the copy constructor carries over every field, including the
 * Hidden, IFrame and isChecked flags.
 */
package com.elvelin.framework.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的一个菜单项；Description 决定它打开什么，Children 是它的子菜单。
 */
public class Menu implements Serializable {
    public String Title;
    public String Icon;
    public String Description;
    public boolean Hidden;
    public boolean IFrame;
    public String IFrameUrl;
    public boolean isChecked;
    public List<Menu> Children;

    public Menu() {
    }

    public Menu(Menu menu) {
        Title = menu.Title;
        Icon = menu.Icon;
        Description = menu.Description;
        Hidden = menu.Hidden;
        IFrame = menu.IFrame;
        IFrameUrl = menu.IFrameUrl;
        isChecked = menu.isChecked;
        // Null stays null; otherwise this is a new list holding the same child objects, so editing
        // a child shows in both copies, but adding or removing children does not.
        Children = menu.Children == null ? null : new ArrayList<>(menu.Children);
    }
}
