package com.elvelin.framework.goods.entity;

import java.io.Serializable;

/**
 * One brand of the repair/recycle grid: its logo, name and the page it opens ("$" stands for "&").
 */
public class SeleteBandsEntity implements Serializable {
    public String imgurl;
    public String name;
    public String linkurl;
}
