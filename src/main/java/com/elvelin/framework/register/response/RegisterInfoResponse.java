/*
 * Reply whose Data is one RegisterInfoEntity object holding the saved registration, not a list.
 */
package com.elvelin.framework.register.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.register.entity.RegisterInfoEntity;

/**
 * GetRegistrationInfo 的返回：保存过的注册资料。
 */
public class RegisterInfoResponse extends BaseResponse {
    public RegisterInfoEntity Data;
}
