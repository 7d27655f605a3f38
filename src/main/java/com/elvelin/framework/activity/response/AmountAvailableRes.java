/*
 * Nests the outcome in Data; isSuccess returns the result flag, and AllowFinance.Money is kept as
 * a string for callers to parse.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * GetAllowFinance 的返回：某业务机构可分配的金额。
 */
public class AmountAvailableRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public boolean result;
        public String msg;
        public AllowFinance AllowFinance;

        public boolean isSuccess() {
            return result;
        }
    }

    public static class AllowFinance {
        public String Money;
    }
}
