package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Yqz_Condition_YQ: the file types and time ranges the signed list can be filtered by.
 */
public class GetSignedDocFiltersRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<Item> FileType;
        public List<Item> TimeType;
    }

    public static class Item implements Serializable {
        public int CONTENTID;
        public String CONTENTNAME;
    }
}
