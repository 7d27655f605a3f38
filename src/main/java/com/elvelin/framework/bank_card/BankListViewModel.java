/*
 * Runs a paged search for banks by name. search stores the trimmed keyword and restarts from page
 * 1, and loadNextPage asks for the page after the last non-empty one. Each request takes a
 * sequence number, and only the response matching the latest requestSeq updates loadingState,
 * itemsLive and hasNoMore. Pages of 20 are requested, and a shorter page marks the end of the
 * results.
 */
package com.elvelin.framework.bank_card;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

import config.ApiConstants;
import base.BaseViewModel;

public class BankListViewModel extends BaseViewModel {
    public BankListViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData loadingState=new MediatorLiveData();
    public MediatorLiveData hasNoMore=new MediatorLiveData();
    public MediatorLiveData itemsLive = new MediatorLiveData();

    public String keyword;

    public void loadNextPage() {
        requestPage(false);
    }

    /**
     * text must not be null, since trim is called on it; a blank result clears the list instead of
     * querying.
     */
    public void search(String text) {
        keyword = text.trim();
        requestPage(true);
    };
    
    /**
     * Last page that returned rows, 0 before any, so the next request asks for pageNo + 1.
     */
    public int pageNo;

    /**
     * Incremented for every request and for every blank-keyword reset, so a response still in
     * flight for an older number is ignored.
     */
    private int requestSeq;

    public void requestPage(boolean resetList){
        // Only paging is blocked while loading; a reset always proceeds and supersedes the pending
        // request through requestSeq.
        if(resetList==false){
            Boolean val = (Boolean) loadingState.getValue();
            if(val!=null&&val){
                return;
            }
        }

        if(resetList){
            pageNo = 0;
        }

        // Blank keyword: bumping requestSeq discards any pending response, and both the list and
        // the loading flag are cleared.
        if(this.keyword == null || "".equals(this.keyword.trim())){
            requestSeq++;
            loadingState.setValue(false);
            itemsLive.setValue(null);
            return;
        }

        try {
            loadingState.setValue(true);
            final int page = pageNo + 1;
            final int seq = ++requestSeq;
            final JSONObject param = new JSONObject();
            param.put("Name", keyword);
            param.put("CurPage", page);
            param.put("PageSize", 20);
            AsyncHttpUtils.postRequestSafely(
                    param.toString(),
                    "GetBankInfoList",
                    ApiConstants.serviceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(String json, Throwable e) {
                            // Responses to a superseded request are dropped. Otherwise cleared
                            // first so that every response, even an unparsable one, ends the
                            // loading state.
                            if(seq != requestSeq){
                                return;
                            }
                            loadingState.setValue(false);
                            try {
                                final BankItemsForChoiceRes res = (BankItemsForChoiceRes) GsonUtil.fromJson(json, BankItemsForChoiceRes.class);
                                if(res ==  null){
                                    return;
                                }
                                if (!res.isSuccess()) {
                                    ToastUtil.showMessage(res.Message);
                                    return;
                                }
                                List<BankItemsForChoiceRes.Item> data = res.Data;
                                if(data != null && data.size() > 0) {
                                    // pageNo advances only on a non-empty page, so an empty reply
                                    // lets the same page be requested again.
                                    pageNo = page;
                                }
                                // Page 1 replaces the list. Later pages emit a copy of the current
                                // list with the page appended, so the adapter's diff sees the new rows.
                                if(page == 1){
                                    itemsLive.setValue(data);
                                }else{
                                    List all = new java.util.ArrayList();
                                    if(itemsLive.getValue() != null) all.addAll((List)itemsLive.getValue());
                                    if(data != null) all.addAll(data);
                                    itemsLive.setValue(all);
                                }
                                // Example: page 1 returns 20 rows, so hasNoMore is false and the
                                // next load asks for CurPage 2. That page returns 7 rows, the list
                                // grows to 27 and hasNoMore becomes true.
                                hasNoMore.setValue(
                                        data == null || data.size() < 20
                                );
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }


            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
