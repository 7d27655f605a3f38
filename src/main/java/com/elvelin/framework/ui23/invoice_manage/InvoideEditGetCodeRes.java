/*
 * Reply to SendCaptcha: result tells whether the code was sent, and message is shown in both
 * cases.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class InvoideEditGetCodeRes extends BaseResponse implements Serializable{

    public Data Data;

    public static class Data implements Serializable{

        public boolean result;

        public String message;
    }
}
