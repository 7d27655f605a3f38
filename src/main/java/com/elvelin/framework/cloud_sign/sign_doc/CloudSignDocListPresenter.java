/*
 * Sends document-list and filter requests to the repository and forwards each answer to the view.
 * Every list request gets its own DocsCallback, which records its page number and the count of
 * page-1 requests made so far. An answer to a request made before the latest page-1 request is
 * dropped, so it cannot mix into the restarted list. A failed answer with a body shows the server
 * message.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;
import com.elvelin.framework.repository.source.DataSource;

/**
 * Loads the document pages and the signed-list filters from the repository and hands them to the
 * view. Page 1 shows the refresh spinner, later pages the list footer.
 */
public class CloudSignDocListPresenter implements CloudSignDocListContract.Presenter {
    public CloudSignDocListContract.View view;
    public DataSource repository;
    /** Counts the first pages asked for: each starts the list anew. */
    public int firstPages;

    public CloudSignDocListPresenter(CloudSignDocListContract.View view, DataSource repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    /**
     * pageNo 1 gives REQ_CODE_VIP_ORDER_INIT and any other page gives REQ_CODE_VIP_ORDER_MORE, and
     * BaseCallback receives that code together with the view.
     */
    private int loadingId(int pageNo) {
        return pageNo == 1 ? CloudSignDocListContract.View.REQ_CODE_VIP_ORDER_INIT : CloudSignDocListContract.View.REQ_CODE_VIP_ORDER_MORE;
    }

    @Override
    public void getSignDocList(int position, int pageNo, int pageSize) {
        GetSignDocListReq req = new GetSignDocListReq(pageNo, pageSize);
        DocsCallback callback = new DocsCallback(pageNo);
        // Position 0 asks for unsigned documents, and any other position asks for signed ones
        // without filters.
        if (position == 0) {
            repository.getUnSignDocList(req, callback);
        } else {
            repository.getSignedDocList(req, callback);
        }
    }

    @Override
    public void getSignedDocList(int pageNo, int pageSize, int fileType, int timeType) {
        repository.getSignedDocList(new GetSignedDocListReq(fileType, timeType, pageNo, pageSize), new DocsCallback(pageNo));
    }

    @Override
    public void getSignedDocFilters() {
        repository.getSignedDocFilters(new BaseCallback(view, CloudSignDocListContract.View.REQ_CODE_FILTERS) {
            @Override
            public void onSuccess(Object object) {
                GetSignedDocFiltersRes res = (GetSignedDocFiltersRes) object;
                // The filters reach the view only when both FileType and TimeType are non-empty,
                // and a null response shows nothing at all.
                if (res != null && res.isSuccess() && res.Data != null
                        && res.Data.FileType != null && res.Data.FileType.size() > 0
                        && res.Data.TimeType != null && res.Data.TimeType.size() > 0) {
                    view.onFilters(res.Data);
                } else if (res != null) {
                    view.showMsg(res.Message);
                }
            }
        });
    }

    public class DocsCallback extends BaseCallback {
        public int pageNo;
        public int firstPage;

        public DocsCallback(int pageNo) {
            super(view, loadingId(pageNo));
            this.pageNo = pageNo;
            // The count rises when the callback is built, which is when the request is sent. Page
            // 1 makes firstPages 1, page 2 records 1, and a refresh to page 1 makes it 2. The late
            // page-2 answer then holds 1 against 2 and is ignored.
            firstPage = pageNo == 1 ? ++firstPages : firstPages;
        }

        @Override
        public void onSuccess(Object object) {
            // A page asked for before the list was started anew belongs to the old list.
            if (firstPage != firstPages) return;
            GetSignDocListRes res = (GetSignDocListRes) object;
            if (res != null && res.isSuccess()) {
                // A missing Data sends null with the page number, leaving the view to decide what
                // an empty page means.
                view.updateList(res.Data == null ? null : res.Data.OrderList, pageNo);
            } else if (res != null) {
                view.showMsg(res.Message);
            }
        }
    }
}
