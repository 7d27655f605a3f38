/*
 * Parameterless request for GetZoneType on the zone service, with the reply read as SaleTypesRes.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.webservices.res.SaleTypesRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetZoneTypeReq extends BaseRequest {
    public GetZoneTypeReq() {
        super(ApiConstants.ZONE_SERVICE, "GetZoneType", null, SaleTypesRes.class);
    }
}
