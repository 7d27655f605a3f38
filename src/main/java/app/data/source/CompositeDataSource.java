/*
 * Fronts four data sources behind the DataSource interface and routes requests to them. Every
 * operation shown forwards its request and callback unchanged to the second source, so results,
 * errors and threading all come from that source. The shared instance is built by the first
 * getInstance call and returned by every later one.
 */
package app.data.source;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.source.DataSource;

public class CompositeDataSource implements DataSource {
    public static CompositeDataSource instance;
    public final DataSource primarySource;
    public final DataSource quaternarySource;
    public final DataSource secondarySource;
    public final DataSource tertiarySource;

    /**
     * Arguments map in order to primary, secondary, tertiary and quaternary, so swapping the first
     * two changes where every request goes.
     */
    public CompositeDataSource(DataSource dataSource, DataSource dataSource2, DataSource dataSource3, DataSource dataSource4) {
        this.primarySource = dataSource;
        this.secondarySource = dataSource2;
        this.tertiarySource = dataSource3;
        this.quaternarySource = dataSource4;
    }

    /**
     * The sources count only on the first call: once the instance exists, later calls return it
     * and ignore whatever sources they pass.
     */
    public static CompositeDataSource getInstance(DataSource dataSource, DataSource dataSource2, DataSource dataSource3, DataSource dataSource4) {
        if (instance == null) {
            instance = new CompositeDataSource(dataSource, dataSource2, dataSource3, dataSource4);
        }
        return instance;
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocFilters(ICallback iCallback) {
        // The callback is passed straight through, so the second source alone decides when and
        // whether it fires.
        this.secondarySource.getSignedDocFilters(iCallback);
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
        this.secondarySource.getSignedDocList(getSignDocListReq, iCallback);
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getUnSignDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
        this.secondarySource.getUnSignDocList(getSignDocListReq, iCallback);
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void advice(AdviceRequest adviceRequest, ICallback iCallback) {
        this.secondarySource.advice(adviceRequest, iCallback);
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void uploadImg(UploadPicRequest uploadPicRequest, ICallback iCallback) {
        this.secondarySource.uploadImg(uploadPicRequest, iCallback);
    }

    @Override // com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignedDocListReq getSignedDocListReq, ICallback iCallback) {
        this.secondarySource.getSignedDocList(getSignedDocListReq, iCallback);
    }
}
