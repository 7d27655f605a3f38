/*
 * Deserialized response holding a list of cities; each City gives CRTCTY as its display name
 * through the SingleChooseDialog2.Item contract, and both types are Serializable.
 */
package com.elvelin.framework.bank_card;

import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog2;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CitiesRes extends BaseResponse implements Serializable {
    public List<City> Data;
    public static class City implements SingleChooseDialog2.Item, Serializable{
        public String CTYSEQ;
        public String CRTCTY;

        @Override
        public String getName() {
            return CRTCTY;
        }
    }
}
