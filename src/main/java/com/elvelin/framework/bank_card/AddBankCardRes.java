package com.elvelin.framework.bank_card;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * AddBankAccount reply: the order id under which the new card waits for validation.
 */
public class AddBankCardRes extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public String OrderId;
    }
}
