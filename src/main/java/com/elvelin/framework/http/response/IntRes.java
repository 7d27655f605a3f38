/*
 * Reply whose Data is a boxed Integer, which may be null.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class IntRes extends BaseResponse {
    public Integer Data;
}
