/*
 * Reply carrying a plain string in Data; same shape as StringRes.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class StringResponse extends BaseResponse {
    public String Data;
}
