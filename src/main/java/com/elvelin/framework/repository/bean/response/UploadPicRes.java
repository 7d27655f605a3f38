package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of AddReBackImgs: the URLs of the uploaded images, in the order they were sent.
 */
public class UploadPicRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<imgurlData> imgurllist;

        public static class imgurlData implements Serializable {
            public String imgurl;
        }
    }
}
