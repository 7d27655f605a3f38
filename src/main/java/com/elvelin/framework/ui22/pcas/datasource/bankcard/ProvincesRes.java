/*
 * The reply to the province-list request. Data holds provinces that serve as picker locations and
 * as items in two list dialogs.
 */
package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog2;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

public class ProvincesRes extends BaseResponse implements Serializable {

    public List<Province> Data;

    public static class Province implements Serializable, SingleChooseDialog2.Item, ListBottomDialog.Item, LocDataSource.Loc {
        /**
         * PVCSEQ is the code from getCode, which is passed to getCites and becomes GetCitiesReq's
         * parameter for fetching this province's cities.
         */
        public String PVCSEQ;
        public String ProvinceName;

        @Override
        public String getName() {
            return ProvinceName;
        }

        @Override
        public String getCode() {
            return PVCSEQ;
        }
    }
}
