package com.elvelin.framework.goods.entity;

import java.io.Serializable;

/**
 * Goods detail; here only its freight option is used.
 */
public class NewGoodsDetailEntity implements Serializable {

    public static class NewFreight implements Serializable {
        public String desc;
    }
}
