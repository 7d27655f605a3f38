/*
 * Request for the GetNotCertifiedBankAccount action on the bank account endpoint, sent without
 * parameters and read back as UnAuthBankCardsRes.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import com.elvelin.framework.bank_card.UnAuthBankCardsRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetNotCertifiedBankAccountReq extends BaseRequest {
    public GetNotCertifiedBankAccountReq() {
        super(
                ApiConstants.bankAccountUrl,
                "GetNotCertifiedBankAccount",
                null,
                UnAuthBankCardsRes.class);
    }
}
