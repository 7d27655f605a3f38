/*
 * Builds a request for filter conditions on the goods service; method() and service() name the
 * remote call, and the three fields carry the query.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.util2.Req;

public class FiltersReq implements Req {
    public FiltersReq(String Keywords, String CatalogID, String BrandID) {
        // A null keyword becomes an empty string, but null catalog and brand IDs are kept as null.
        this.Keywords = Keywords==null?"":Keywords;

        this.CatalogID = CatalogID;
        this.BrandID = BrandID;
    }

    public String Keywords;
    public String CatalogID;
    public String BrandID;

    @Override
    public String method() {
        return "GetScreeningConditionsV2";
    }

    @Override
    public String service() {
        return "/goods.ashx";
    }
}
