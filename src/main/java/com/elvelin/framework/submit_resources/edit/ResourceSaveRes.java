/*
 * Reply wrapping a nested Data object whose only field is the OrderId given to the saved record.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * AddCreditInformation 的返回：保存后的单据号。
 */
public class ResourceSaveRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String OrderId;
    }
}
