package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The client's authorized persons, to pick the one an enhanced change replaces.
 */
public class CloudSignAuthorizedPersonRes extends BaseResponse {
    public List<AuthorizedPerson> Data;

    public static class AuthorizedPerson implements Serializable {
        public String AuthName;
        public String AuthCart;
    }
}
