/*
 * The vendor text sits one level down, in Data.text, so Data must be checked for null before
 * reading it.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Reply of "get_vendor": Data.text is the seller's (vendor's) text.
 */
public class VendorResponse extends BaseResponse implements Serializable {
    /**
     * A fixed id keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public Vendor Data;

    public static class Vendor implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
    }
}
