/*
 * Backs a goods listing screen: it loads a category's filter definitions, derives the initial
 * address and module selections from them, builds the filter adapter items, and pages goods and a
 * result count through repository LiveData sources. When the filters arrive, an observer seeds the
 * selections, rebuilds the items and loads page 1. Sort toggles and applyFilters reload page 1,
 * while loadGoods(false) appends the next page. The loading flag lets only one goods request run
 * at a time. reloadPending replays a filter change that was refused while a request was in flight.
 */
package com.elvelin.framework.good_list;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.widget.Toast;

import com.elvelin.framework.good_list.entity.AddNoticeWhenHasStockReq;
import com.elvelin.framework.good_list.entity.AddTrolleyReq;
import com.elvelin.framework.good_list.entity.City;
import com.elvelin.framework.good_list.entity.FilterModule;
import com.elvelin.framework.good_list.entity.FiltersReq;
import com.elvelin.framework.good_list.entity.FiltersRes;
import com.elvelin.framework.good_list.entity.GoodsCountReq;
import com.elvelin.framework.good_list.entity.GoodsCountRes;
import com.elvelin.framework.good_list.entity.GoodsListReq;
import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.good_list.entity.Province;
import com.elvelin.framework.good_list.entity.SelectedModule;
import com.elvelin.framework.good_list.repo.IGoodsListRepo;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util2.DelayedAction;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsListVM extends AndroidViewModel {

    IGoodsListRepo repo;

    /**
     * Last page number that returned goods, or 0 after an empty first page; a next-page load asks
     * for currentPage + 1.
     */
    public int currentPage;
    public String categoryId;
    /**
     * Any value other than 0, 2 or 3 makes buildSort return null, so the request carries no sort.
     */
    public MediatorLiveData<Integer> sortType = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> sortDescending = new MediatorLiveData<>();
    public MediatorLiveData<GoodsListReq.PriceRange> priceRange = new MediatorLiveData<>();
    public MediatorLiveData<List<SelectedModule>> selectedModules = new MediatorLiveData<>();
    public MediatorLiveData<Pair<Province, City>> selectedAddress = new MediatorLiveData<>();

    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> refreshing = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> hasMore = new MediatorLiveData<>();
    public MediatorLiveData<List<GoodsListRes.Good>> goodsList = new MediatorLiveData<>();
    public MediatorLiveData<Integer> goodsCount = new MediatorLiveData<>();

    public MediatorLiveData<FiltersRes.Data> filtersData = new MediatorLiveData<>();
    public MediatorLiveData<List<FilterAdapterItem>> filterItems = new MediatorLiveData<>();

    DelayedAction refreshDelay;

    /**
     * Set by markFiltersDirty and consumed by applyPendingFilters to decide between applying and
     * discarding the edited filter items.
     */
    boolean filtersDirty;

    /**
     * True when applyFilters could not start a load because one was already running; the running
     * request's callback then drops its result and reloads page 1.
     */
    boolean reloadPending;

    public GoodsListVM(@NonNull Application application, IGoodsListRepo repo, final String id1, final String id2, String categoryId) {
        super(application);
        this.repo = repo;
        this.categoryId = categoryId;

        // Both sort values must be non-null here, because requestGoods refuses to load when either
        // is null.
        sortType.setValue(0);
        sortDescending.setValue(false);
        priceRange.setValue(null);

        // triggerRefresh schedules loadGoodsCount through this action instead of calling it
        // directly; 500 is passed to DelayedAction as given.
        refreshDelay = new DelayedAction(new Runnable() {
            @Override
            public void run() {
                loadGoodsCount();
            }
        }, 500);

        // A null or failing filters response only shows a toast and leaves filtersData unset, so
        // the observer below never runs and no goods are loaded.
        filtersData.addSource(repo.getFilters(new FiltersReq(categoryId, id1, id2)), new Observer<FiltersRes>() {
            @Override
            public void onChanged(@Nullable FiltersRes res) {
                if (res == null) {
                    ToastUtils.showToast(R.string.dataerr);
                    return;
                }
                if (!res.isSuccess()) {
                    ToastUtils.showMessage(res.Message);
                    return;
                }

                if (res.Data != null && res.Data.ModuleData != null && res.Data.ModuleData.size() > 0) {
                    // Orders modules ascending by their sort field, so modules with sort 3, 1, 2
                    // end up as 1, 2, 3; this order is reused when the filter items are built.
                    Collections.sort(res.Data.ModuleData, new Comparator<FilterModule>() {
                        @Override
                        public int compare(FilterModule o1, FilterModule o2) {
                            return o1.sort - o2.sort;
                        }
                    });
                }

                filtersData.setValue(res.Data);
            }
        });

        // Runs for every filtersData value; a response with null Data clears both selections and
        // returns before any goods load.
        filtersData.observeForever(new Observer<FiltersRes.Data>() {
            @Override
            public void onChanged(@Nullable FiltersRes.Data data) {
                if (data == null) {
                    selectedAddress.setValue(null);
                    selectedModules.setValue(null);
                    return;
                }

                // The default address is the first province with its first city; when either list
                // is empty, selectedAddress keeps its previous value, which is initially null.
                if (data.addressData != null && data.addressData.size() > 0) {
                    Province province = data.addressData.get(0);
                    if (province != null && province.cityData != null && province.cityData.size() > 0) {
                        City city = province.cityData.get(0);
                        selectedAddress.setValue(new Pair<>(province, city));
                    }
                }

                ArrayList<SelectedModule> list = new ArrayList<>();
                if (data.ModuleData != null) {
                    for (FilterModule module : data.ModuleData) {
                        // id1 preselects module type 1 and id2 preselects type 2, but only when
                        // that id is one of the module's values; for example, id1 "5" with a value
                        // "5" in type 1 adds Module(1, ["5"]), not expanded.
                        if (module.Module == 1 && StringUtils.isNotEmpty(id1)) {
                            for (FilterModule.ModuleValue value : module.Data) {
                                if (value.value.equals(id1)) {
                                    list.add(new SelectedModule(new GoodsListReq.Module(1, Arrays.asList(id1)), false));
                                    break;
                                }
                            }
                        } else if (module.Module == 2 && StringUtils.isNotEmpty(id2)) {
                            for (FilterModule.ModuleValue value : module.Data) {
                                if (value.value.equals(id2)) {
                                    list.add(new SelectedModule(new GoodsListReq.Module(2, Arrays.asList(id2)), false));
                                    break;
                                }
                            }
                        }
                    }
                }
                selectedModules.setValue(list);

                // Must run after selectedModules is set, because buildFilterItems iterates that
                // list for every module.
                rebuildFilterItems();

                loadGoods(true);
            }
        });

    }
    public void setLoading(boolean value) {
        loading.setValue(value);
    }
    public MediatorLiveData<Boolean> getLoading(){
        return loading;
    }

    public void rebuildFilterItems() {
        buildFilterItems(priceRange.getValue(), filtersData.getValue(), selectedModules.getValue(), selectedAddress.getValue());
    }

    /**
     * Items come in a fixed order: the address item (only when an address is selected), the price
     * item (always), then one item per module in sorted order, each paired with the selection that
     * has the same Module id or with null.
     */
    private void buildFilterItems(GoodsListReq.PriceRange priceRange, FiltersRes.Data filtersData, List<SelectedModule> selectedModules, Pair<Province, City> selectedAddress) {
        List<FilterAdapterItem> list = new ArrayList<>();
        if (selectedAddress != null) {
            list.add(new AddressFilterItem(filtersData.addressData, selectedAddress));
        }
        list.add(new PriceFilterItem(priceRange,
                filtersData == null ? null : filtersData.PriceRange));

        if (filtersData != null && filtersData.ModuleData != null && filtersData.ModuleData.size() > 0) {
            for (FilterModule module : filtersData.ModuleData) {
                SelectedModule selected = null;
                // selectedModules is iterated directly, so it has to be non-null whenever modules
                // exist; the constructor observer sets it before calling here.
                for (SelectedModule candidate : selectedModules) {
                    if (module.Module == candidate.module.Module) {
                        selected = candidate;
                        break;
                    }
                }
                list.add(new ModuleFilterItem(module, selected));
            }
        }
        filterItems.setValue(list);
    }

    /**
     * Returns false when no request was started. For example, with currentPage 2 a next-page call
     * asks for page 3, while first always asks for page 1.
     */
    public boolean loadGoods(boolean first) {
        return requestGoods(sortType.getValue(),
                sortDescending.getValue(),
                priceRange.getValue(),
                buildModuleRequests(),
                selectedAddress.getValue(),
                first ? 1 : currentPage + 1);
    }

    @Nullable
    private List<GoodsListReq.Module> buildModuleRequests() {
        List<GoodsListReq.Module> modules;
        List<SelectedModule> list = selectedModules.getValue();
        if (list == null) {
            modules = null;
        } else {
            modules = new ArrayList<>(list.size());
            for (SelectedModule sm : list) {
                modules.add(sm.module);
            }
        }
        return modules;
    }

    private boolean requestGoods(Integer sortType, Boolean sortDescending, GoodsListReq.PriceRange priceRange, List<GoodsListReq.Module> modules, Pair<Province, City> selectedAddress, final int page) {

        if (sortType == null || sortDescending == null) {
            return false;
        }

        // Refuses to start while a request is in flight, so page loads and reloads never overlap.
        Boolean value = loading.getValue();
        if (value != null && value) {
            return false;
        }

        setLoading(true);
        // The source is observed through goodsList, so under MediatorLiveData rules it only
        // delivers while goodsList has an active observer.
        final LiveData<GoodsListRes> source = repo.getGoodsList(buildGoodsListReq(sortType, sortDescending, priceRange, modules, selectedAddress, page));
        goodsList.addSource(source, new Observer<GoodsListRes>() {
            @Override
            public void onChanged(@Nullable GoodsListRes res) {
                // Removing the source after its first value keeps later emissions from re-running
                // this callback. Clearing loading before the checks means a failed response does
                // not block further loads.
                goodsList.removeSource(source);
                setLoading(false);
                // The response belongs to the filters that were in effect before the refused
                // applyFilters, so it is discarded and page 1 is requested again with the new
                // state.
                if (reloadPending) {
                    reloadPending = false;
                    loadGoods(true);
                    return;
                }
                if (res == null) {
                    ToastUtils.showToast(R.string.dataerr);
                    return;
                }
                if (!res.isSuccess()) {
                    ToastUtils.showMessage(res.Message);
                    return;
                }

                List<GoodsListRes.Good> list = res.Data;

                // currentPage advances only when the page returned goods; an empty or null page 1
                // resets it to 0. With currentPage 2 and an empty page 3, currentPage stays 2, so
                // the next load asks for page 3 again.
                if (list != null && list.size() > 0) {
                    currentPage = page;
                } else if (page == 1) {
                    currentPage = 0;
                }

                // Page 1 replaces the list. Later pages append to the existing list in place and
                // set it again so that observers are notified. A later page with null data
                // re-emits the list unchanged.
                if (list != null) {
                    if (page == 1) {
                        goodsList.setValue(list);
                    }  else {
                        List<GoodsListRes.Good> dataList = goodsList.getValue();
                        dataList.addAll(list);
                        goodsList.setValue(dataList);
                    }
                } else {
                    if (page == 1) {
                        goodsList.setValue(list);
                    } else {
                        List<GoodsListRes.Good> dataList = goodsList.getValue();
                        goodsList.setValue(dataList);
                    }
                }
            }
        });
        return true;
    }

    private GoodsListReq buildGoodsListReq(int sortType, boolean sortDescending, GoodsListReq.PriceRange priceRange, List<GoodsListReq.Module> modules, Pair<Province, City> selectedAddress, int page) {
        GoodsListReq.Sort sort = buildSort(sortType, sortDescending);
        // A missing price range is sent as PriceRange(0, 0); the page size is fixed at 40.
        if (priceRange == null) {
            priceRange = new GoodsListReq.PriceRange(0, 0);
        }
        GoodsListReq.Address address = new GoodsListReq.Address(selectedAddress);

        return new GoodsListReq(
                categoryId,
                page,
                40,
                address,
                sort,
                priceRange,
                modules
        );
    }

    // sortType 0 is the default order, 2 and 3 are the two price orders
    private GoodsListReq.Sort buildSort(int sortType, boolean sortDescending) {
        GoodsListReq.Sort sort;
        if (sortType == 0) {
            sort = GoodsListReq.Sort.common(sortDescending);
        } else if (sortType == 2 || sortType == 3) {
            // price receives true for type 2 and false for type 3; direction comes separately from
            // sortDescending.
            sort = GoodsListReq.Sort.price(sortType == 2, sortDescending);
        } else {
            sort = null;
        }
        return sort;
    }

    /**
     * Ignored while loading, and reloads only when the id actually changes.
     */
    public void setCategoryId(String categoryId) {
        Boolean value = loading.getValue();
        if (value != null && value) {
            return;
        }

        if (!StringUtils.equals(this.categoryId, categoryId)) {
            this.categoryId = categoryId;
            loadGoods(true);
        }
    }

    /**
     * Reloads only if the sort was not already 0; the descending flag is left as it is.
     */
    public void resetSort() {
        Boolean value = loading.getValue();
        if (value != null && value) {
            return;
        }

        Integer type = sortType.getValue();
        if (type == null) {
            return;
        }

        if (type != 0) {
            sortType.setValue(0);
            loadGoods(true);
        }
    }

    /**
     * Type 2 switches to 3, and any other type, including 0, switches to 2; page 1 is always
     * reloaded.
     */
    public void togglePriceSort() {
        Boolean value = loading.getValue();
        if (value != null && value) {
            return;
        }

        Integer type = sortType.getValue();
        if (type == null) {
            return;
        }

        if (type == 2) {
            sortType.setValue(3);
        } else {
            sortType.setValue(2);
        }
        loadGoods(true);
    }

    /**
     * A null flag is treated as false, so the first toggle makes it true.
     */
    public void toggleSortDescending() {
        Boolean value = loading.getValue();
        if (value != null && value) {
            return;
        }

        Boolean descending = sortDescending.getValue();
        sortDescending.setValue(descending == null || !descending);
        loadGoods(true);
    }

    /**
     * On success, sends the refresh broadcast and shows a short success toast; null and failed
     * responses show the same error toasts as the loads.
     */
    public void addToCart(final GoodsListRes.Good good) {
        repo.addTrolley(new AddTrolleyReq(good)).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                if (response == null) {
                    ToastUtils.showToast(R.string.dataerr);
                    return;
                }
                if (!response.isSuccess()) {
                    ToastUtils.showMessage(response.Message);
                    return;
                }

                Application application = getApplication();
                application.sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                Toast.makeText(application, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server message is shown whether or not the response reports success; only a null
     * response gets the generic error toast.
     */
    public void requestStockNotice(GoodsListRes.Good good) {
        repo.onAddNoticeWhenHasStock(new AddNoticeWhenHasStockReq(good)).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                if (response == null) {
                    ToastUtils.showToast(R.string.dataerr);
                    return;
                }

                ToastUtils.showMessage(response.Message);
            }
        });
    }

    /**
     * Commits the user's edits from the current filter items: type 0 gives the address, type 1 the
     * price range, and each type 2 item with at least one selected value gives a module with those
     * values and its expanded state. Types that are missing leave their selection null, so a list
     * with no address item clears the address.
     */
    public void applyFilters() {
        List<FilterAdapterItem> items = filterItems.getValue();
        if (items != null) {
            List<SelectedModule> selectedModules = new ArrayList<>();
            Pair<Province, City> pair = null;
            GoodsListReq.PriceRange range = null;
            for (FilterAdapterItem item : items) {
                if (item.getType() == 0) {
                    pair = ((AddressFilterItem) item).selectedAddress;
                } else if (item.getType() == 1) {
                    range = ((PriceFilterItem) item).selectedRange;
                } else if (item.getType() == 2) {
                    ModuleFilterItem moduleFilterItem = (ModuleFilterItem) item;
                    if (moduleFilterItem.selectedValues != null && moduleFilterItem.selectedValues.size() > 0) {
                        GoodsListReq.Module module = new GoodsListReq.Module();
                        module.Module = moduleFilterItem.module.Module;
                        module.Data = new ArrayList<>();
                        for (FilterModule.ModuleValue moduleValue : moduleFilterItem.selectedValues) {
                            module.Data.add(moduleValue.value);
                        }
                        selectedModules.add(new SelectedModule(module, moduleFilterItem.expanded));
                    }
                }
            }

            this.selectedAddress.setValue(pair);
            priceRange.setValue(range);
            this.selectedModules.setValue(selectedModules);
            // When the load is refused because one is running, reloadPending makes that request's
            // callback reload with these filters. A refusal for a null sort leaves reloadPending
            // false.
            if (!loadGoods(true)) {
                reloadPending = Boolean.TRUE.equals(loading.getValue());
            }
        }
    }

    /**
     * When no edit was marked, the items are rebuilt from the committed selections, which drops
     * any uncommitted changes held in the old items.
     */
    public void applyPendingFilters() {
        if (filtersDirty) {
            applyFilters();
            filtersDirty = false;
        } else {
            rebuildFilterItems();
        }
    }

    public void markFiltersDirty() {
        filtersDirty = true;
    }

    public void triggerRefresh() {
        refreshDelay.schedule();
    }

    /**
     * Counts goods for the committed state rather than the filter items, without a page, and
     * passes the price range as it is, possibly null, unlike the goods request.
     */
    private void loadGoodsCount() {
        final LiveData<GoodsCountRes> source = repo.getGoodsCount(new GoodsCountReq(
                categoryId,
                new GoodsListReq.Address(selectedAddress.getValue()),
                buildSort(sortType.getValue(), sortDescending.getValue()),
                priceRange.getValue(),
                buildModuleRequests()
        ));
        goodsCount.addSource(source, new Observer<GoodsCountRes>() {
            @Override
            public void onChanged(@Nullable GoodsCountRes res) {
                // One-shot, like the goods source; null Data sets the count to null.
                goodsCount.removeSource(source);
                if (res == null) {
                    ToastUtils.showToast(R.string.dataerr);
                    return;
                }
                if (!res.isSuccess()) {
                    ToastUtils.showMessage(res.Message);
                    return;
                }

                goodsCount.setValue(res.Data == null ? null:res.Data.number);
            }
        });
    }

}
