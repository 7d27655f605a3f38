package com.elvelin.framework.repository.bean.request;

/**
 * 已签收列表
 */
public class GetSignedDocListReq extends GetSignDocListReq {
    int Type;//	1=服务，2=销售
    int TimeType;//	查询时间段	0：本月 1：三个月内 2：半年内 3：一年内 4：一年以上

    /**
     * Takes the type and time range first, then the paging pair in base order.
     */
    public GetSignedDocListReq(int type, int timeType, int pageID, int numID) {
        super(pageID, numID);
        Type = type;
        TimeType = timeType;
    }
}
