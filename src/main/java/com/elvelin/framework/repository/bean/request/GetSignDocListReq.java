/*
 * Paging parameters for a document list request; the constructor takes the page before the count.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetSignDocListReq implements Serializable {
    int NumID;
    int PageID;

    public GetSignDocListReq(int pageID, int numID) {
        NumID = numID;
        PageID = pageID;
    }
}
