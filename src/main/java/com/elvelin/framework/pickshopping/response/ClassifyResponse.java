package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

/**
 * The goods classification; its entries travel in the pick-shopping filter broadcast's "list".
 */
public class ClassifyResponse {

    public static class ClassifyEntity implements Serializable {
    }
}
