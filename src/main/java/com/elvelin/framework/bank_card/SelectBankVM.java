/*
 * Searches banks by keyword using paged requests to the bank API, and exposes the accumulated
 * results, a loading flag and hasMore as LiveData. setKeyword starts a new search from page one,
 * reload fetches the next page for the current keyword, and both go through loadBanks. pageIndex
 * records the last page that returned items, and requestSeq causes responses to older searches to
 * be discarded.
 */
package com.elvelin.framework.bank_card;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.annotation.NonNull;

import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class SelectBankVM extends BaseViewModel {

    public SelectBankVM(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    // true once a page shorter than the page size (or no page) came back
    public MediatorLiveData<Boolean> hasMore = new MediatorLiveData<>();
    public MediatorLiveData<List<BankItemsForChoiceRes.Item>> bankItems = new MediatorLiveData<>();
    /**
     * The last page number, counted from 1, that returned at least one item; it is 0 before any
     * results arrive.
     */
    public int pageIndex;
    public String keyword;
    // Bumped on each keyword search so responses for an earlier search are ignored.
    private int requestSeq;

    public void setKeyword(String s) {
        // Trimming here lets a blank keyword reach the empty check in loadBanks, which clears the
        // results instead of sending a request.
        this.keyword = s.trim();
        loadBanks(true);
    }

    public void reload() {
        loadBanks(false);
    }

    public void loadBanks(boolean isReload) {

        Boolean b = loading.getValue();
        // A next-page call is dropped while any request is loading. A new search always proceeds
        // and overrides the request in flight.
        if (!isReload && b != null && b) return;

        // Starting over resets paging, so the request below asks for page 1, which replaces the
        // list rather than appending to it.
        if (isReload) {
            pageIndex = 0;
            requestSeq++;
        }

        // requestSeq is bumped before this check, so clearing the keyword also silences any search
        // still in flight.
        if (keyword == null || "".equals(keyword.trim())) {
            loading.setValue(false);
            bankItems.setValue(null);
            return;
        }

        try {
            loading.setValue(true);

            // Example: with pageIndex 2 this asks for page 3. pageIndex moves only once that page
            // returns items, so an empty page is requested again on the next call.
            int curPage = pageIndex + 1;
            final int seq = requestSeq;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Name", keyword);
            jsonObject.put("CurPage", curPage);
            // This page size must match the threshold of 20 used for hasMore below.
            jsonObject.put("PageSize", 20);

            AsyncHttpUtils.OnResponseListener listener = new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable e) {
                    // A stale response returns before touching loading, which leaves loading to
                    // the newer request's own response.
                    if (seq != requestSeq) return;
                    loading.setValue(false);
                    try {
                        handleResponse(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    BankItemsForChoiceRes res = JsonUtils.fromJson(result, BankItemsForChoiceRes.class);
                    if (res == null) return;
                    if (!res.isSuccess()) {
                        ToastUtils.show(res.Message);
                        return;
                    }

                    List<BankItemsForChoiceRes.Item> items = res.Data;
                    if (items != null && items.size() > 0) {
                        pageIndex = curPage;
                    }

                    // Page 1 replaces the list, and null Data clears it. Later pages are appended
                    // in place to the current list, which is then set again so observers are
                    // notified.
                    if (curPage == 1) {
                        bankItems.setValue(items);
                    } else {
                        List<BankItemsForChoiceRes.Item> oldItems = bankItems.getValue();
                        if (items != null) oldItems.addAll(items);
                        bankItems.setValue(oldItems);
                    }

                    // Example: a full page of 20 items sets false, while 7 items or null Data sets
                    // true.
                    hasMore.setValue(items != null && items.size() >= 20 ? false : true);

                }
            };
            AsyncHttpUtils.post(jsonObject.toString(), "GetBankInfoList", ApiConstants.bankApiUrl, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
