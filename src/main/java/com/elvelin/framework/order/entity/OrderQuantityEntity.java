package com.elvelin.framework.order.entity;

import java.io.Serializable;

/**
 * Order counts by state, as numeric text.
 */
public class OrderQuantityEntity implements Serializable {
    public String UnConfirmQty;
    public String UnPayQty;
    public String DoingQty;
    public String ReceiveQty;
    public String CompleteQty;
    public String CancelQty;
}
