package api;

import com.elvelin.framework.ui22.pcas.datasource.provincecity.ProvinceCitiedRes;

import config.ApiConstants;
import request.BaseRequest;

/**
 * Loads all provinces with their cities in one reply.
 */
public class ProvinceCitiesReq extends BaseRequest<ProvinceCitiedRes> {
    public ProvinceCitiesReq() {
        super(ApiConstants.BASE_URL, "GetProvinceCities", null, ProvinceCitiedRes.class);
    }
}
