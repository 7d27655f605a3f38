/*
 * Holds the state of a goods list screen and sends its requests. Sort, price range, module filters
 * and address are MediatorLiveData fields, and a change of address or applied filters reloads the
 * list from page 1. On construction it fetches filter metadata, which yields the initial
 * selectedFilters, and provinces, which yield the initial address, so the first goods load waits
 * for both. The UI edits filterItems rows, and collectSelectedFilters copies them back into
 * priceRange and selectedFilters. Pages load one at a time, guarded by goodsLoading, and the
 * matching count is fetched separately.
 */
package com.elvelin.framework.good_list;

import android.app.Application;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.App;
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
import com.elvelin.framework.good_list.entity.ModuleSelection;
import com.elvelin.framework.good_list.entity.Province;
import com.elvelin.framework.good_list.repo.IGoodsListRepo;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import events.AppEvents;
import base.ActionEvent;
import base.BaseViewModel;
import debounce.Debouncer;
import request.RequestSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsListViewModel extends BaseViewModel {

    /** 预设的模块 1 筛选值 */
    public String presetValue1;
    /** 预设的模块 2 筛选值 */
    public String presetValue2;
    /** 任一预设值为空时，不预选模块 1/2 */
    public boolean presetIncomplete;

    /**
     * Province list from the last successful province answer; it can be empty or null when that
     * answer had no data.
     */
    public List provinces;
    /**
     * Sent with the filters, goods list and goods count requests; changeArea replaces it and
     * reloads.
     */
    public String areaCode;
    /**
     * Last page that returned goods, or 0 after an empty first page; reloadGoods(false) asks for
     * pageIndex + 1.
     */
    public int pageIndex;
    
    // 防抖器
    public Debouncer refreshDebouncer;
    
    // ═══════════════════════════════════════════════════════════════
    // State Management (聚合所有业务 LiveData)
    // ═══════════════════════════════════════════════════════════════

    // ───────── Sort & Price ─────────
    public MediatorLiveData<Integer> sortType = new MediatorLiveData<>();
    /**
     * Passed to both kinds of sort in buildSort; toggleSortOrder flips it.
     */
    public MediatorLiveData<Boolean> sortFlag = new MediatorLiveData<>();
    /**
     * Applied price range; null means none, which buildGoodsListReq sends as PriceRange(0, 0).
     */
    public MediatorLiveData<GoodsListReq.PriceRange> priceRange = new MediatorLiveData<>();

    // ───────── Mutable States (可变状态) ─────────
    /** 全量筛选选项列表（面向 UI） */
    public MediatorLiveData<List<FilterAdapterItem>> filterItems = new MediatorLiveData<>();
    /**
     * Applied module filters; stays null until the filter answer arrives, and the goods reload in
     * the constructor runs only once it is non-null.
     */
    public MediatorLiveData<List<ModuleSelection>> selectedFilters = new MediatorLiveData<>();
    /**
     * Province and city pair taken from the province answer or from setAddress; either half may be
     * null.
     */
    public MediatorLiveData<Pair<Province, City>> address = new MediatorLiveData<>();

    // ───────── Loading States (加载状态) ─────────
    public MediatorLiveData<Boolean> goodsLoading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> provinceLoading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> filtersLoading = new MediatorLiveData<>();
    public MediatorLiveData pendingState = new MediatorLiveData();

    // ═══════════════════════════════════════════════════════════════
    // Data Results (请求返回数据)
    // ═══════════════════════════════════════════════════════════════

    public MediatorLiveData<List<GoodsListRes.Good>> goodsList = new MediatorLiveData<>();
    /** 符合筛选条件的商品数量 */
    public MediatorLiveData<Integer> goodsCount = new MediatorLiveData<>();
    /** 筛选项元数据（可用条件来源：价格区间 + 模块） */
    public MediatorLiveData<FiltersRes.Data> filtersData = new MediatorLiveData<>();

    /** Repository层 */
    public IGoodsListRepo repository;

    /**
     * Current goods request; it is removed from goodsList before a new one is added, so only the
     * newest request's answer reaches the list.
     */
    private LiveData<GoodsListRes> goodsListSource;
    /**
     * Current count request, replaced the same way by loadGoodsCount.
     */
    private LiveData<GoodsCountRes> goodsCountSource;

    /**
     * Set when address or filters change while a page is loading; the next goods answer is then
     * dropped and page 1 requested instead.
     */
    private boolean reloadPending;

    public GoodsListViewModel(Application application, IGoodsListRepo repo,
                              String presetValue1, String presetValue2, String areaCode) {
        super(application);
        this.repository = repo;
        this.presetValue1 = presetValue1;
        this.presetValue2 = presetValue2;
        // Presets count as incomplete when either one is empty; then no module is preselected, and
        // clearSelectedFilters may also clear modules 1 and 2.
        this.presetIncomplete = StringUtil.isEmpty(presetValue1) || StringUtil.isEmpty(presetValue2);
        this.areaCode = areaCode;
        // Initial sort state; requestGoodsList refuses to run while sortType or sortFlag is null.
        sortType.setValue(0);
        sortFlag.setValue(false);
        priceRange.setValue(null);
        refreshDebouncer = new Debouncer(this::loadGoodsCount, 500);
        this.loadProvinces();
        // filtersLoading stays true until the filters answer arrives, whatever its outcome.
        filtersLoading.setValue(true);
        filtersData.addSource(repository.getFilters(new FiltersReq(areaCode, presetValue1, presetValue2)), (FiltersRes data) -> {
            filtersLoading.setValue(false);
            if (data == null) {
                ToastUtil.showToast(R.string.dataerr);
            } else if (!data.isSuccess()) {
                ToastUtil.showMessage(data.Message);
            } else {
                // Only a successful answer updates filtersData, which in turn drives
                // selectedFilters below.
                filtersData.setValue(data.Data);
            }
        });
        selectedFilters.addSource(filtersData, (filtersData) -> {
            if (filtersData == null) {
                selectedFilters.setValue(null);
                return;
            }
            List<ModuleSelection> modules = null;
            // With incomplete presets the selection is an empty list, which is non-null and so
            // lets the first goods load go ahead.
            if (this.presetIncomplete) {
                modules = new ArrayList<>();
            } else {
                ModuleSelection selectedModule1 = null;
                ModuleSelection selectedModule2 = null;
                List<FilterModule> ModuleDatas = filtersData.ModuleData;
                if (ModuleDatas != null) {
                    // Looks for each preset among the choices of module 1 and module 2; e.g.
                    // presets "A" and "B" with "A" offered only in module 1 give one module-1
                    // selection holding "A", not negated.
                    for (FilterModule moduleData : ModuleDatas) {
                        if (moduleData.Module == 1) {
                            for (FilterModule.ModuleValue i : moduleData.Data) {
                                if (i.value.equals(presetValue1)) {
                                    selectedModule1 = new ModuleSelection(new GoodsListReq.Module(1, Arrays.asList(presetValue1)), false);
                                    break;
                                }
                            }
                        } else if (moduleData.Module == 2) {
                            for (FilterModule.ModuleValue i : moduleData.Data) {
                                if (i.value.equals(presetValue2)) {
                                    selectedModule2 = new ModuleSelection(new GoodsListReq.Module(2, Arrays.asList(presetValue2)), false);
                                    break;
                                }
                            }
                        }
                    }
                }
                // If neither preset is offered, modules stays null, so selectedFilters becomes
                // null and the goods reload keeps waiting.
                if (selectedModule1 != null || selectedModule2 != null) {
                    modules = new ArrayList<>();
                    if (selectedModule1 != null) {
                        modules.add(selectedModule1);
                    }
                    if (selectedModule2 != null) {
                        modules.add(selectedModule2);
                    }
                }
            }
            selectedFilters.setValue(modules);
            // Rebuilds the UI rows so they show the new selection against the new metadata.
            refreshFilterItems();
        });
        // Reloads from page 1 whenever address or selectedFilters changes, but only once both are
        // non-null; a change while goods load reloads when that load answers.
        LD.merge(goodsList)
                .observe2(address, selectedFilters, (add, mod) -> {
                    // reloadGoods returns false when sort state is missing or a page is loading;
                    // only the loading case marks the reload as pending.
                    if (add != null && mod != null && !reloadGoods(true)) {
                        reloadPending = Boolean.TRUE.equals(goodsLoading.getValue());
                    }
                });
    }

    /**
     * Set by markPendingApply when the UI has edited filterItems; applyFilters then commits those
     * edits instead of discarding them.
     */
    public boolean pendingFilterApply;

    public void markPendingApply() {
        pendingFilterApply = true;
    }

    /**
     * Rebuilds filterItems from the applied state, which drops any edits not yet collected.
     */
    public void refreshFilterItems() {
        buildFilterItems(priceRange.getValue(), filtersData.getValue(), selectedFilters.getValue());
    }

    /**
     * 根据筛选项元数据 + 当前用户选择，构建 Adapter 直接消费的列表。
     * <p>对原数据做一次"映射 + 拼接"，UI 不再需要拿元数据自己算。</p>
     */
    public final void buildFilterItems(GoodsListReq.PriceRange priceRange, FiltersRes.Data filtersData, List<ModuleSelection> selectedFilters) {
        List<FilterAdapterItem> result = new ArrayList<>();
        // The price row always comes first, even without metadata, so a build never yields an
        // empty list.
        result.add(new PriceRangeFilterItem(priceRange, filtersData == null ? null : filtersData.PriceRange));
        if (filtersData != null) {
            if (filtersData.ModuleData != null && filtersData.ModuleData.size() > 0) {
                for (FilterModule data : filtersData.ModuleData) {
                    ModuleSelection selectedData = null;
                    if (selectedFilters != null) {
                        // Each module row takes the first selection with the same module number;
                        // e.g. selections for modules 2 and 5 against metadata modules 1, 2, 3
                        // give rows 1 (none), 2 (selected), 3 (none), and the module-5 selection
                        // gets no row.
                        for (ModuleSelection selectedFilter : selectedFilters) {
                            if (data.Module == selectedFilter.module.Module) {
                                selectedData = selectedFilter;
                                break;
                            }
                        }
                    }
                    result.add(new ModuleFilterItem(data, selectedData));
                }
            }
        }
        this.filterItems.setValue(result);
    }

    // ═══════════════════════════════════════════════════════════════
    // region Domain Actions (业务动作)
    // ═══════════════════════════════════════════════════════════════

    /**
     * 加载商品列表：{@code isReload} 为 true 时从第一页重新加载，否则加载下一页并追加。
     */
    public boolean reloadGoods(boolean isReload) {
        // Page 1 on reload; otherwise the page after the last non-empty one, e.g. pageIndex 3 asks
        // for page 4.
        return requestGoodsList(this.sortType.getValue(), this.sortFlag.getValue(), this.priceRange.getValue(), selectedModules(), address.getValue(), isReload ? 1 : pageIndex + 1);
    }

    /**
     * Returns only the module part of each selection, so the negated flag is not carried over;
     * null when selectedFilters is null.
     */
    public final List<GoodsListReq.Module> selectedModules() {
        List<ModuleSelection> selectedFilters = this.selectedFilters.getValue();
        if (selectedFilters == null) {
            return null;
        }
        List<GoodsListReq.Module> result = new ArrayList<>(selectedFilters.size());
        for (ModuleSelection selectedFilter : selectedFilters) {
            result.add(selectedFilter.module);
        }
        return result;
    }

    public final boolean requestGoodsList(Integer sortType, Boolean sortFlag, GoodsListReq.PriceRange priceRange, List<GoodsListReq.Module> modules, Pair address, int pageIndex) {
        // A false return means no request was sent, which the constructor's observer uses to
        // decide whether to defer the reload.
        if (sortType == null || sortFlag == null) {
            return false;
        }
        // 防重复：上一次请求未完成则忽略
        if (goodsLoading.getValue() != null && goodsLoading.getValue()) {
            return false;
        }
        this.setGoodsLoading(true);
        // Drops the previous request so its late answer can no longer update goodsList.
        if (goodsListSource != null) {
            goodsList.removeSource(goodsListSource);
        }
        goodsListSource = repository.getGoodsList(
                buildGoodsListReq(sortType, sortFlag, priceRange, modules, address, pageIndex)
        );
        goodsList.addSource(goodsListSource, (new Observer<GoodsListRes>() {
            @Override
            public void onChanged(GoodsListRes res) {
                setGoodsLoading(false);
                // A change arrived during this load, so this answer is stale: it is dropped and
                // page 1 is requested with the current state.
                if (reloadPending) {
                    reloadPending = false;
                    reloadGoods(true);
                } else if (res == null) {
                    ToastUtil.showToast(R.string.dataerr);
                } else if (!res.isSuccess()) {
                    ToastUtil.showMessage(res.Message);
                } else {
                    List<GoodsListRes.Good> data = res.Data;
                    // pageIndex only advances on a non-empty page, so after an empty page 4 the
                    // next load asks for page 4 again; an empty page 1 resets it to 0.
                    if (data != null && data.size() > 0) {
                        GoodsListViewModel.this.pageIndex = pageIndex;
                    } else if (pageIndex == 1) {
                        GoodsListViewModel.this.pageIndex = 0;
                    }
                    if (data != null) {
                        // Page 1 replaces the list; later pages are appended to the current list
                        // object in place, which is then set again so observers are notified.
                        if (pageIndex == 1) {
                            goodsList.setValue(data);
                        } else {
                            List<GoodsListRes.Good> e = goodsList.getValue();
                            e.addAll(data);
                            goodsList.setValue(e);
                        }
                    } else if (pageIndex == 1) {
                        // An empty-handed first page sets the list to null.
                        goodsList.setValue(data);
                    } else {
                        // A later page without data leaves the list unchanged but still notifies
                        // observers.
                        goodsList.setValue(goodsList.getValue());
                    }
                }
            }
        }));
        return true;
    }


    public final GoodsListReq buildGoodsListReq(int sortType, boolean sortFlag, GoodsListReq.PriceRange priceRange, List<GoodsListReq.Module> modules, Pair address, int pageIndex) {
        // Pages hold 40 goods; the area code comes from the field, not from the address pair.
        return new GoodsListReq(this.areaCode, pageIndex, 40,
                new GoodsListReq.Address(address),
                buildSort(sortType, sortFlag),
                priceRange == null ? new GoodsListReq.PriceRange(0, 0) : priceRange, modules);
    }

    public final GoodsListReq.Sort buildSort(int sortType, boolean sortFlag) {
        // Type 0 gives the common sort, types 2 and 3 a price sort whose first argument is true
        // only for 2, and any other type no sort object.
        if (sortType == 0) {
            return GoodsListReq.Sort.common(sortFlag);
        } else if (sortType == 2 || sortType == 3) {
            return GoodsListReq.Sort.price(sortType == 2, sortFlag);
        } else {
            return null;
        }
    }

    /**
     * 添加 [通知我有货] 预约。
     */
    public void addNoticeWhenInStock(GoodsListRes.Good item) {
        // Success and failure both show the server message; only a missing answer shows the
        // generic error.
        repository.onAddNoticeWhenHasStock(new AddNoticeWhenHasStockReq(item)).observeForever(
                (new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse res) {
                        if (res == null) ToastUtil.showToast(R.string.dataerr);
                        else {
                            ToastUtil.showMessage(res.Message);
                        }
                    }
                }));
    }

    /**
     * 加入购物车。
     */
    public void addToTrolley(GoodsListRes.Good item) {
        repository.addTrolley(new AddTrolleyReq(item)).observeForever((new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                if (res == null) {
                    ToastUtil.showToast(R.string.dataerr);
                    return;
                }
                if (res.isSuccess()) {
                    // On success the trolley-changed event is emitted and the global trolley data
                    // refreshed before the toast.
                    AppEvents.trolleyChanged.emit(true);
                    App.getInstance().getGlobalData().refreshTrolley();
                    Toast.makeText(GoodsListViewModel.this.getApplication(), "加入购物车成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.showMessage(res.Message);
                }
            }
        }));
    }

    /**
     * Ignored while a page loads; when the sort is already 0 nothing is reloaded.
     */
    public void resetSort() {
        if (goodsLoading.getValue() != null && goodsLoading.getValue()) return;
        Integer value = sortType.getValue();
        if (value == null || value == 0) return;
        sortType.setValue(0);
        reloadGoods(true);
    }

    /**
     * Commits the rows when the UI marked them as edited; otherwise it rebuilds them from the
     * applied state.
     */
    public void applyFilters() {
        if (pendingFilterApply) {
            collectSelectedFilters();
            pendingFilterApply = false;
        } else {
            refreshFilterItems();
        }
    }

    /**
     * Calls with the same area, or made during a load, change nothing; the filter metadata is not
     * fetched again for the new area.
     */
    public void changeArea(String areaCode) {
        if (goodsLoading.getValue() != null && goodsLoading.getValue()) return;
        if (StringUtil.equalsString(this.areaCode, areaCode)) return;
        this.areaCode = areaCode;
        reloadGoods(true);
    }

    public void toggleSortPrice() {
        if (goodsLoading.getValue() != null && goodsLoading.getValue()) return;
        Integer li = sortType.getValue();
        if (li == null) return;
        // Switches between price sorts 2 and 3; from any other sort, including 0, it starts at 2.
        if (li == 2) sortType.setValue(3);
        else sortType.setValue(2);
        reloadGoods(true);
    }

    /**
     * Does not reload goods; it only leads to loadGoodsCount through the debouncer set up in the
     * constructor.
     */
    public void refreshNow() {
        refreshDebouncer.trigger();
    }

    public void toggleSortOrder() {
        if (goodsLoading.getValue() != null && goodsLoading.getValue()) return;
        Boolean lb = sortFlag.getValue();
        // A null flag becomes true; otherwise it is flipped.
        sortFlag.setValue(lb == null || !lb);
        reloadGoods(true);
    }

    /**
     * 清空选择（恢复默认）
     */
    public void clearSelectedFilters() {
        List<FilterAdapterItem> items = filterItems.getValue();
        if (items == null) return;

        for (FilterAdapterItem item : items) {
            if (item.getType() == 2) {
                ModuleFilterItem moduleItem = (ModuleFilterItem) item;
                // With complete presets, modules 1 and 2 keep their values, so the preset choice
                // survives a clear.
                if (!presetIncomplete && (moduleItem.module.Module == 2 || moduleItem.module.Module == 1)) {
                    continue;
                }
                // Only the rows change, and the price row is left alone; priceRange and
                // selectedFilters stay as they were until collectSelectedFilters runs.
                moduleItem.selectedValues.clear();
            }
        }
        this.filterItems.setValue(items);
    }

    public void setAddress(Pair address) {
        this.address.setValue(address);
    }

    public void setGoodsLoading(boolean goodsLoading) {
        this.goodsLoading.setValue(goodsLoading);
    }

    /**
     * 从 filterItems 中收集用户最终选择，写入 selectedFilters / priceRange。
     */
    public void collectSelectedFilters() {
        List<FilterAdapterItem> items = filterItems.getValue();
        if (items == null) return;

        GoodsListReq.PriceRange priceRange = null;
        List<ModuleSelection> selectedFilters = this.selectedFilters.getValue();
        if (selectedFilters != null) {
            // The applied list is cleared and refilled in place, and the same object is set again
            // below; when it is null, module rows are skipped and only the price range is
            // collected.
            selectedFilters.clear();
        }
        for (FilterAdapterItem item : items) {
            if (item.getType() == 1) {
                priceRange = ((PriceRangeFilterItem) item).priceRange;
            } else if (item.getType() == 2 && selectedFilters != null) {
                ModuleFilterItem moduleItem = (ModuleFilterItem) item;
                // Rows with no chosen values add no selection; e.g. values x and y chosen in
                // module 3 become Module(3, [x, y]) with the row's negated flag.
                if (moduleItem.selectedValues.size() > 0) {
                    GoodsListReq.Module module = new GoodsListReq.Module();
                    module.Module = moduleItem.module.Module;
                    module.Data = new ArrayList<>();
                    for (FilterModule.ModuleValue i : moduleItem.selectedValues) {
                        module.Data.add(i.value);
                    }
                    selectedFilters.add(new ModuleSelection(module, moduleItem.negated));
                }
            }
        }
        // priceRange is set before selectedFilters, so anything reacting to the selectedFilters
        // change, such as the reload observer, already reads the new range.
        this.priceRange.setValue(priceRange);
        this.selectedFilters.setValue(selectedFilters);
    }

    // endregion

    // ═══════════════════════════════════════════════════════════════
    // region Private Helpers
    // ═══════════════════════════════════════════════════════════════

    public boolean cityFallback;

    /**
     * 加载省市列表后，用第一个省份/城市设置默认地址。
     * 首次返回无省份数据时发出事件 5 并结束。
     */
    public void loadProvinces() {
        this.provinceLoading.setValue(true);
        RequestSender.send(new GetDeliveryNoteCityRequest()).observeWith(address, new Observer<GoodsListPCRes>() {
            @Override
            public void onChanged(GoodsListPCRes res) {
                GoodsListViewModel.this.provinceLoading.setValue(false);
                if (res == null) {
                    ToastUtil.showToast(R.string.dataerr);
                } else if (!res.isSuccess()) {
                    ToastUtil.showMessage(res.Message);
                } else {
                    Province p = null;
                    City c = null;
                    // The first province becomes the default; once cityFallback is set, an empty
                    // answer no longer returns early and address becomes a Pair of two nulls,
                    // which still counts as non-null for the goods reload.
                    if (res.Data != null && res.Data.size() != 0) {
                        p = res.Data.get(0);
                    } else if (!GoodsListViewModel.this.cityFallback) {
                        GoodsListViewModel.this.cityFallback = true;
                        GoodsListViewModel.this.postEvent(new ActionEvent(5));
                        return;
                    }

                    GoodsListViewModel.this.provinces = res.Data;
                    // The city is the first city of the first province, or null when that province
                    // has none.
                    GoodsListViewModel.this.address.setValue(new Pair(p,
                            p != null && p.cityData != null && p.cityData.size() != 0 ?
                                    p.cityData.get(0) : c));
                }
            }
        });
    }

    /**
     * 按与商品列表相同的筛选条件，加载当前地区下符合条件的商品数量。
     */
    public final void loadGoodsCount() {
        // Only the newest count request feeds goodsCount.
        if (goodsCountSource != null) {
            goodsCount.removeSource(goodsCountSource);
        }
        // Uses the same area, address, sort, price range and modules as the list request, but
        // passes a null price range on unchanged and has no page.
        goodsCountSource = repository.getGoodsCount(new GoodsCountReq(areaCode,
                        new GoodsListReq.Address(address.getValue()),
                        buildSort(this.sortType.getValue(), this.sortFlag.getValue()),
                        this.priceRange.getValue(),
                        selectedModules()
                ));
        goodsCount.addSource(
                goodsCountSource, new Observer<GoodsCountRes>() {
                    @Override
                    public void onChanged(GoodsCountRes res) {
                        if (res == null) ToastUtil.showToast(R.string.dataerr);
                        else if (!res.isSuccess()) {
                            ToastUtil.showMessage(res.Message);
                        } else {
                            // A successful answer without Data sets the count to null.
                            goodsCount.setValue(res.Data == null ? null : res.Data.number);
                        }
                    }
                });
    }

    // endregion
}
