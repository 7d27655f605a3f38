/*
 * Reply whose Data is a single IDCardInfoEntity object, not a list.
 */
package com.elvelin.framework.register.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.entity.IDCardInfoEntity;

/**
 * UploadIDBase64ReturnInfo 的返回：识别出的身份证信息。
 */
public class IDCardInfoResponse extends BaseResponse {
    public IDCardInfoEntity Data;
}
