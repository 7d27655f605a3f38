package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.response.CommonRes;

/**
 * Reply whose Data tells whether the call did its work (result) and says why (msg).
 */
public class BooleanResponse extends CommonRes {
}
