package com.elvelin.framework.sales_statistics.entity;

import java.io.Serializable;

/**
 * One brand's sales over the months asked for: number of pieces and amount, both as number text.
 */
public class BrandStatisticsEntity implements Serializable {
    public String brandId;
    public String brandName;
    public String numberSum;
    public String amountSum;
}
