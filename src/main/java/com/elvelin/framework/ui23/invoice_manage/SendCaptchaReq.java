/*
 * Describes the SendCaptcha call on the invoice API, sent with no parameter object.
 */
package com.elvelin.framework.ui23.invoice_manage;

import config.ApiConstants;
import request.BaseRequest;

public class SendCaptchaReq extends BaseRequest<InvoideEditGetCodeRes>{

    public SendCaptchaReq() {
        super(ApiConstants.INVOICE_API, "SendCaptcha", null, InvoideEditGetCodeRes.class);
    }
}
