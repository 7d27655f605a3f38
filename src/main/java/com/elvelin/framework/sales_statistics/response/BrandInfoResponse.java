/*
 * Reply whose Data lists BrandInfoEntty rows, one per brand and month or goods type.
 */
package com.elvelin.framework.sales_statistics.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.sales_statistics.entity.BrandInfoEntty;

import java.util.List;

public class BrandInfoResponse extends BaseResponse {
    public List<BrandInfoEntty> Data;
}
