/*
 * Nests the outcome in Data. isSuccess returns the result flag, and each SortItem pairs a Sort
 * code with its SortName.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetSortList 的返回：一个品牌的型号列表。
 */
public class SortsRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public boolean result;
        public String msg;
        public List<SortItem> SortList;

        public boolean isSuccess() {
            return result;
        }
    }

    public static class SortItem {
        public String Sort;
        public String SortName;
    }
}
