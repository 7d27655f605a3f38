/*
 * Builds the state of a paged resource list as chained LiveData. A credit-type request fills
 * conditions, and the first conditions value sets a default filter. Every filter change, and every
 * app-wide refresh event, reloads page one through loadResources. That method fetches 100-item
 * pages and appends later pages, tracking pageIndex, noMore and the refreshing/loadingMore flags,
 * while loadSeq makes responses from before a refresh get ignored. The setters change the current
 * filter in place and set it again to trigger a reload, and loadDetail emits a UiEvent with code
 * 10 when a detail has a PDF URL.
 */
package com.elvelin.framework.submit_resources.list;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.detail.ResourceDetailReq;
import com.elvelin.framework.submit_resources.detail.ResourceDetailRes;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

public class ResourcesListVM extends BaseViewModel {

    //  授信状态选项  <Integer,String>
    public MediatorLiveData<List<Pair<Integer,String>>> statusOptions = new MediatorLiveData<>();
    public MediatorLiveData<List<ResourcesConditionRes.Item>> conditions = new MediatorLiveData<>();
    public String[] periodOptions = new String[]{"全部","最近一个月","最近三个月","最近半年","最近一年"};

    public MediatorLiveData<ResourceFilter> selectedFilter = new MediatorLiveData<>();

    public MediatorLiveData<Boolean> refreshing = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loadingMore = new MediatorLiveData<>();
    public int pageIndex;
    // Incremented on every refresh; responses from an earlier generation are ignored.
    private int loadSeq;
    // 最后一页不足100条时为true
    public MediatorLiveData<Boolean> noMore = new MediatorLiveData<>();
    public MediatorLiveData<List<ResResource>> resources = new MediatorLiveData<>();



