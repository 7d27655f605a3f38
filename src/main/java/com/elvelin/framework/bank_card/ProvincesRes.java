/*
 * Deserialized response holding a list of provinces; each Province gives ProvinceName as its
 * display name through the SingleChooseDialog2.Item contract, and both types are Serializable.
 */
package com.elvelin.framework.bank_card;

import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog2;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ProvincesRes extends BaseResponse implements Serializable {
    public List<Province> Data;
    public static class Province implements SingleChooseDialog2.Item, Serializable{
        public String PVCSEQ;
        public String ProvinceName;
        @Override
        public String getName() {
            return ProvinceName;
        }
    }
}
