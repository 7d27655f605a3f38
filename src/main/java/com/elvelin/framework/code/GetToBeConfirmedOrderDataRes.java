package com.elvelin.framework.code;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.order.list.OrderReqState;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of GetToBeConfirmedOrderData: an order awaiting confirmation, with what the submit screen
 * needs to re-submit it (its goods by seller, its address).
 */
public class GetToBeConfirmedOrderDataRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String OrderId;
        public String OrderType;
        /** The order's state code, as in OrderReqState. */
        public String State;
        public boolean IsChangWei;
        public boolean AddressChangable;
        public AddressEntity Address;
        public ArrayList<TrolleyV2Entity> Trolley;

        public boolean confirmable() {
            OrderReqState state = OrderReqState.get(State);
            return state == OrderReqState.TO_CONFIRM || state == OrderReqState.TO_CONFIRM2;
        }

        public boolean isChangWei() {
            return IsChangWei;
        }

        public AddressEntity getAdrress() {
            return Address;
        }

        public boolean addressChangable() {
            return AddressChangable;
        }

        public ArrayList<TrolleyV2Entity> getTrolley() {
            return Trolley;
        }
    }
}
