/*
 * Shows a searchable, paged list of goods with sorting, a filter drawer at the end side and a
 * province/city picker, all driven by a GoodsListViewModel built from the launching intent's
 * cataId, brandName and keyword extras. Clicks and scroll events call into the view model, and
 * observers on its LiveData fields repaint the header, the drawer footer and the goods list.
 * initView wires the view before the view model exists, so its listeners read viewModel only when
 * they fire. onCreate must create the adapters before registering the observers that feed them.
 * When no delivery address exists, an address-list screen is opened for result.
 */
package com.elvelin.framework.good_list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.vip.ui.EmptyStateAdapter;
import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.good_list.entity.City;
import com.elvelin.framework.good_list.entity.GoodsListReq;
import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.good_list.entity.Province;
import com.elvelin.framework.ui22.address.AddressListActivity;
import com.elvelin.framework.ui22.goods.SearchActivity;
import com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.PCDataSourceOfGoodsList;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import app.databinding.GoodsListBinding2;
import base.ActionEvent;
import repository.GoodsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item listener for GoodsListAdapter and the selection listener for SelectPCASDialog,
 * and forwards both to the view model.
 */
public class GoodsListActivity extends AppCompatActivity implements GoodsListAdapter.Listener, SelectPCASDialog.OnSelectedPCAListener {
    /**
     * Request code for the address-list screen; onActivityResult matches it to either reload
     * provinces or clear the address.
     */
    public static final int REQ_CODE_ADDRESS = 1;

    private GoodsListBinding2 binding;
    GoodsListViewModel viewModel;
    private LoadMoreAdapter goodsListAdapter;
    private FilterAdapter filterAdapter;
    /**
     * Main-thread handler, used only to post the refresh indicator state.
     */
    Handler handler = new Handler();

