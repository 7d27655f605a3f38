/*
 * Carries a list of BankCard entries whose CLIENTNAME, BANKNO and BANKNAME strings come from the
 * server; each entry also serves as an item for two adapters, reporting the constants 2 and 1 as
 * its types.
 */
package com.elvelin.framework.bank_card;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity;

import java.io.Serializable;
import java.util.List;

public class AuthedBankCardsRes extends BaseResponse {
    public List<BankCard> Data;

    public static class BankCard implements Serializable, BankCardsListAdapter.BankCardsListAdapterItem, BankCardListActivity.AdapterItem {
        public String CLIENTNAME;
        public String BANKNO;
        public String BANKNAME;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }
}
