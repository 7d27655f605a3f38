/*
 * Shows the shopping cart as a list of shops, each holding a nested list of products, with
 * selection, quantity editing, swipe-to-remove and checkout. onViewCreated finds the views and
 * wires their listeners. viewModel and shopCartViewModel are only assigned in onActivityCreated,
 * so the listeners that read them, and onHiddenChanged, rely on that call having run first.
 * CartViewModel's LiveData (trolleyList, selectedGoods, selectAll, totals, loading) drives the
 * views. selectedGoods holds one shared Set that header rows, product rows and
 * QuantityInputListener mutate in place and then pass back to setValue so its observers rerun.
 * Each bound row registers its own selectedGoods observer and removes the one its holder held
 * before.
 */
package app.cart;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.cart.ShopCartCountUpdateService;
import com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.ui22.recent_often_buy.RecentOftenBuyActivity;
import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.vip.ui.EmptyStateAdapter;

import dialog.StoreListDialog;

import utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CartFragment extends Fragment {
    public TitleBarWithTextOption titleBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView productList;
    public EmptyStateAdapter adapter;
    /**
     * Assigned in onActivityCreated through a custom factory; null before that, which every click
     * handler below depends on.
     */
    public CartViewModel viewModel;
    /**
     * Application-wide CommonViewModel; it supplies the sale types shown in typeView and is also
     * passed into CartViewModel's constructor.
     */
    public CommonViewModel shopCartViewModel;
    public View totalLayout;
    /**
     * typeView shows the selected sale type, infoView the count and total summary, confirmView the
     * delete or checkout button.
     */
    public TextView typeView, infoView, confirmView;
    /**
     * Product row whose layout is currently shifted open by a swipe, or null; opening another row
     * closes it, and rebinding this holder resets it.
     */
    public ProductViewHolder lastSwipedHolder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cart_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Copies the hidden flag straight into the view model's refreshing field; this needs
        // viewModel already set by onActivityCreated.
        viewModel.refreshing = hidden;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOptionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll acts as the edit-mode flag: its observer swaps the title option text,
                // and the confirm button reads it to choose between removing and checking out.
                viewModel.selectAll.setValue(!viewModel.selectAll.getValue());
            }
        });
        typeView = view.findViewById(R.id.type);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading observer in onActivityCreated turns the spinner off again when
                // loading becomes false.
                viewModel.refresh();
            }
        });
        productList = view.findViewById(R.id.rv);
        productList.setHasFixedSize(true);
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Wraps the shop-level TrolleyAdapter; the trolleyList observer gets it back through
        // getInnerAdapter to push new data.
        adapter = new EmptyStateAdapter(new TrolleyAdapter(), R.drawable.default_cart, 0);
        productList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Bottom gap after every shop card, computed once when the decoration is created.
            public int offset = ListUtils.dpToPx(getContext(), 10.0F);
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = offset;
            }
        });
        productList.setAdapter(adapter);
        view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), RecentOftenBuyActivity.class));
            }
        });
        totalLayout = view.findViewById(R.id.trolley_total_layout);
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model decides the new selection; the full rebind then redraws every
                // shop row and its nested product rows.
                viewModel.toggleSelectAll();
                adapter.notifyDataSetChanged();
            }
        });
        infoView = view.findViewById(R.id.info);
        confirmView = view.findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the button removes the selected goods; otherwise it goes through
                // the checkout checks in submitOrder.
                if (viewModel.selectAll.getValue()) {
                    viewModel.removeSelected();
                } else {
                    submitOrder();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainTabsFragment)getParentFragment()).viewModel.systemInset.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                // Sizes the overlap view to the inset height reported by the parent
                // MainTabsFragment's view model.
                View overlap = getView().findViewById(R.id.overlap);
                ViewGroup.LayoutParams layoutParams = overlap.getLayoutParams();
                layoutParams.height = value;
                overlap.setLayoutParams(layoutParams);
            }
        });
        // Fetched before the factory below is built, because the factory passes it into
        // CartViewModel.
        shopCartViewModel = CommonViewModel.getInstance(getActivity().getApplication());
        shopCartViewModel.saleTypes.observe(getViewLifecycleOwner(), new Observer<List<SaleTypesRes.Type>>() {
            @Override
            public void onChanged(List<SaleTypesRes.Type> value) {
                if (value == null) {
                    return;
                }
                // The end drawable and the click handler appear only when there is more than one
                // sale type; with zero or one, the listener is cleared.
                typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, value.size() > 1 ? R.drawable.cart_customer_conversion_normal : 0, 0);
                typeView.setOnClickListener(value.size() > 1 ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the current selectAll flag as its argument.
                        StoreListDialog.newInstance(viewModel.selectAll.getValue()).show(getChildFragmentManager(), StoreListDialog.class.getSimpleName());
                    }
                } : null);
            }
        });
        shopCartViewModel.selectedSaleType.observe(getViewLifecycleOwner(), new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(SaleTypesRes.Type value) {
                if (value == null) {
                    return;
                }
                typeView.setText(value.TypeName);
            }
        });

        // The factory ignores modelClass and always constructs CartViewModel with the shared
        // CommonViewModel; ViewModelProvider keeps that instance for this fragment across
        // recreation.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CartViewModel(getActivity().getApplication(), shopCartViewModel);
            }
        });
        viewModel = viewModelProvider.get(CartViewModel.class);
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Boolean.TRUE.equals treats a null value as not loading.
                refreshLayout.setRefreshing(Boolean.TRUE.equals(value));
            }
        });
        // New shop lists are pushed into the inner TrolleyAdapter, which rebinds all rows.
        viewModel.trolleyList.observe(getViewLifecycleOwner(), new Observer<List<TrolleyV2Entity>>() {
            @Override
            public void onChanged(List<TrolleyV2Entity> value) {
                ((TrolleyAdapter)adapter.getInnerAdapter()).setItems(value);
            }
        });
        viewModel.selectAll.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                titleBar.setOption(value ? "完成" : "编辑");
            }
        });
        viewModel.selectedGoods.observe(getViewLifecycleOwner(), new Observer<Set<ProductCartInfoEntity>>() {
            @Override
            public void onChanged(Set<ProductCartInfoEntity> value) {
                // The total row is active only when the selection is non-empty and contains every
                // product in allGoods, so an empty selection never shows it as active.
                totalLayout.setActivated(!value.isEmpty() && value.containsAll(viewModel.allGoods.getValue()));
                confirmView.setActivated(value.size() > 0);
            }
        });
        // Reruns whenever either the selection or the totals change, and skips until both have a
        // value.
        LD.observe2(viewModel.selectedGoods, viewModel.totals, getViewLifecycleOwner(), new LD.OnChanged2<Set<ProductCartInfoEntity>, Pair<Integer, Double>>() {
            @Override
            public void onChanged(Set<ProductCartInfoEntity> value1, Pair<Integer, Double> value2) {
                if (value1 == null || value2 == null) {
                    return;
                }
                // The count is the number of selected entries, not the sum of their quantities;
                // the amount comes from totals.second.
                SpannableString spannableString = new SpannableString("共"+value1.size()+"件，合计："+"¥"+ DecimalUtil.formatDecimal(new BigDecimal(value2.second.doubleValue())));
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_custom)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // L is the digit count of the item count, and every span below is offset by it.
                // For 12 items (L = 2) in 共12件，合计：¥30.50: 0–1 colours 共, 3–5 colours 件，, 8–9
                // shrinks ¥ to 9dp, and the last three characters (.50 here) are shrunk as well.
                int length = ("" + value1.size()).length();
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_custom)), 1 + length , 3 + length , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), 6 + length, 7 + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                infoView.setText(spannableString);
            }
        });
        LD.observe2(viewModel.selectAll, viewModel.totals, getViewLifecycleOwner(), new LD.OnChanged2<Boolean, Pair<Integer, Double>>() {
            @Override
            public void onChanged(Boolean value1, Pair<Integer, Double> value2) {
                if (value1 == null || value2 == null) {
                    return;
                }
                // Label is the mode's action followed by totals.first in brackets.
                confirmView.setText((value1 ? "删除" : "去结算") + "(" + value2.first + ")");
            }
        });
    }

    /**
     * Stops with a toast while loading or when nothing is selected. It then regroups the selected
     * goods by shop and only continues when they all belong to one shop.
     */
    public final void submitOrder() {
        if (viewModel.loading.getValue()) {
            ToastUtil.showMessage("加载中...请稍后");
            return;
        }
        if (viewModel.selectedGoods.getValue().size() == 0) {
            ToastUtil.showToast(R.string.submit_v2_tip_submit);
            return;
        }
        List<TrolleyV2Entity> selected = new ArrayList<>(); // 选中的结算商品
        List<TrolleyV2Entity> trolleys = viewModel.trolleyList.getValue();
        if (trolleys != null) {
            for (TrolleyV2Entity trolley : trolleys) { // 购物车商家
                // Created lazily, so a shop with no selected goods adds nothing; only SellerID,
                // BusiOrgId and the selected Goods are carried over.
                TrolleyV2Entity newTrolley = null;
                if (trolley != null && trolley.Goods != null && trolley.Goods.size() > 0) {
                    for (ProductCartInfoEntity product : trolley.Goods) { // 选中商品
                        if (product != null && viewModel.selectedGoods.getValue().contains(product)) {
                            if (newTrolley == null) {
                                newTrolley = new TrolleyV2Entity();
                                newTrolley.SellerID = trolley.SellerID;
                                newTrolley.BusiOrgId = trolley.BusiOrgId;
                                newTrolley.Goods = new ArrayList<>();
                            }
                            newTrolley.Goods.add(product);
                        }
                    }
                }
                if (newTrolley != null) {
                    selected.add(newTrolley);
                }
            }
        }
        // Checkout is limited to one shop: one selected item in each of two shops gives a size of
        // 2 and stops here.
        if (selected.size() > 1) {
            ToastUtil.showToast(R.string.check_toast);
            return;
        }
        // The total passed on is totals.second as text, not recomputed from the regrouped list.
        String total = viewModel.totals.getValue().second.toString();
        Intent i = new Intent(getActivity(), SubmitOrderActivity.class);
        // The cast holds because selected is created as an ArrayList.
        i.putExtra("goodsTrolleyEntities", (ArrayList<TrolleyV2Entity>) selected);
        i.putExtra("totalprice", total);
        i.putExtra("istrolley", "istrolleytrue");
        i.putExtra("OrderType", "0");
        startActivity(i);
    }

    /**
     * Binds one row per shop. Each row hosts its own ProductAdapter, and all nested product lists
     * share viewPool, so product holders are recycled across shops.
     */
    public class TrolleyAdapter extends RecyclerView.Adapter<TrolleyViewHolder> {
        public List<TrolleyV2Entity> items;
        public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        /**
         * Keeps the caller's list by reference and rebinds every row.
         */
        public void setItems(List<TrolleyV2Entity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull final TrolleyViewHolder holder, int i) {
            final TrolleyV2Entity trolley = items.get(i);
            holder.nameView.setText(trolley.BusiOrgName);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the header indicator is active (every product of this shop is selected),
                    // all of the shop's goods are removed from the shared set; otherwise all are
                    // added. The same set is then set back, so observers fire.
                    Set<ProductCartInfoEntity> newSet = viewModel.selectedGoods.getValue();
                    boolean selectAll = holder.indicator.isActivated();
                    if (selectAll) {
                        for (ProductCartInfoEntity product : trolley.Goods) {
                            newSet.remove(product);
                        }
                    } else {
                        newSet.addAll(trolley.Goods);
                    }
                    viewModel.selectedGoods.setValue(newSet);

                }
            });
            // A recycled holder still carries the observer for its previous shop; removing it
            // stops that closure from overwriting this row's indicator.
            if (holder.selectionObserver != null) {
                viewModel.selectedGoods.removeObserver(holder.selectionObserver);
            }
            holder.selectionObserver = new Observer<Set<ProductCartInfoEntity>>() {
                @Override
                public void onChanged(Set<ProductCartInfoEntity> value) {
                    // Active only if every product of this shop is in the selection; a shop with
                    // an empty Goods list counts as selected.
                    boolean selected = true;
                    for (ProductCartInfoEntity product : trolley.Goods) {
                        if (!value.contains(product)) {
                            selected = false;
                        }
                    }
                    holder.indicator.setActivated(selected);
                }
            };
            // Tied to the fragment's view lifecycle: LiveData delivers the current value once the
            // observer is active and drops it when the view is destroyed.
            viewModel.selectedGoods.observe(getViewLifecycleOwner(), holder.selectionObserver);
            // The holder is passed along so product rows keep a reference to their shop row.
            holder.productAdapter.setData(trolley, trolley.Goods, holder);
        }

        @NonNull
        @Override
        public TrolleyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TrolleyViewHolder(getLayoutInflater().inflate(R.layout.cart_item_trolley, parent, false), viewPool);
        }
    }

    public class TrolleyViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public View indicator;
        public TextView nameView;
        /**
         * Observer registered for the shop currently bound, kept so the next bind can remove it.
         */
        public Observer<Set<ProductCartInfoEntity>> selectionObserver;
        public RecyclerView productList;
        public ProductAdapter productAdapter;

        public TrolleyViewHolder(@NonNull View itemView, RecyclerView.RecycledViewPool viewPool) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            indicator = itemView.findViewById(R.id.indicator);
            nameView = itemView.findViewById(R.id.name);
            productList = itemView.findViewById(R.id.rv);
            // Shared pool from TrolleyAdapter, so product holders move between shops.
            productList.setRecycledViewPool(viewPool);
            productList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            productAdapter = new ProductAdapter();
            productList.setAdapter(productAdapter);
        }
    }

    /**
     * Binds the products of one shop, handling selection, quantity buttons, removal, and a
     * horizontal swipe that uncovers the remove button.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        public TrolleyV2Entity trolley;
        public List<ProductCartInfoEntity> products;
        public TrolleyViewHolder holder; // 所属的trolley
        /**
         * Open offset of a swiped row in pixels; releasing a drag past half of it snaps the row
         * open.
         */
        public int swipeWidth;

        public ProductAdapter() {
            swipeWidth = ListUtils.dpToPx(getContext(), 80.0F);
        }

        public void setData(TrolleyV2Entity trolley, List<ProductCartInfoEntity> products, TrolleyViewHolder holder) {
            this.trolley = trolley;
            this.products = products;
            this.holder = holder;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(products);
        }

        @Override
        public void onBindViewHolder(@NonNull final ProductViewHolder holder, int i) {
            final ProductCartInfoEntity product = products.get(i);
            // Only the last row of a shop gets the drawable backgrounds, the others get flat
            // colours; both branches set a value, so a recycled holder never keeps the other
            // style.
            if (i == products.size() - 1) {
                holder.layout.setBackgroundResource(R.drawable.box_white_br13);
                holder.removeButton.setBackgroundResource(R.drawable.box_red_br13);
            } else {
                holder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                holder.removeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
            }

            // Same observer swap as the shop rows, so a recycled product holder stops tracking its
            // old product.
            if (holder.selectionObserver != null) {
                viewModel.selectedGoods.removeObserver(holder.selectionObserver);
            }
            holder.selectionObserver = new Observer<Set<ProductCartInfoEntity>>() {
                @Override
                public void onChanged(Set<ProductCartInfoEntity> value) {
                    holder.indicator.setActivated(value.contains(product));
                }
            };
            viewModel.selectedGoods.observe(getViewLifecycleOwner(), holder.selectionObserver);
            holder.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this product in the shared set and sets the same set back to notify
                    // observers.
                    Set<ProductCartInfoEntity> newSet = viewModel.selectedGoods.getValue();
                    if (newSet.contains(product)) {
                        newSet.remove(product);
                    } else {
                        newSet.add(product);
                    }
                    viewModel.selectedGoods.setValue(newSet);
                }
            });

            // Requests the image at the view's layout-param size.
            ImageUtil.loadImage(holder.image, product.IMG, holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);
            holder.nameView.setText(product.Name);
            holder.infoView.setText(product.ChannelName);

            // Same ¥ and last-three-character shrinking as the summary text.
            SpannableString spannableString = new SpannableString("¥" + DecimalUtil.formatDecimal(new BigDecimal(product.SellPrice)));
            spannableString.setSpan(new AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(9, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(spannableString);
            // Tapping the count opens a dialog for typing a quantity directly.
            holder.countView.setOnClickListener(new QuantityClickListener(this, product, holder));
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count of 1 is never lowered here; removing the product goes through
                    // removeButton.
                    if (product.Number > 1) {
                        // The entity is changed in place, so the shared lists and selection see
                        // the new number without a reload.
                        int number = --product.Number;
                        ShopCartCountUpdateService.updateProductCount(getContext(), product.ID, number);
                        holder.countView.setText(String.valueOf(number));
                        // Re-setting the same set notifies selectedGoods observers so selected
                        // totals can update; changes to unselected products trigger nothing.
                        Set<ProductCartInfoEntity> newSet = viewModel.selectedGoods.getValue();
                        if (newSet.contains(product)) { // 选中商品数量变化
                            viewModel.selectedGoods.setValue(newSet);
                        }
                    }
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a purchase limit (IsXG == 1), for example XGNum 5 and Number 5, the
                    // next count of 6 exceeds it and only a toast is shown.
                    if (product.IsXG == 1 && product.Number + 1 > product.XGNum) {
                        ToastUtil.showMessage(getString(R.string.trolley_v2_sub_item_tip_restriction, "" + product.XGNum));
                        return;
                    }
                    int number = product.Number + 1;
                    // 9999 is the upper bound, the same one QuantityInputListener enforces.
                    if (number > 9999) {
                        return;
                    }
                    // The update is sent before the entity is changed here, the reverse of the
                    // minus button's order.
                    ShopCartCountUpdateService.updateProductCount(getContext(), product.ID, number);
                    product.Number = number;
                    holder.countView.setText(String.valueOf(number));
                    Set<ProductCartInfoEntity> newSet = viewModel.selectedGoods.getValue();
                    if (newSet.contains(product)) { // 选中商品数量变化
                        viewModel.selectedGoods.setValue(newSet);
                    }
                }
            });
            holder.countView.setText(String.valueOf(product.Number));
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is left to the view model; the row is refreshed when trolleyList
                    // changes.
                    viewModel.removeProduct(product);
                }
            });

            // A holder recycled while open would show the new product shifted left, so it is
            // snapped closed and no longer recorded as open.
            if (lastSwipedHolder == holder) {
                holder.layout.setTranslationX(0);
                lastSwipedHolder = null;
            }
            // Every event is consumed. A touch released with no MOVE event counts as a tap and
            // opens the goods detail; any MOVE, even one pixel, counts as a swipe.
            holder.layout.setOnTouchListener(new View.OnTouchListener() {
                // Set by the first MOVE after DOWN; on release it decides between a tap and a
                // swipe.
                public boolean swiping; // 滑动
                // Row width captured on DOWN; the drag is clamped to at most this far left.
                public int viewWidth;
                public float downRawX; // 上次触摸的屏幕坐标
                public float downTranslation; // 当前滑动位置

                // Animates translationX from its current value to end.
                void animateTo(float end) {
                    ValueAnimator anim = ValueAnimator.ofFloat(holder.layout.getTranslationX(), end);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            holder.layout.setTranslationX((float) animation.getAnimatedValue());
                        }
                    });
                    anim.start();
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Starting from the current translation lets a drag continue from a
                            // row that is already open.
                            downTranslation = holder.layout.getTranslationX();
                            downRawX = event.getRawX();
                            viewWidth = holder.layout.getWidth();
                            swiping = false;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            swiping = true;

                            float newRawX = event.getRawX();
                            // Each MOVE adds the finger's movement since the previous event, then
                            // clamps the result to the range -viewWidth to 0, so dragging right
                            // past closed stays at 0.
                            float newTranslation = downTranslation + (newRawX - downRawX);
                            downTranslation = newTranslation;
                            downRawX = newRawX;
                            if (newTranslation > 0) {
                                downTranslation = 0;
                            } else if (newTranslation < -viewWidth) {
                                downTranslation = -viewWidth;
                            }
                            holder.layout.setTranslationX(downTranslation);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (swiping) {
                                float trans = downTranslation;
                                // -swipeWidth/2 uses integer division. With swipeWidth 240: a
                                // release at -150 snaps open to -240 and closes the previously
                                // open row; at -60 the row animates closed; at exactly -120 the
                                // row is recorded as open without being moved.
                                if (trans < -swipeWidth/2) {
                                    animateTo(-swipeWidth);
                                    if (lastSwipedHolder != null) {
                                        lastSwipedHolder.layout.setTranslationX(0);
                                    }
                                    lastSwipedHolder = holder;
                                } else if (trans == -swipeWidth/2) {
                                    if (getCartFragment().lastSwipedHolder != null) {
                                        getCartFragment().lastSwipedHolder.layout.setTranslationX(0);
                                    }
                                    lastSwipedHolder = holder;
                                } else if (trans < 0) {
                                    animateTo(0);
                                    if (lastSwipedHolder == holder) {
                                        lastSwipedHolder = null;
                                    }
                                } else if (trans == 0) {
                                    // A row released at 0 is no longer open.
                                    if (getCartFragment().lastSwipedHolder == holder) {
                                        lastSwipedHolder = null;
                                    }
                                }
                            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                // Reached only by ACTION_UP without movement; a CANCEL without
                                // movement does nothing. The shop ids come from the trolley and
                                // the product id from the product.
                                startActivity(new Intent(getContext(), SpuGoodsDetailActivity.class)
                                        .putExtra("SupplyOrganID", trolley.SupplyOrganID)
                                        .putExtra("SellerID", trolley.SellerID)
                                        .putExtra("BusiOrgId", trolley.BusiOrgId)
                                        .putExtra("productid", product.ProductID));
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        /**
         * Gives QuantityClickListener and QuantityInputListener, which are top-level classes,
         * access to the enclosing fragment.
         */
        final CartFragment getCartFragment() {
            return CartFragment.this;
        }

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductViewHolder(getLayoutInflater().inflate(R.layout.cart_item_product, parent, false));
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public View indicator;
        public SimpleDraweeView image;
        public TextView nameView, infoView, priceView;
        public View minusButton;
        public TextView countView;
        public View addButton;
        public View removeButton;
        /**
         * Observer for the product currently bound, kept so the next bind can remove it.
         */
        public Observer<Set<ProductCartInfoEntity>> selectionObserver;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            indicator = itemView.findViewById(R.id.indicator);
            image = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.name);
            infoView = itemView.findViewById(R.id.info);
            priceView = itemView.findViewById(R.id.price);
            minusButton = itemView.findViewById(R.id.minus);
            countView = itemView.findViewById(R.id.count);
            addButton = itemView.findViewById(R.id.add);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }
}