    /**
     * Binds the header and drawer-footer buttons; each handler reads viewModel at click time, so
     * this can run before onCreate assigns the view model.
     */
    private void init() {
        binding.header.onlyHasStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock-only toggle calls toggleSortOrder; its activated look follows sortFlag
                // through the observer in onCreate, not this click.
                viewModel.toggleSortOrder();
            }
        });

        binding.header.sortDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.resetSort();
            }
        });

        binding.header.provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while provinces are still loading; with none loaded, a
                // cancelable prompt to add a delivery address is shown instead of an empty picker.
                if (viewModel.provinceLoading.getValue()) return;
                if (viewModel.provinces == null || viewModel.provinces.size() == 0) {
                    showAddrPrompt(true);
                    return;
                }
                // Opens the picker with no preselection (-1, -1); the choice comes back through
                // onSelectedPCAS.
                SelectPCASDialog.newInstanceWithSelection(
                        new PCDataSourceOfGoodsList(((ArrayList<Province>) viewModel.provinces)), -1, -1)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
            }
        });

        binding.header.cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.provinceLoading.getValue()) return;
                if (viewModel.provinces == null || viewModel.provinces.size() == 0) {
                    showAddrPrompt(true);
                    return;
                }
                // Preselects the current province and city by list position. indexOf gives -1 when
                // the stored item is absent, and any missing piece also yields -1, e.g. a province
                // chosen without a city gives (index, -1).
                Pair<Province, City> province = viewModel.address.getValue();
                int provinceIndex = viewModel.provinces == null || province == null ? -1 : viewModel.provinces.indexOf(province.first);
                int cityIndex = province == null || province.first == null || province.first.cityData == null || province.second == null ? -1 : province.first.cityData.indexOf(province.second);
                SelectPCASDialog.newInstanceWithSelection(
                        new PCDataSourceOfGoodsList(((ArrayList<Province>) viewModel.provinces)), provinceIndex, cityIndex)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
            }
        });

        binding.header.sortPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.toggleSortPrice();
            }
        });

        binding.header.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drawer.openDrawer(GravityCompat.END);
            }
        });

        binding.footer.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.clearSelectedFilters();
            }
        });

        binding.footer.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark before closing: the drawer-closed listener set in initView calls
                // applyFilters, so the mark is already in place when that callback runs.
                viewModel.markPendingApply();
                binding.drawer.closeDrawers();
            }
        });
    }

    private void initView() {
        init();

        // Every drawer close applies filters, whether it comes from Confirm, a swipe or the back
        // key.
        binding.drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                viewModel.applyFilters();
            }
        });

        String cataName = getIntent().getStringExtra("cataName");
        String brandName = getIntent().getStringExtra("brandName");
        // Needs both names, not just one. For example, cataName "A" with brandName "B" shows the
        // label "A-B". The same flag is passed to FilterAdapter.
        boolean hasCataOrBrand = StringUtil.isNotEmpty(cataName) && StringUtil.isNotEmpty(brandName);
        if (hasCataOrBrand) {
            binding.header.searchBar.setLabel(cataName + "-" + brandName);
        }
        String keyword = getIntent().getStringExtra("keyword");
        if (StringUtil.isNotEmpty(keyword)) {
            binding.header.searchBar.getSearch().setText(keyword);
        }
        binding.header.searchBar.getSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key ACTION_DOWN event triggers a search; editor actions that
                // arrive with a null event fall through and return false.
                if (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // changeArea receives the trimmed query text, and then the soft keyboard is
                    // hidden.
                    viewModel.changeArea(v.getText().toString().trim());
                    InputMethodManager imm = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        binding.header.searchBar.setRemoveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the search label opens the search screen and finishes this one, so it
                // is not left on the back stack.
                startActivity(new Intent(GoodsListActivity.this, SearchActivity.class));
                finish();
            }
        });
        binding.header.searchBar.setOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BootMainActivity.toTab(GoodsListActivity.this, "cart");
            }
        });
        // Any count update from the filter list asks the view model to refresh immediately.
        filterAdapter = new FilterAdapter(hasCataOrBrand, new FilterAdapter.FilterInteract() {
            @Override
            public void onUpdateCount() {
                viewModel.refreshNow();
            }
        });
        binding.footer.filterRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.footer.filterRecycler.setAdapter(filterAdapter);

        binding.header.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true to reloadGoods, while load-more below passes false.
                viewModel.reloadGoods(true);
            }
        });

        // Adapter chain: LoadMoreAdapter wraps EmptyStateAdapter, which wraps GoodsListAdapter;
        // the goodsList observer unwraps them in the same order.
        goodsListAdapter = new LoadMoreAdapter(new EmptyStateAdapter(new GoodsListAdapter(this),
                R.drawable.default_list, 0), new LoadMoreAdapter.LoadMoreLIstener() {

            @Override
            public void onLoadMore() {
                // The loading-more footer is set only when reloadGoods returns true; a false
                // return leaves the footer state as it was.
                if (viewModel.reloadGoods(false)) {
                    goodsListAdapter.updateLoadState(LoadState.LOADING_MORE);
                }
            }
        });
        binding.header.goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.header.goodsRecycler.setAdapter(goodsListAdapter);
    }

    /**
     * With hasCancel true, the dialog can be dismissed and Cancel only closes it. With false, it
     * cannot be dismissed and Cancel resets the address to (null, null).
     */
    private void showAddrPrompt(boolean hasCancel) {
        new AlertDialog.Builder(this)
                .setMessage("暂无收货地址，商品列表商品将全部显示无货，是否立即维护？")
                .setPositiveButton("去维护", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opened for result so that onActivityResult can reload provinces on
                        // RESULT_OK.
                        startActivityForResult(new Intent(GoodsListActivity.this, AddressListActivity.class)
                                        .putExtra("SHOW_PDF_AFTER_SIGN", false),
                                REQ_CODE_ADDRESS);
                    }
                })
                .setNegativeButton(R.string.cancel, hasCancel ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.setAddress(new Pair<>(null, null));
                    }
                })
                .setCancelable(hasCancel)
                .show();
    }

    /**
     * initView and the view model factory read the extras set here; cataName is used only for the
     * search-bar label.
     */
    public static void startWithCataBrandId(Context context, String cataId, String cataName, String brandName) {
        context.startActivity(new Intent(context, GoodsListActivity.class)
                .putExtra("cataId", cataId)
                .putExtra("cataName", cataName)
                .putExtra("brandName", brandName));
    }

    /**
     * The keyword fills the search box in initView and is also passed to the view model.
     */
    public static void startWithKeyword(FragmentActivity context, String keyword) {
        context.startActivity(new Intent(context, GoodsListActivity.class)
                .putExtra("keyword", keyword));
    }

    private void updateOnlyShowHasStockView(boolean onlyShowHasStock) {
        binding.header.onlyHasStock.setActivated(onlyShowHasStock);
    }

    /**
     * Maps sortType to header state. 0 highlights the default sort, while 2 and 3 highlight price
     * with two different icons. Any other value, such as 1, leaves both inactive with icon
     * resource 0.
     */
    private void updateSortView(int sortType) {
        boolean isSortDefault = false;
        boolean isSortPrice = false;
        int priceDrawable = 0;
        switch (sortType) {
            case 0:
                isSortDefault = true;
                priceDrawable = R.drawable.product_price_cur1;
                break;
            case 2:
                isSortPrice = true;
                priceDrawable = R.drawable.product_price_sel1;
                break;
            case 3:
                isSortPrice = true;
                priceDrawable = R.drawable.product_price_sel2;
                break;
        }
        binding.header.sortDefault.setActivated(isSortDefault);
        binding.header.sortPriceText.setActivated(isSortPrice);
        binding.header.sortPriceIcon.setImageResource(priceDrawable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from the address screen, including backing out, clears the selected
        // address; RESULT_OK reloads provinces.
        if (requestCode == REQ_CODE_ADDRESS) {
            if (resultCode == RESULT_OK) {
                viewModel.loadProvinces();
            } else {
                viewModel.setAddress(new Pair<>(null, null));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GoodsListBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initView runs first because it creates filterAdapter and goodsListAdapter, which the
        // observers below write into.
        initView();
        // ViewModelProvider returns an existing instance for this activity across configuration
        // changes, so the factory runs only when none exists yet.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new GoodsListViewModel(getApplication(), GoodsRepository.getInstance(), getIntent().getStringExtra("cataId"),
                        getIntent().getStringExtra("brandName"), getIntent().getStringExtra("keyword"));
            }
        }).get(GoodsListViewModel.class);
        viewModel.sortType.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer sortType) {
                if (sortType != null) updateSortView(sortType);
            }
        });
        viewModel.sortFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean onlyShowHasStock) {
                if (onlyShowHasStock != null) updateOnlyShowHasStockView(onlyShowHasStock);
            }
        });
        LD.observe2(viewModel.priceRange, viewModel.selectedFilters, this, new LD.OnChanged2<GoodsListReq.PriceRange, List>() {
            @Override
            public void onChanged(GoodsListReq.PriceRange priceRange, List filters) {
                // The filter label switches to its selected form when a price range is set or at
                // least one filter is chosen; with no range and a null or empty list, it shows the
                // plain label.
                boolean isSelectedFilters = priceRange != null || (filters != null && filters.size() > 0);
                binding.header.filterText.setText(isSelectedFilters ? "已筛选" : "筛选");
                binding.header.filterText.setActivated(isSelectedFilters);
            }
        });
        viewModel.filterItems.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List filters) {
                filterAdapter.setItems(filters);
            }
        });
        viewModel.address.observe(this, new Observer<Pair<Province, City>>() {
            @Override
            public void onChanged(Pair<Province, City> address) {
                // Province and city each get the arrow, the activated state and the name only when
                // set; otherwise that text is cleared to null.
                boolean hasSelectedProvince = address != null && address.first != null;
                boolean hasSelectedCity = address != null && address.second != null;
                binding.header.provinceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, hasSelectedProvince
                        ? R.drawable.list_address_spreadup : 0, 0);
                binding.header.provinceText.setActivated(hasSelectedProvince);
                binding.header.provinceText.setText(hasSelectedProvince ? address.first.provinceName : null);
                binding.header.cityText.setActivated(hasSelectedCity);
                binding.header.cityText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, hasSelectedCity
                        ? R.drawable.list_address_spreadup : 0, 0);
                binding.header.cityText.setText(hasSelectedCity ? address.second.cityName : null);
            }
        });
        // The refresh indicator shows while any of the three loads is running; updates are posted so only the latest state applies
        LD.observe3(viewModel.provinceLoading, viewModel.filtersLoading, viewModel.goodsLoading,
                this, new LD.OnChanged3<Boolean, Boolean, Boolean>() {
                    public boolean refreshing;
                    public Runnable refreshRunnable = new Runnable() {
                        @Override
                        public void run() {
                            binding.header.refreshLayout.setRefreshing(refreshing);
                        }
                    };

                    @Override
                    public void onChanged(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) {
                        // Boolean.TRUE.equals treats a null loading value as not loading, e.g.
                        // (null, true, false) gives refreshing true.
                        refreshing = Boolean.TRUE.equals(aBoolean)
                                || Boolean.TRUE.equals(aBoolean2)
                                || Boolean.TRUE.equals(aBoolean3);
                        handler.removeCallbacks(refreshRunnable);
                        handler.post(refreshRunnable);
                    }
                });
        viewModel.goodsList.observe(this, new Observer<List<GoodsListRes.Good>>() {
            @Override
            public void onChanged(List<GoodsListRes.Good> goods) {
                // updateItems on the innermost GoodsListAdapter returns whether more items remain,
                // which picks the load-more footer state.
                boolean hasMore = ((GoodsListAdapter) ((EmptyStateAdapter) goodsListAdapter.getWrappedAdapter()).getInnerAdapter()).updateItems(goods);
                if (hasMore) {
                    goodsListAdapter.updateLoadState(LoadState.NORMAL_HAS_MORE);
                } else {
                    goodsListAdapter.updateLoadState(LoadState.NORMAL_NO_MORE);
                }
            }
        });
        viewModel.goodsCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // The Confirm button appends the matching goods count in full-width brackets; a
                // null count is passed to appendWrapped as null.
                binding.footer.confirm.setText(StringUtil.getBuilder().append2("确定").appendWrapped(count == null ? null : "" + count, "（", "）").build());
            }
        });
        viewModel.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Action type 5 shows the prompt that cannot be dismissed, where Cancel clears the
                // address.
                if (actionEvent != null && actionEvent.type == 5) {
                    showAddrPrompt(false);
                }
            }
        });
        CommonViewModel.getInstance(App.getInstance()).selectedSaleType.observe(this, new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(SaleTypesRes.Type type) {
                // The sale-type banner is hidden for a null type or Type 1 and shows TypeName for
                // any other type.
                if (type != null && type.Type != 1) {
                    binding.header.saleTypeLayout.setVisibility(View.VISIBLE);
                    binding.header.saleTypeName.setText(type.TypeName);
                } else {
                    binding.header.saleTypeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer instead of leaving the screen.
        if (binding.drawer.isDrawerOpen(Gravity.RIGHT)) {
            binding.drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetail(GoodsListRes.Good item) {
        // The province and city IDs are sent to the detail screen as null when that part is not
        // chosen.
        Pair<Province, City> address = viewModel.address.getValue();
        String provinceId = address.first == null ? null : address.first.provinceID;
        String cityId = address.second == null ? null : address.second.cityID;
        startActivity(new Intent(this, SpuGoodsDetailActivity.class).putExtra("SupplyOrganID", item.SupplyOrganID)
                .putExtra("SellerID", item.SellerID).putExtra("BusiOrgId", item.BusiOrgId).putExtra("productid", item.ProductID)
                .putExtra("ProvinceID", provinceId).putExtra("CityID", cityId));
    }

    @Override
    public void onAddTrolley(GoodsListRes.Good item) {
        viewModel.addToTrolley(item);
    }

    @Override
    public void onAddArrivalNotice(GoodsListRes.Good item) {
        viewModel.addNoticeWhenInStock(item);
    }

    @Override
    public void onSelectedPCAS(int fromRequestCode, LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc county, LocDataSource.Loc street) {
        // Only province and city are used; the locations are cast to the Province and City types
        // held by the PCDataSourceOfGoodsList that opened the picker.
        viewModel.setAddress(new Pair<>(((Province) province), ((City) city)));
    }
}
