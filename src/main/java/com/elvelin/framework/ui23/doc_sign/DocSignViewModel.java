/*
 * Holds the state of the document list screen and loads its pages. The mode, file-type filter and
 * time filter are LiveData sources of docList. Any change among them, or a local refresh
 * broadcast, goes through scheduleRefresh, which posts a single refresh to the main handler. In
 * mode true the filter options are fetched first by loadFilters, whose defaults then fill both
 * filters and trigger the first load. Pages come from loadDocs, 20 at a time, replacing the list
 * for page 1 and appending after that.
 */
package com.elvelin.framework.ui23.doc_sign;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocFragment;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;

import base.BaseViewModel;
import broadcast.LocalBroadcastHelper;
import request.RequestSender;

import java.util.ArrayList;
import java.util.List;

public class DocSignViewModel extends BaseViewModel {

    public MediatorLiveData<Boolean> yqzMode = new MediatorLiveData<>();
    /**
     * Guards against starting a second filter request while one is in flight.
     */
    public MediatorLiveData<Boolean> filtersLoading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> pendingState = new MediatorLiveData<>();
    public MutableLiveData<LoadState> loadState = new MutableLiveData<>();
    public MediatorLiveData<GetSignedDocFiltersRes.Data> filterData = new MediatorLiveData<>();
    public MutableLiveData<GetSignedDocFiltersRes.Item> fileTypeFilter = new MutableLiveData<>();
    public MutableLiveData<GetSignedDocFiltersRes.Item> timeTypeFilter = new MutableLiveData<>();

    /**
     * Besides holding the list, this mediator carries the sources that trigger refreshes. Those
     * sources only fire while docList has an active observer.
     */
    public MediatorLiveData<List<GetSignDocListRes.Doc>> docList = new MediatorLiveData<>();
    /**
     * The last page that loaded successfully; loadMore requests the page after it.
     */
    public int page;
    public boolean hasMore;
    public final BroadcastReceiver receiver;
    public final LocalBroadcastHelper broadcastManager;

