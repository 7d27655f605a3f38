/*
 * Request for the GetBankAccount action on the bank account endpoint, sent without parameters and
 * read back as AuthedBankCardsRes.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import com.elvelin.framework.bank_card.AuthedBankCardsRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetBankAccountReq extends BaseRequest {
    public GetBankAccountReq() {
        super(
                ApiConstants.bankAccountUrl,
                "GetBankAccount",
                null,
                AuthedBankCardsRes.class
        );

    }
}
