/*
 * Carries a response list in Data, which is null if it was never filled. Each entry pairs an id
 * with a name and gives that name to ListBottomDialog through getName.
 */
package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

public class BusiOrgRes extends BaseResponse {
    public List<BusiOrg> Data;

    public static class BusiOrg implements Serializable, ListBottomDialog.Item {
        public BusiOrg() {}

        public BusiOrg(String busiOrgId, String busiOrgName) {
            BusiOrgId = busiOrgId;
            BusiOrgName = busiOrgName;
        }

        public String BusiOrgId;
        public String BusiOrgName;

        /**
         * The dialog shows BusiOrgName, so an entry created without a name shows null.
         */
        @Override
        public String getName() {
            return BusiOrgName;
        }
    }
}
