/*
 * A response whose nested Data object carries a mobile phone number string.
 */
package com.elvelin.framework.welcome;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetCodeRes extends BaseResponse {
    public Data Data;

    //返回数据
    public static class Data implements Serializable {
        public String mobile;
    }
}