    public ResourcesListVM(@NonNull Application application) {
        super(application);

        List<Pair<Integer,String>> options = new ArrayList<>(5);
        options.add(new Pair<>(ResourceFilter.STATE_SAVED,"已保存"));
        options.add(new Pair<>(ResourceFilter.STATE_PENDING,"待审核"));
        options.add(new Pair<>(ResourceFilter.STATE_APPROVED,"审核成功"));
        options.add(new Pair<>(ResourceFilter.STATE_REJECTED,"审核失败"));
        options.add(new Pair<>(ResourceFilter.STATE_CANCELLED,"已注销"));
        statusOptions.setValue(options);

        // A made-up item with type -1 is inserted at index 0, so the first condition is always the
        // catch-all choice; a null Data list becomes a list holding only that item.
        conditions.addSource(WebServiceClient.asLiveData(new CreditTypeRequest()), new ApiCallbacks.ResponseCallback<ResourcesConditionRes>() {
            @Override
            public void onSuccess(@NonNull ResourcesConditionRes data) {
                if (data.Data==null)
                    data.Data = new ArrayList<>();
                ResourcesConditionRes.Item item = new ResourcesConditionRes.Item();
                item.type = -1;
                item.typeName = "全部";
                data.Data.add(0,item);
                conditions.setValue(data.Data);
            }
        });

        // Each new conditions list resets the filter to the saved state, the first condition and
        // the first period; a null or empty list leaves the filter unchanged.
        selectedFilter.addSource(conditions, new Observer<List<ResourcesConditionRes.Item>>() {
            @Override
            public void onChanged(@Nullable List<ResourcesConditionRes.Item> items) {
                if (items!=null && items.size()>0)
                    selectedFilter.setValue(new ResourceFilter(ResourceFilter.STATE_SAVED,items.get(0),periodOptions[0]));
            }
        });

        // The setters set selectedFilter again, so every filter change arrives here and restarts
        // from page one.
        resources.addSource(selectedFilter, new Observer<ResourceFilter>() {
            @Override
            public void onChanged(@Nullable ResourceFilter filter) {
                loadResources(true);
            }
        });
        resources.addSource(AppConfig.refreshEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                loadResources(true);
            }
        });
    }

    /**
     * 加载列表，refresh为true时从第一页重新加载，否则加载下一页
     */
    public void loadResources(boolean refresh){
        ResourceFilter filter = selectedFilter.getValue();
        if (filter==null)
            return;
        // Next-page requests are dropped while either load runs; a refresh is never blocked, and
        // its loadSeq increment makes the earlier in-flight response get ignored.
        if (!refresh&&(Boolean.TRUE.equals(refreshing.getValue())||Boolean.TRUE.equals(loadingMore.getValue())))
            return;

        if (refresh){
            pageIndex=0;
            loadSeq++;
        }
        final int seq = loadSeq;
        final MediatorLiveData<Boolean> loadingFlag = refresh? refreshing: loadingMore;
        loadingFlag.setValue(true);
        // pageIndex holds the last page that returned items, so with pageIndex 2 this requests
        // page 3.
        final int page = pageIndex+1;
        WebServiceClient.call(new ResourcesListReq(filter,page,100),true).addTo(resources, new Observer<ResourcesListRes>() {
            @Override
            public void onChanged(@Nullable ResourcesListRes res) {
                // The flag is cleared before the checks, so it also ends for failed, null or stale
                // responses.
                loadingFlag.setValue(false);
                if (res==null||!res.isSuccess()||seq!=loadSeq){
                    return;
                }
                List<ResResource> currPageData = res.Data;
                // pageIndex advances only when the page had items, so after an empty page the next
                // load asks for the same page again.
                if (currPageData !=null && currPageData.size()>0)
                    pageIndex = page; // 有新数据，才更新update

                // Page 1 replaces the list; later pages are added to the current list object,
                // which is then set again.
                if (page==1){
                    resources.setValue(currPageData);
                }else{
                    List<ResResource> list = resources.getValue();
                    if (list==null)
                        list = new ArrayList<>();
                    if (currPageData!=null)
                        list.addAll(currPageData);
                    resources.setValue(list);
                }
                // A short page ends paging: 37 items, or a null list, gives true, while exactly
                // 100 items gives false.
                noMore.postValue((currPageData==null||currPageData.size()< 100)?true:false);
            }
        });
    }

    @Override
    protected void onCleared() {
        AppConfig.refreshEvent.unregister(this);
        super.onCleared();
    }

    /**
     * All three setters need a filter to exist already, because the current value is used
     * directly; this one stores the string in timeScope.
     */
    public void setKeyword(String keyword){
        ResourceFilter filter = selectedFilter.getValue();
        filter.timeScope = keyword;
        selectedFilter.setValue(filter);
    }

    public void setTypeFilter(ResourcesConditionRes.Item type){
        ResourceFilter filter = selectedFilter.getValue();
        filter.creditType = type;
        selectedFilter.setValue(filter);
    }

    public void setStateFilter(Pair<Integer,String> selected){
        ResourceFilter filter = selectedFilter.getValue();
        filter.orderState = selected.first;
        selectedFilter.setValue(filter);
    }


    // 点击加载详情，PdfUrl不为空时通知界面
    public MediatorLiveData<Boolean> loadingDetail = new MediatorLiveData<>();
    /**
     * Taps are ignored while a detail request runs; the response is observed through getState(),
     * and nothing is emitted unless Data and its PdfUrl are present.
     */
    public void loadDetail(ResResource r){
        if (Boolean.TRUE.equals(loadingDetail.getValue()))
            return;
        loadingDetail.setValue(true);
        WebServiceClient.call(new ResourceDetailReq(r.OrderId),true).addTo(getState(), new Observer<ResourceDetailRes>() {
            @Override
            public void onChanged(@Nullable ResourceDetailRes res) {
                loadingDetail.setValue(false);
                if (res == null || !res.isSuccess() || res.Data == null || StringUtils.isEmpty(res.Data.PdfUrl))
                    return;

                emitState(new UiEvent(10,res.Data));
            }
        });
    }




}
