package com.elvelin.framework.bank_card;

/**
 * Section header row of the bank card list ("未认证" / "已认证").
 */
public class TitleItem implements BankCardsListAdapter.BankCardsListAdapterItem {
    public String title;

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return TYPE_TITLE;
    }
}
