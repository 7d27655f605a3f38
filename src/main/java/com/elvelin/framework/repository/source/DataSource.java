/*
 * Every call returns void and hands its outcome to the ICallback it is given, so a caller learns
 * of success or failure only through that callback. getSignedDocList is overloaded: one form takes
 * GetSignDocListReq, as getUnSignDocList does, and the other takes GetSignedDocListReq.
 */
package com.elvelin.framework.repository.source;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;

/**
 * The calls of the document-sign and feedback repository.
 */
public interface DataSource {
    void getSignedDocFilters(ICallback callback);

    void getSignedDocList(GetSignDocListReq req, ICallback callback);

    void getUnSignDocList(GetSignDocListReq req, ICallback callback);

    void advice(AdviceRequest req, ICallback callback);

    void uploadImg(UploadPicRequest req, ICallback callback);

    void getSignedDocList(GetSignedDocListReq req, ICallback callback);
}
