package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the document lists (Yqz_FileList_DQ, Yqz_FileList_YQ, Yqz_FileList_YQ_New): one page.
 */
public class GetSignDocListRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<Doc> OrderList;
    }

    public static class Doc implements Serializable {
        public String OrderID;
        public String Title;
        /**
         * URL of the PDF.
         */
        public String Fileurl;
        public String Type;
        /**
         * "1" marks a document that must be signed first.
         */
        public String IsImportant;

        public boolean isImportant() {
            return "1".equals(IsImportant);
        }
    }
}