    public DocSignViewModel(@NonNull Application application, int what) {
        super(application);

        // Mode true when "what" is 1. Because it is set before the sources are added, the yqzMode
        // source fires as soon as docList becomes active.
        yqzMode.setValue(what == 1);

        docList.addSource(yqzMode, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Filters are fetched only once per view model: only in mode true, only when none
                // are stored yet, and never while a request is running.
                if (aBoolean && filterData.getValue() == null && !Boolean.TRUE.equals(filtersLoading.getValue())) {
                    loadFilters();
                }
                scheduleRefresh();
            }
        });
        docList.addSource(fileTypeFilter, new Observer<GetSignedDocFiltersRes.Item>() {
            @Override
            public void onChanged(GetSignedDocFiltersRes.Item item) {
                scheduleRefresh();
            }
        });
        docList.addSource(timeTypeFilter, new Observer<GetSignedDocFiltersRes.Item>() {
            @Override
            public void onChanged(GetSignedDocFiltersRes.Item item) {
                scheduleRefresh();
            }
        });

        broadcastManager = LocalBroadcastHelper.getInstance(application);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scheduleRefresh();
            }
        };
        // Another screen can broadcast REFRESH_ACTION to reload this list. The receiver is removed
        // in onCleared, so it does not outlive the view model.
        broadcastManager.registerReceiver(receiver, new IntentFilter(CloudSignDocFragment.REFRESH_ACTION));
    }


    @Override
    public void onCleared() {
        broadcastManager.unregisterReceiver(receiver);
        super.onCleared();
    }

    public void loadDocs(final int page, final boolean newMode, GetSignedDocFiltersRes.Item typeFilter, GetSignedDocFiltersRes.Item timeFilter) {
        // Page 1 reports an initial load, and any later page reports loading more.
        this.loadState.setValue(page == 1 ? LoadState.LOADING_INIT : LoadState.LOADING_MORE);

        // Page size is fixed at 20, and a missing filter is sent as id 0. The response is attached
        // as a docList source, so it is delivered only while docList is observed.
        RequestSender.send(new DocListRequest(newMode, page, 20, typeFilter == null ? 0 : typeFilter.CONTENTID, timeFilter == null ? 0 : timeFilter.CONTENTID)).addSourceTo(docList, new Observer<GetSignDocListRes>() {
            @Override
            public void onChanged(GetSignDocListRes responseBody) {
                if (responseBody != null && responseBody.isSuccess()) {
                    DocSignViewModel.this.page = page;
                    List<GetSignDocListRes.Doc> docs = responseBody.Data != null ? responseBody.Data.OrderList : null;
                    if (page == 1) {
                        // Page 1 replaces the list, even with null, which clears any earlier
                        // results.
                        DocSignViewModel.this.docList.setValue(docs);
                    } else if (docs != null) {
                        // Appending copies the current list, so docList must already hold a
                        // non-null list from page 1.
                        List<GetSignDocListRes.Doc> list = new ArrayList<>(DocSignViewModel.this.docList.getValue());
                        list.addAll(docs);
                        DocSignViewModel.this.docList.setValue(list);
                    }
                    // true once a page comes back with fewer than 20 items
                    hasMore = (docs == null ? 0 : docs.size()) >= 20 ? false : true;
                }
                // This runs even on failure, leaving page unchanged and reusing the previous
                // hasMore. Example: 20 docs set hasMore to false and report NORMAL_HAS_MORE, while
                // 7 docs set it to true and report NORMAL_NO_MORE.
                DocSignViewModel.this.loadState.setValue(hasMore ? LoadState.NORMAL_NO_MORE : LoadState.NORMAL_HAS_MORE);
            }
        });
    }

    public final void loadFilters() {
        this.filtersLoading.setValue(true);

        RequestSender.send(new ConditionRequest()).observe(new Observer<GetSignedDocFiltersRes>() {
            @Override
            public void onChanged(GetSignedDocFiltersRes responseBody) {
                // The flag is cleared on every reply, so a failed fetch can be retried when the
                // mode next turns true.
                DocSignViewModel.this.filtersLoading.setValue(false);
                if (responseBody != null && responseBody.isSuccess()) {
                    DocSignViewModel.this.filterData.setValue(responseBody.Data);

                    if (responseBody.Data != null && responseBody.Data.FileType != null && responseBody.Data.FileType.size() > 0) {
                        // The first entry of each list becomes the default. Setting both filters
                        // triggers scheduleRefresh. If either list is empty, its filter stays
                        // null, and in mode true no list load follows.
                        DocSignViewModel.this.fileTypeFilter.setValue(responseBody.Data.FileType.get(0));
                    } else {
                        DocSignViewModel.this.fileTypeFilter.setValue(null);
                    }

                    if (responseBody.Data != null && responseBody.Data.TimeType != null && responseBody.Data.TimeType.size() > 0) {
                        DocSignViewModel.this.timeTypeFilter.setValue(responseBody.Data.TimeType.get(0));
                    } else {
                        DocSignViewModel.this.timeTypeFilter.setValue(null);
                    }
                }
            }
        });
    }

    public void refresh() {
        // yqzMode is always set in the constructor, so the unboxing here does not meet null.
        loadDocs(1, yqzMode.getValue(), fileTypeFilter.getValue(), timeTypeFilter.getValue());
    }

    public void loadMore() {
        // Example: with page 2 loaded, this requests page 3 using the current mode and filters.
        loadDocs(page + 1, yqzMode.getValue(), fileTypeFilter.getValue(), timeTypeFilter.getValue());
    }

    /**
     * Created on the thread that builds the view model, so refreshTask runs on that thread's
     * looper.
     */
    public Handler handler = new Handler();
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void scheduleRefresh() {
        // Dropping any pending task before posting folds several triggers into one load.
        // loadFilters sets both filters back to back, which yields a single refresh rather than
        // two.
        handler.removeCallbacks(refreshTask);
        // In signed mode the list waits until both filters are known.
        if (yqzMode.getValue() && (fileTypeFilter.getValue() == null || timeTypeFilter.getValue() == null)) {
            return;
        }
        handler.post(refreshTask);
    }
}
