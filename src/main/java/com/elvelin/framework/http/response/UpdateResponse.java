/*
 * Serializable response wrapper for an app update check; the update details are in Data.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class UpdateResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * UpdateEntity is a non-static inner class, so each instance is tied to an enclosing
     * UpdateResponse; IsDown and IsUpdate are plain ints.
     */
    public class UpdateEntity implements Serializable {

        private static final long serialVersionUID = 1L;
        public String ContentItem;
        public int IsDown;
        public String URL;
        public String Describe;
        public int IsUpdate;
    }

    public UpdateEntity Data;
}
