/*
 * Response model holding a list of bank cards; each card can also serve as an item for two list
 * adapters.
 */
package com.elvelin.framework.bank_card;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity;

import java.io.Serializable;
import java.util.List;

public class UnAuthBankCardsRes extends BaseResponse {
    public List<BankCard> Data;
    public static class BankCard implements Serializable, BankCardsListAdapter.BankCardsListAdapterItem, BankCardListActivity.AdapterItem {
        public String ORDERID;
        public String BANKNAME;
        public String BANKNO;
        public String BANKCODE;
        public String PAYMSG;
        public String PAYRESPONSE;
        public String CLIENTNAME;
        public String CRTPVC;
        public String CRTCTY;

        /**
         * True only when PAYMSG equals the fixed status text; a null PAYMSG gives false, since
         * equals is called on the literal.
         */
        public boolean isFailed(){
            return "打款失败".equals(PAYMSG);
        }

        /**
         * Fixed values for every card: type 1, view type 0, and unAuth always false.
         */
        @Override
        public int getType() {
            return 1;
        }

        public boolean unAuth() {
            return false;
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }
}
