/*
 * Response body for a customer address check; its Data carries a message plus state and type codes
 * that the helper methods turn into booleans.
 */
package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class AddressMangerRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String msg;  //提示信息
        public int state; //客户地址状态：1 可以添加，2 不可添加可以修改，其他 不可修改不可添加
        public int type;  //客户类型：1 YQZ客户，2 店长客户

        public boolean addable() {
            return state == 1;
        }

        public boolean modifiable() {
            // State 2 can be modified but not added; any other state, for example 0, is false for
            // both.
            return state == 1 || state == 2;
        }

        public boolean isYQZClient() {
            return type == 1;
        }

        public boolean isDZClient() {
            return type == 2;
        }
    }
}
