/*
 * Holds the data for one grid cell; type always equals order, since both are set from the same
 * argument.
 */
package com.elvelin.framework.activity;

/**
 * "我的"页账户管理宫格的一格：顺序（也是点击时的类型）、图标和标题。
 */
public class MenuItem {
    public final int order;
    public final int type;
    public final int iconRes;
    public final String title;

    public MenuItem(int order, int iconRes, String title) {
        this.order = order;
        this.type = order;
        this.iconRes = iconRes;
        this.title = title;
    }
}
