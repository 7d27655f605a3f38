/*
 * Data is the item list itself, and Item is Serializable so items can be placed in a Bundle or an
 * Intent.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * GetMessage 的返回：要向用户展示的通知，CONTENT 是网页内容。
 */
public class CheckInfomationResponse extends BaseResponse {
    public List<Item> Data;

    public static class Item implements Serializable {
        public String NAME;
        public String CONTENT;
    }
}
