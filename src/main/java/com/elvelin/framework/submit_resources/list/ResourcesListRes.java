/*
 * Reply whose Data is one page of records, as a list of ResResource objects.
 */
package com.elvelin.framework.submit_resources.list;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;

import java.util.List;

/**
 * CreditInformationList 的返回：一页资料。
 */
public class ResourcesListRes extends BaseResponse {
    public List<ResResource> Data;
}
