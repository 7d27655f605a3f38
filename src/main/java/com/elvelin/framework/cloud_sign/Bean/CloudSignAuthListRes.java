package com.elvelin.framework.cloud_sign.Bean;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The client's authorized persons with their authorization type and letter (ContentUrl);
 * State "0" is a letter not yet confirmed.
 */
public class CloudSignAuthListRes extends BaseResponse {
    public List<Auth> Data;

    public static class Auth implements Serializable {
        public String AuthName;
        public String AuthPhone;
        public String AuthCart;
        public String Type;
        public String TypeName;
        public String ContentUrl;
        public String State;

        public boolean isUnConfirmed() {
            return "0".equals(State);
        }
    }
}
