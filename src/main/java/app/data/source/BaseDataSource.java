/*
 * Gives every DataSource operation an empty default so subclasses override only the requests they
 * serve. A call that lands on one of these bodies returns at once without touching the callback,
 * so onStart, onCall, onError and onEnd are all skipped and a caller waiting on the callback hears
 * nothing.
 */
package app.data.source;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.source.DataSource;

public abstract class BaseDataSource implements DataSource {
    @Override // com.elvelin.framework.repository.source.DataSource
    public void advice(AdviceRequest adviceRequest, ICallback iCallback) {
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocFilters(ICallback iCallback) {
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getUnSignDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void uploadImg(UploadPicRequest uploadPicRequest, ICallback iCallback) {
    }

    /**
     * This overload is chosen over the GetSignDocListReq one by the request's compile-time type.
     */
    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignedDocListReq getSignedDocListReq, ICallback iCallback) {
    }
}
