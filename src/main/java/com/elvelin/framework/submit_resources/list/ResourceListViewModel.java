/*
 * Backs a paged, filterable list of submitted resources, plus a detail lookup for a single item.
 * The constructor wires a reactive chain. The type-options request fills typeOptionsLD, each
 * emission there builds a fresh default filter in filterLD, and each filter emission or app-wide
 * refresh event calls loadResources(true). Because these are MediatorLiveData sources, the chain
 * only runs while resourceListLD has an active observer. loadResources fetches 100 rows per page
 * and uses loadGeneration to drop responses from superseded loads; the setters change the current
 * filter and re-emit it to trigger a reload, and loadDetail forwards a fetched item as an
 * ActionEvent.
 */
package com.elvelin.framework.submit_resources.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import base.ActionEvent;
import base.BaseViewModel;
import events.AppEvents;
import request.RequestSender;
import com.elvelin.framework.webservices.ApiCallbacks;

import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.detail.ResourceDetailReq;
import com.elvelin.framework.submit_resources.detail.ResourceDetailRes;
import com.elvelin.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceListViewModel extends BaseViewModel {
    public MediatorLiveData<List<Pair<Integer, String>>> statusOptionsLD = new MediatorLiveData<>();
    public MediatorLiveData<List<ResourcesConditionRes.Item>> typeOptionsLD = new MediatorLiveData<>();
    /**
     * Index 0 is the time scope put into every filter built from new type options; setRemark can
     * later replace it with any text.
     */
    public String[] periodNames = {"\u5168\u90e8", "\u6700\u8fd1\u4e00\u4e2a\u6708", "\u6700\u8fd1\u4e09\u4e2a\u6708",
            "\u6700\u8fd1\u534a\u5e74", "\u6700\u8fd1\u4e00\u5e74"};
    public MediatorLiveData<ResourceFilter> filterLD = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loadingLD = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loadingMoreLD = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> detailLoadingLD = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> hasMoreLD = new MediatorLiveData<>();
    public MediatorLiveData<List<ResResource>> resourceListLD = new MediatorLiveData<>();
    /**
     * Last page number that returned rows, 0 before any; the next request always asks for
     * pageIndex + 1.
     */
    public int pageIndex;
    /**
     * Incremented by every first-page load; each request captures the current value, and a
     * response whose captured value no longer matches is ignored.
     */
    private int loadGeneration;

    public ResourceListViewModel(@NonNull Application app) {
        super(app);
        // Five state-code and label pairs, kept in the order added here.
        List<Pair<Integer, String>> statusOptions = new ArrayList<>(5);
        statusOptions.add(new Pair<>(ResourceFilter.STATE_SAVED, "\u5df2\u4fdd\u5b58"));
        statusOptions.add(new Pair<>(ResourceFilter.STATE_PENDING, "\u5f85\u5ba1\u6838"));
        statusOptions.add(new Pair<>(ResourceFilter.STATE_APPROVED, "\u5ba1\u6838\u6210\u529f"));
        statusOptions.add(new Pair<>(ResourceFilter.STATE_REJECTED, "\u5ba1\u6838\u5931\u8d25"));
        statusOptions.add(new Pair<>(ResourceFilter.STATE_CANCELLED, "\u5df2\u6ce8\u9500"));
        statusOptionsLD.setValue(statusOptions);
        typeOptionsLD.addSource(RequestSender.send(new CreditTypeRequest(), false), new ApiCallbacks.ResponseCallback<ResourcesConditionRes>() {
            @Override
            public void onResponse(ResourcesConditionRes resource) {
                handleConditions(resource);
            }

            void handleConditions(ResourcesConditionRes resource) {
                // A missing Data list becomes empty, so the entry prepended below still yields a
                // one-element list and a default filter can still be built.
                if (resource.Data == null) resource.Data = new ArrayList<>();
                ResourcesConditionRes.Item item = new ResourcesConditionRes.Item();
                // This synthetic entry with type -1 sits at index 0, which is the item
                // applyFirstType places in the default filter.
                item.type = -1;
                item.typeName = "\u5168\u90e8";
                resource.Data.add(0, item);
                typeOptionsLD.setValue(resource.Data);
            }
        });
        // Every type-options emission replaces the whole filter, discarding any earlier status,
        // type or time choice.
        filterLD.addSource(typeOptionsLD, new Observer<List<ResourcesConditionRes.Item>>() {
            @Override
            public void onChanged(List<ResourcesConditionRes.Item> itemList) {
                applyFirstType(itemList);
            }

            void applyFirstType(List<ResourcesConditionRes.Item> itemList) {
                if (itemList != null && itemList.size() > 0) {
                    filterLD.setValue(new ResourceFilter(ResourceFilter.STATE_SAVED, itemList.get(0), periodNames[0]));
                }
            }
        });

        // Any filter emission restarts from page 1, including the setters re-emitting the same
        // object.
        resourceListLD.addSource(filterLD, new Observer<ResourceFilter>() {
            @Override
            public void onChanged(ResourceFilter filter) {
                reloadOnFilter(filter);
            }

            void reloadOnFilter(ResourceFilter filter) {
                loadResources(true);
            }
        });

        // Registered with this instance as key so onCleared can unregister it.
        resourceListLD.addSource(AppEvents.refresh.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                reloadOnRefresh(event);
            }

            void reloadOnRefresh(Boolean event) {
                loadResources(true);
            }
        });
    }

    @Override
    public void onCleared() {
        AppEvents.refresh.unregister(this);
        super.onCleared();
    }

    /**
     * first=true restarts at page 1 and replaces the list; first=false requests the next page and
     * appends it. Nothing happens until filterLD holds a filter.
     */
    public void loadResources(boolean first) {
        ResourceFilter filter = filterLD.getValue();
        if (filter == null) return;
        // Load-more calls are dropped while either load is in flight; first-page calls always
        // proceed, and the generation bump makes any older response be ignored.
        if (!first) {
            if (Boolean.TRUE.equals(loadingLD.getValue())
                    || Boolean.TRUE.equals(loadingMoreLD.getValue())) return;
        }
        if (first) {
            pageIndex = 0;
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // A first load toggles loadingLD and a load-more toggles loadingMoreLD.
        MediatorLiveData<Boolean> targetLD = first ? loadingLD : loadingMoreLD;
        targetLD.setValue(true);
        // Example: after a non-empty first page pageIndex is 1, so a load-more asks for page 2
        // with a page size of 100.
        final int nextPage = pageIndex + 1;
        RequestSender.send(new ResourcesListReq(filter, nextPage, 100), true).addTo(resourceListLD,
                new Observer<ResourcesListRes>() {
                    @Override
                    public void onChanged(ResourcesListRes res) {
                        onListLoaded(res);
                    }

                    void onListLoaded(ResourcesListRes res) {
                        // Cleared before the checks, so a failed or stale response still ends its
                        // loading state.
                        targetLD.setValue(false);
                        // Example: a load-more captures generation 3, then a filter change raises
                        // it to 4; when that page-2 response arrives, 3 != 4 and it is discarded.
                        if (res == null || !res.isSuccess() || generation != loadGeneration) return;
                        List<ResResource> content = res.Data;
                        // pageIndex only advances on a non-empty page, so after an empty page the
                        // next load-more asks for the same page again.
                        if (content != null && content.size() > 0) {
                            pageIndex = nextPage;
                        }
                        // Page 1 replaces the list, possibly with null; later pages are appended
                        // to the current list in place, which is then set again so observers are
                        // notified.
                        if (nextPage == 1) {
                            resourceListLD.setValue(content);
                        } else {
                            List<ResResource> oldData = resourceListLD.getValue();
                            if (content != null) oldData.addAll(content);
                            resourceListLD.setValue(oldData);
                        }
                        // True when the response had a full page of 100 rows.
                        hasMoreLD.postValue(content != null && content.size() >= 100);
                    }
                });
    }

    /**
     * detailLoadingLD acts as a single-flight guard: calls made while a detail request is pending
     * are ignored.
     */
    public void loadDetail(ResResource resource) {
        if (Boolean.TRUE.equals(detailLoadingLD.getValue())) return;
        detailLoadingLD.setValue(true);
        RequestSender.send(new ResourceDetailReq(resource.OrderId), true).addTo(getEvents(),
                new Observer<ResourceDetailRes>() {
                    @Override
                    public void onChanged(ResourceDetailRes res) {
                        onDetailLoaded(res);
                    }

                    void onDetailLoaded(ResourceDetailRes res) {
                        detailLoadingLD.setValue(false);
                        if (res == null || !res.isSuccess()) return;
                        // Only a successful response with a non-empty PdfUrl produces an event;
                        // any other response just clears the loading flag.
                        if (res.Data == null || StringUtil.isEmpty(res.Data.PdfUrl)) return;
                        handleDetailResult(ResourceListViewModel.this, new ActionEvent(10, res.Data));
                    }
                });
    }


    /**
     * Stores the given text as the filter's time scope and re-emits the same object, which
     * triggers a page-1 reload. filterLD must already hold a filter.
     */
    public void setRemark(String text) {
        ResourceFilter filter = filterLD.getValue();
        filter.timeScope = text;
        filterLD.postValue(filter);
    }

    /**
     * Same pattern for the state code in status.first. setValue delivers synchronously and must
     * run on the main thread, while the other two setters use postValue.
     */
    public void setStatus(Pair<Integer, String> status) {
        ResourceFilter filter = filterLD.getValue();
        filter.orderState = status.first;
        filterLD.setValue(filter);
    }

    public void setType(ResourcesConditionRes.Item item) {
        ResourceFilter filter = filterLD.getValue();
        filter.creditType = item;
        filterLD.postValue(filter);
    }

    /**
     * Routes the event through the given view model's sendEvent.
     */
    public static void handleDetailResult(ResourceListViewModel handler, ActionEvent event) {
        handler.sendEvent(event);
    }
}
