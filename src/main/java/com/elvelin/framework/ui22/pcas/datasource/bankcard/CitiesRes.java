/*
 * The reply to the city-list request. Data holds cities, and each one can serve as a picker
 * location and as an item in two list dialogs.
 */
package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog2;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

public class CitiesRes extends BaseResponse implements Serializable {

    public List<City> Data;

    public static class City implements Serializable, SingleChooseDialog2.Item, ListBottomDialog.Item, LocDataSource.Loc {
        /**
         * CTYSEQ is returned as the code and CRTCTY as the name shown to the user.
         */
        public String CTYSEQ;
        public String CRTCTY;

        @Override
        public String getName() {
            return CRTCTY;
        }

        @Override
        public String getCode() {
            return CTYSEQ;
        }
    }
}
