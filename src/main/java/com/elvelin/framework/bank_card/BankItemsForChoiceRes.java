package com.elvelin.framework.bank_card;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * GetBankInfoList reply: one page of banks, each with its name and code.
 */
public class BankItemsForChoiceRes extends BaseResponse implements Serializable {
    public List<Item> Data;

    public static class Item implements Serializable {
        public String Name;
        public String Code;
    }
}
