/*
 * Holds a paged order list filtered by status tab, date/business filter and keyword, and loads the
 * next page on request. A change of tab, filter or keyword, and several app-wide events, all go
 * through scheduleRefresh, which posts one refresh on a Handler so triggers in a row fetch once.
 * refresh advances loadGeneration, and loadOrders captures it so that late responses of superseded
 * requests are dropped. page and lastRequestedState change only when a response is accepted. A
 * successful cancel posts an app event that in turn reloads the list.
 */
package com.elvelin.framework.ui22.order.list;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.order.batch_action.CancelBatchOrderReq;
import com.elvelin.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import events.AppEvents;
import request.RequestSender;
import base.BaseViewModel;

public class OrderListViewModel extends BaseViewModel {
    /**
     * Filled only by loadBusinesses, which the constructor skips when skipEmptySearch is true; a
     * failed response leaves the previous value.
     */
    public MediatorLiveData<List<OrderBusinessesRes.Business>> businessesLiveData = new MediatorLiveData<>();
    public MutableLiveData<OrderReqState> stateLiveData = new MutableLiveData<>();
    /**
     * The tab whose data is on screen, set only when a response is accepted, so it can lag behind
     * stateLiveData while a request is in flight.
     */
    public MutableLiveData<OrderReqState> lastRequestedState = new MutableLiveData<>();
    public MutableLiveData<DateFilterData> dateFilterLiveData = new MutableLiveData<>();
    public MutableLiveData<String> keywordLiveData = new MutableLiveData<>();
    public MediatorLiveData<List<OrderListRes.Order>> listLiveData = new MediatorLiveData<>();
    public MutableLiveData<LoadState> loadStateLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> cancelLoadingLiveData = new MutableLiveData<>();
    /**
     * When true, an empty keyword shows an empty list without sending a request, and businesses
     * are not loaded.
     */
    public final boolean skipEmptySearch;
    /**
     * Last page number accepted from the server; loadMore asks for page + 1.
     */
    public int page;
    public boolean noMore;
    // Advanced by every refresh, so responses of requests sent before it are ignored.
    private int loadGeneration;
    public List<OrderReqState> stateList;

