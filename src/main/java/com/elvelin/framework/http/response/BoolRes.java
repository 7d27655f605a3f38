/*
 * Reply whose Data is a boxed Boolean, so it may be null.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class BoolRes extends BaseResponse {
    public Boolean Data;
}
