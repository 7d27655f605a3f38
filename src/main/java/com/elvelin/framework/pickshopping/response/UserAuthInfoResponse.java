/*
 * Reply whose Data lists the people authorised to receive goods, one UserAuthInfoEntity each.
 */
package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;

import java.util.List;

public class UserAuthInfoResponse extends BaseResponse {
    public List<UserAuthInfoEntity> Data;
}
