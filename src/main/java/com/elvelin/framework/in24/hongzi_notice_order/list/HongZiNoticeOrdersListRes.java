/*
 * Response of the order list call: Data holds the Items, and Item is Serializable so the list,
 * detail and upload screens can pass one as an Intent extra.
 */
package com.elvelin.framework.in24.hongzi_notice_order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HongZiNoticeOrdersListRes extends BaseResponse {
    public List<Item> Data;

    /**
     * STATE is matched against the HongZiNoticeOrderState keys for colours and actions, while
     * STATESTR is the text shown.
     */
    public static class Item implements Serializable {
        //协议编号
        public String AGREEMENTID;
        //审批备注
        public String CHECKREMARKS;
        //审批时间
        public String CHECKDATE;
        //审批人
        public String APPROVER;
        //下载链接
        public String DOWNLOADLINK;
        //文件路径
        public String FILEURL;
        //客户编码
        public String CLENTID;
        //关联协议单号
        public String ORDERID;
        //红字发票编号
        public String REDINVOICENO;
        //价税合计金额
        public String THEME;
        //主题
        public String Title;
        //审批状态
        public String STATESTR;
        //审核状态
        public String STATE;
        //上传时间
        public String UPLOADDATE;
    }
}
