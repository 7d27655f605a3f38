/*
 * Response body for both protocal list requests: a list of items whose fields feed the rows, plus
 * a signed check.
 */
package com.elvelin.framework.in24.hongzi_notice_order.protocals;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ProtocalsListRes extends BaseResponse {

    public List<ProtocalsListRes.Item> Data;

    public static class Item implements Serializable{
        String TITLE;
        String CREATTIME;
        String THEME;
        String SIGNSTATUS; // 是否签署：是
        String WD_NO;// 合同号
        String FILEURL; // 预览地址
        String TYPE;
        String STATE;

        /**
         * Only the exact value 是 counts as signed; null or any other value means unsigned.
         */
        public boolean signed(){
            return "是".equals(this.SIGNSTATUS);
        }

    }
}
