/*
 * Reply whose Data lists one BrandStatisticsEntity per brand, with totals kept as number text.
 */
package com.elvelin.framework.sales_statistics.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.sales_statistics.entity.BrandStatisticsEntity;

import java.util.List;

public class BrandStatisticsResponse extends BaseResponse {
    public List<BrandStatisticsEntity> Data;
}
