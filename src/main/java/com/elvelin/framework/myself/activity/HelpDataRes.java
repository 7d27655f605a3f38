/*
 * Data.isSuccess() reads only the result flag, apart from the base Code check; each HelpItem is
 * Serializable, so it can be put into an Intent extra.
 */
package com.elvelin.framework.myself.activity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * GetHelpList 的返回：Data 带结果标志、说明和帮助页列表（名称与链接）。
 */
public class HelpDataRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public boolean result;
        public String msg;
        public List<HelpItem> HelpList;

        public boolean isSuccess() {
            return result;
        }
    }

    public static class HelpItem implements Serializable {
        public String Name;
        public String LinkUrl;
    }
}
