/*
 * Reply carrying a plain string in Data; same shape as StringResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class StringRes extends BaseResponse {
    public String Data;
}
