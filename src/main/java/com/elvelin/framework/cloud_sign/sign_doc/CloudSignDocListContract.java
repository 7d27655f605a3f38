package com.elvelin.framework.cloud_sign.sign_doc;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;

import java.util.List;

/**
 * Groups the view and presenter roles for the sign document list.
 */
public class CloudSignDocListContract {

    /**
     * showLoading and stopLoading receive one of these codes; the three values must stay distinct.
     */
    public interface View extends BaseView<Presenter> {
        int REQ_CODE_VIP_ORDER_INIT = 2;
        int REQ_CODE_VIP_ORDER_MORE = 3;
        int REQ_CODE_FILTERS = 4;

        void updateList(List<GetSignDocListRes.Doc> docs, int pageNo);
        void onFilters(GetSignedDocFiltersRes.Data data);
    }

    interface Presenter {
        void getSignDocList(int position, int pageNo, int pageSize);
        /**
         * fileType and timeType are the CONTENTIDs of the chosen filter items.
         */
        void getSignedDocList(int pageNo, int pageSize, int fileType, int timeType);
        void getSignedDocFilters();
    }
}
