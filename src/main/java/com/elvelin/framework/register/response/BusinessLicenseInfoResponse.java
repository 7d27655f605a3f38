/*
 * Reply whose Data is a single BusinessLicenseInfoEntity object, not a list.
 */
package com.elvelin.framework.register.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.entity.BusinessLicenseInfoEntity;

/**
 * UploadLicenseBase64ReturnInfo 的返回：识别出的营业执照信息。
 */
public class BusinessLicenseInfoResponse extends BaseResponse {
    public BusinessLicenseInfoEntity Data;
}