    public OrderListViewModel(Application application, boolean isWaitReceive, int tab, boolean skipEmptySearch) {
        super(application);
        this.skipEmptySearch = skipEmptySearch;
        stateList = new ArrayList<>(isWaitReceive ? 2 : 7);
        if (isWaitReceive) {
            stateList.add(OrderReqState.TO_RECEIVE);
            stateList.add(OrderReqState.RECEIVED);
        } else {
            stateList.add(OrderReqState.ALL);
            stateList.add(OrderReqState.TO_PAY);
            stateList.add(OrderReqState.TO_CONFIRM);
            stateList.add(OrderReqState.HANDLING);
            stateList.add(OrderReqState.TO_RECEIVE);
            stateList.add(OrderReqState.RECEIVED);
            stateList.add(OrderReqState.CANCELD);
        }
        // Picks the tab whose reqState equals the requested tab. In wait-receive mode a tab for
        // CANCELD is not in the list, so it falls back to the first entry, TO_RECEIVE.
        OrderReqState yesTab = null;
        for (OrderReqState state : stateList) {
            if (state.reqState == tab) {
                yesTab = state;
                break;
            }
        }
        if (yesTab == null) {
            yesTab = stateList.get(0);
        }
        // This is set before the sources are added. MediatorLiveData observes its sources only
        // once listLiveData has an active observer, and it then delivers this value, which
        // triggers the first load.
        stateLiveData.setValue(yesTab);

        listLiveData.addSource(stateLiveData, new Observer<OrderReqState>() {
            @Override
            public void onChanged(OrderReqState orderReqState) {
                scheduleRefresh();
            }
        });
        listLiveData.addSource(dateFilterLiveData, new Observer<DateFilterData>() {
            @Override
            public void onChanged(DateFilterData dateFilterData) {
                scheduleRefresh();
            }
        });
        listLiveData.addSource(keywordLiveData, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                scheduleRefresh();
            }
        });
        listLiveData.addSource(AppEvents.appEventBus.observe(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                scheduleRefresh();
            }
        });
        listLiveData.addSource(AppEvents.confirmStateEvent.observe(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A confirm event matters only to the TO_CONFIRM tab; other tabs ignore it.
                if (stateLiveData.getValue() == OrderReqState.TO_CONFIRM) {
                    scheduleRefresh();
                }
            }
        });
        listLiveData.addSource(AppEvents.orderStateStore.observe(this), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (stateLiveData.getValue() == OrderReqState.ALL || stateLiveData.getValue() == OrderReqState.TO_RECEIVE) {
                    scheduleRefresh();
                }
            }
        });
        if (!skipEmptySearch) {
            loadBusinesses();
        }
    }

    @Override
    public void onCleared() {
        // Removes the registrations made in the constructor with this view model as key.
        AppEvents.confirmStateEvent.unregister(this);
        AppEvents.appEventBus.unregister(this);
        AppEvents.orderStateStore.unregister(this);
        super.onCleared();
    }

    public void cancelBatchOrder(String parentId) {
        // On success, appEventBus receives true, which the constructor's source turns into a
        // refresh. On failure, only the loading flag is cleared.
        cancelLoadingLiveData.setValue(true);
        RequestSender.send(new CancelBatchOrderReq(parentId)).attachTo(listLiveData, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                cancelLoadingLiveData.setValue(false);
                if (baseResponse != null && baseResponse.isSuccess()) {
                    AppEvents.appEventBus.post(true);
                }
            }
        });
    }

    public void cancelOrder(String id) {
        cancelLoadingLiveData.setValue(true);
        RequestSender.send(new CancelOrderReq(id)).attachTo(listLiveData, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                cancelLoadingLiveData.setValue(false);
                if (baseResponse != null && baseResponse.isSuccess()) {
                    AppEvents.appEventBus.post(true);
                }
            }
        });
    }

    public final void loadBusinesses() {
        RequestSender.send(new OrderBusinessesReq()).attachTo(businessesLiveData, new Observer<OrderBusinessesRes>() {
            @Override
            public void onChanged(OrderBusinessesRes res) {
                if (res != null && res.isSuccess()) {
                    businessesLiveData.setValue(res.Data);
                }
            }
        });
    }

    public void loadOrders(final int page, final OrderReqState state, DateFilterData dateFilterData, String keyword) {
        // Page 1 means a fresh load (LOADING_INIT); any higher page is LOADING_MORE.
        loadStateLiveData.setValue(page == 1 ? LoadState.LOADING_INIT : LoadState.LOADING_MORE);
        int reqState = state.reqState;
        // With no filter, or no start or end date, null is sent for that bound.
        String start = dateFilterData != null && dateFilterData.caculatedStart != null ? OrderFilterDialog.formatDate(dateFilterData.caculatedStart) : null;
        String end = dateFilterData != null && dateFilterData.caculatedEnd != null ? OrderFilterDialog.formatDate(dateFilterData.caculatedEnd) : null;
        String businessId = dateFilterData != null && dateFilterData.business != null ? dateFilterData.business.value : null;
        // Captured so the callback can tell whether a refresh happened after this request was
        // sent.
        final int generation = loadGeneration;
        RequestSender.send(new OrderListReq(reqState, page, 20, start, end, businessId, keyword)).attachTo(listLiveData, new Observer<OrderListRes>() {
            @Override
            public void onChanged(OrderListRes res) {
                // Example: a request is sent at generation 3, then the keyword changes and refresh
                // moves it to 4; the late response for 3 is ignored. loadMore does not advance the
                // generation, so a page still loading when a refresh happens is dropped too.
                if (generation != loadGeneration) {
                    return;
                }
                if (res != null && res.isSuccess() && res.Data != null) {
                    lastRequestedState.setValue(state);
                    OrderListViewModel.this.page = page;
                    List<OrderListRes.Order> orders = res.Data.OrderList;
                    // Page 1 replaces the list. Later pages append to a copy, so observers receive
                    // a new list instance rather than a mutated one.
                    if (page == 1) {
                        listLiveData.setValue(orders);
                    } else {
                        if (orders != null) {
                            ArrayList<OrderListRes.Order> newList = new ArrayList<>(listLiveData.getValue());
                            newList.addAll(orders);
                            listLiveData.setValue(newList);
                        }
                    }
                    // IsTurnThePage false means the server has no further pages.
                    noMore = !res.Data.IsTurnThePage;
                }
                // This also runs on failure, reusing the previous noMore. Because page was not
                // advanced, the next loadMore asks for the same page again.
                loadStateLiveData.setValue(noMore ? LoadState.NORMAL_NO_MORE : LoadState.NORMAL_HAS_MORE);
            }
        });
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the view model,
     * which must have a Looper.
     */
    public Handler handler = new Handler();
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void refresh() {
        loadGeneration++;
        // Search mode with no keyword clears the list to null and reports no more pages instead of
        // querying.
        if (skipEmptySearch && StringUtil.isEmpty(keywordLiveData.getValue())) {
            noMore = true;
            loadStateLiveData.setValue(LoadState.NORMAL_NO_MORE);
            listLiveData.setValue(null);
            return;
        }
        loadOrders(1, stateLiveData.getValue(), dateFilterLiveData.getValue(), keywordLiveData.getValue());
    }

    public void loadMore() {
        // Uses the current tab and filters together with the last accepted page.
        loadOrders(page + 1, stateLiveData.getValue(), dateFilterLiveData.getValue(), keywordLiveData.getValue());
    }

    // Collapses several triggers in a row into a single refresh
    public void scheduleRefresh() {
        // Example: if the tab and the keyword change in the same main-thread turn, the first post
        // is removed and only one refresh runs.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }
}
