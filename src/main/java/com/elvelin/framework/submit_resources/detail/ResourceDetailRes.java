/*
 * Reply whose Data is a single ResResource, the same record shape each list row uses.
 */
package com.elvelin.framework.submit_resources.detail;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;

/**
 * CreditInformationSingle 的返回：一条资料。
 */
public class ResourceDetailRes extends BaseResponse {
    public ResResource Data;
}
