package com.elvelin.framework.sales_statistics.entity;

import java.io.Serializable;

/**
 * One brand's sales in one month (month yyyyMM), or in one goods type of a month (sortName).
 */
public class BrandInfoEntty implements Serializable {
    public String brandId;
    public String brandName;
    public String month;
    public String sortName;
    public String numberSum;
    public String amountSum;
}
