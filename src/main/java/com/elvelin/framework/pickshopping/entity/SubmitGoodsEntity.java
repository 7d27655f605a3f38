/*
 * Holds one goods row as text, except maxThb, which is an int. Getters and setters pair by field,
 * not by name: getImagePath reads img, getTitle reads name, getNum reads number and getChannel
 * reads channelName.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * One goods row of the order being submitted: picture, name, spec, price, quantity and channel,
 * plus the per-unit allowance (maxThb) and how much of it is used (useThb).
 */
public class SubmitGoodsEntity implements Serializable {
    private String img;
    private String name;
    private String sku;
    private String price;
    private String number;
    private String channelName;
    /**
     * This is an int while useThb is text, so useThb has to be parsed before the used part can be
     * compared with the allowance.
     */
    private int maxThb;
    private String useThb;

    /**
     * Returns img unchanged; no URL is built from it here.
     */
    public String getImagePath() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChannel() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getMaxThb() {
        return maxThb;
    }

    public void setMaxThb(int maxThb) {
        this.maxThb = maxThb;
    }

    public String getUseThb() {
        return useThb;
    }

    public void setUseThb(String useThb) {
        this.useThb = useThb;
    }
}
