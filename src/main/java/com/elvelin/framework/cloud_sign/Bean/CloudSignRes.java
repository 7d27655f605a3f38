package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

/**
 * A cloud-sign reply that carries only a result flag and message.
 */
public class CloudSignRes extends BaseResponse {
    public CloudSignResData Data;

    public static class CloudSignResData extends CommonRes.Data {
    }
}
