package com.elvelin.framework.cloud_sign.sign_doc;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;

import java.util.List;

/**
 * Groups the view and presenter roles for the sign document list.
 */
public class CloudSignDocListContract {

    /**
     * updateList receives a reqCode from these constants; the three values must stay distinct.
     */
    public interface View extends BaseView<Presenter> {
        int REQ_CODE_VIP_ORDER_INIT = 2;
        int REQ_CODE_VIP_ORDER_MORE = 3;
        int REQ_CODE_FILTERS = 4;

        void updateList(List<GetSignDocListRes.Doc> docs, int reqCode);
        void onFilters(GetSignedDocFiltersRes.Data data);
    }

    interface Presenter extends BasePresenter {
        void getSignDocList(int pageIndex, int pageSize, int reqCode);
        /**
         * sortName and sortValue are plain ints here; their meaning is set by the presenter.
         */
        void getSignedDocList(int sortName, int sortValue, int pageNo, int pageSize);
        void getSignedDocFilters();
    }
}
