/*
 * Shows a product page for one SPU and lets the user put its SKUs into the cart or buy them
 * directly. A SpuGoodsDetailViewModel built from intent extras loads the detail, and observers on
 * its LiveData fill the header image, price range, name, a preview strip of SKUs, freight text and
 * a stack of detail images. The scroll position fades the top bar and picks which of two top tabs
 * is activated through vm.initFlag. Cart and buy actions go through dialogVM and one of two
 * selection sub view models. When the needed one is absent or the choice is incomplete, the SKU
 * selection dialog opens instead.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.common.ImageResizerOnWidth;
import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import base.ActionEvent;
import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SpuGoodsDetailActivity extends AppCompatActivity {
    NestedScrollView scrollView;
    LinearLayout imgsDetailLayout;

    View topBar;

    SimpleDraweeView img;
    TextView price;
    TextView name;
    TextView busiOrgName;
    TextView type;
    View typeLayout;

    SwipeRefreshLayout refreshLayout;

    View selectSkyLayout1;
    View selectSkyLayout2;
    TextView skuInfo;
    RecyclerView skuRv;
    SkuAdapter skuAdapter;

    TextView freight;

    View goCart;

    SpuGoodsDetailViewModel vm;
    /**
     * Corner radius in pixels for the first and last detail images.
     */
    int pxOf13dp;
    /**
     * Shared pixel offset: it is the scroll distance over which the top bar fades in, and the gap
     * kept above the detail images when deciding or jumping to the detail tab.
     */
    int pxOf44dp;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);
        pxOf13dp = ListUtils.dp2px(this, 13f);
        pxOf44dp = ListUtils.dp2px(this, 44f);



        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BootMainActivity.toTab(SpuGoodsDetailActivity.this, "home");
            }
        });
        topBar = findViewById(R.id.topBar);
        topBarGoodButton = findViewById(R.id.tab1);
        topBarGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.scrollTo(0,0);
            }
        });
        topBarDetailButton = findViewById(R.id.tab2);
        topBarDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls so that the detail images start 44dp below the top. This is the same
                // threshold the scroll listener uses, so tapping tab2 also activates it.
                scrollView.scrollTo(0,  imgsDetailLayout.getTop() - pxOf44dp);
            }
        });

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadDetail();
            }
        });
        scrollView = findViewById(R.id.scrollView);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Keeps the last alpha applied so that setAlpha is only called when the value changes.
            public float lastAlpha;
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The alpha grows linearly with scroll. For example, with pxOf44dp = 132, scrollY
                // 66 gives 0.5 and scrollY 132 gives 1.
                float alpha = scrollY * 1f / pxOf44dp;
                if(lastAlpha != alpha) {
                    lastAlpha = alpha;
                    topBar.setAlpha(alpha);
                }
                int imgsTop = imgsDetailLayout.getTop();
                // True once the detail images are within 44dp of the top. Writing to initFlag only
                // on change avoids re-notifying the tab observer on every scroll step.
                boolean showDetail = scrollY >= imgsTop - pxOf44dp;
                if(vm.initFlag.getValue() != showDetail) {
                    vm.initFlag.setValue(showDetail);
                }
            }
        });

        img = findViewById(R.id.img);
        typeLayout = findViewById(R.id.notice_layout);
        type = findViewById(R.id.type);
        price = findViewById(R.id.price);
        name = findViewById(R.id.name);
        busiOrgName = findViewById(R.id.busi_org_name);

        selectSkyLayout1 = findViewById(R.id.layout);
        selectSkyLayout2 = findViewById(R.id.layout2);
        skuRv = findViewById(R.id.rv2);
        // A horizontal strip that previews SKU images; SkuAdapter caps it at three items.
        skuRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        skuAdapter = new SkuAdapter();
        skuRv.setAdapter(skuAdapter);
        skuInfo = findViewById(R.id.info);
        freight = findViewById(R.id.tv_freight);

        imgsDetailLayout = findViewById(R.id.container);

        goCart = findViewById(R.id.goCart);
        goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BootMainActivity.toTab(SpuGoodsDetailActivity.this, "cart");
            }
        });
        cartCount = findViewById(R.id.count);
        addTrolley = findViewById(R.id.add);
        buyNow = findViewById(R.id.buy_now);

        addTrolley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is isFixSetMeal; both buttons pass false, so a failed choice
                // always reopens the SKU dialog.
                addToTrolleyOrBuy(false, false);
            }
        });
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToTrolleyOrBuy(true, false);
            }
        });


        selectSkyLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSku();
            }
        });
        selectSkyLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSku();
            }
        });

        // Shows the notice row with the sale type's name unless the type is null or its Type is 1.
        CommonViewModel.getInstance(App.getInstance()).selectedSaleType.observe(this, new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(SaleTypesRes.Type type) {
                if (type != null && type.Type != 1) {
                    typeLayout.setVisibility(View.VISIBLE);
                    SpuGoodsDetailActivity.this.type.setText(type.TypeName);
                } else {
                    typeLayout.setVisibility(View.GONE);
                }
            }
        });

        CommonViewModel.getInstance(getApplication()).unreadCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null count is treated as 0, which hides the badge.
                updateNumView(cartCount, integer == null ? 0 : integer);
            }
        });

        // A custom factory is needed because the view model takes constructor arguments from
        // intent extras. productid defaults to 0, and ProvinceID and CityID fall back to "" when
        // empty. ViewModelProvider returns the same instance across configuration changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
                return (T) new SpuGoodsDetailViewModel(getApplication(), getIntent().getStringExtra("SupplyOrganID"), getIntent().getStringExtra("SellerID"), getIntent().getStringExtra("BusiOrgId"), getIntent().getIntExtra("productid", 0), StringUtil.defaultIfEmpty(getIntent().getStringExtra("ProvinceID"), ""), StringUtil.defaultIfEmpty(getIntent().getStringExtra("CityID"), ""));
            }
        }).get(SpuGoodsDetailViewModel.class);

        vm.initFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showDetail) {
                topBarGoodButton.setActivated(!showDetail);
                topBarDetailButton.setActivated(showDetail);
            }
        });
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null loading value counts as not loading.
                refreshLayout.setRefreshing(Boolean.TRUE.equals(loading));
            }
        });

        vm.detailData.observe(this, new Observer<SpuGoodsDetailRes.Data>() {
            @Override
            public void onChanged(SpuGoodsDetailRes.Data data) {
                if(data == null) {
                    return;
                }
                SkuDetailEntity selectedSku = null;
                // Picks the first SKU whose ProductID equals vm.goodsType, or the first SKU in the
                // list when none matches. That SKU supplies the fallback header image and the
                // detail images.
                for (SkuDetailEntity skuDetailEntity : data.ProductInfoList) {
                    if(skuDetailEntity.ProductID == vm.goodsType) {
                        selectedSku = skuDetailEntity;
                        break;
                    }
                }
                if(selectedSku == null) {
                    selectedSku = data.ProductInfoList.get(0);
                }
                SkuDetailEntity f_selectedSku = selectedSku;
                // Posted so that img has a measured width; height 0 is passed as the second size.
                // The SPU image is used unless it is empty, in which case the selected SKU's image
                // is used.
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtil.loadImage(img, StringUtil.defaultIfEmpty(data.SpuImage, f_selectedSku.IMG),
                                img.getWidth(), 0);
                    }
                });

                // Scans every SKU for the lowest and highest SellPrice. min starts at
                // Double.MAX_VALUE so the first price always replaces it.
                double min = Double.MAX_VALUE;
                double max = 0;
                for (SkuDetailEntity sku : data.ProductInfoList) {
                    double price = sku.SellPrice;
                    if(min > price) {
                        min = price;
                    }
                    if(max < price) {
                        max = price;
                    }
                }
                SpannableStringBuilder priceDesc = new SpannableStringBuilder();
                SpannableStringBuilder priceMin = new SpannableStringBuilder("¥" + DecimalUtil.formatString(min + ""));
                // Enlarges the currency sign and the last three characters of the formatted
                // minimum. For example, if the text is ¥12.50, the spans cover "¥" and ".50".
                priceMin.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceMin.setSpan(new AbsoluteSizeSpan(18, true), priceMin.length() - 3, priceMin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceDesc.append(priceMin);
                // A range is shown only when prices differ. For example, with prices 9.9 and 19.9
                // the text reads as the minimum, a dash, then the maximum; with equal prices only
                // the single value appears.
                if(min != max) {
                    SpannableStringBuilder priceMax = new SpannableStringBuilder(DecimalUtil.formatString(max + ""));
                    priceMax.setSpan(new AbsoluteSizeSpan(18, true), priceMax.length() - 3, priceMax.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceDesc.append("-").append(priceMax);
                }
                price.setText(priceDesc);
                name.setText(data.GoodsName);
                busiOrgName.setText(data.BusiOrgName);
                skuInfo.setText("共" + data.ProductInfoList.size() + "种规格可选");
                skuAdapter.setSkuList(data.ProductInfoList);
                // Only the first freight entry's description is shown.
                freight.setText(data.FreightList.get(0).desc);

                // Old detail images are removed before new ones are posted, so a refresh does not
                // stack duplicates.
                imgsDetailLayout.removeAllViews();
                imgsDetailLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int size = f_selectedSku.ADIMG.size();
                        for (int i = 0; i < size; i++) {
                            String url = f_selectedSku.ADIMG.get(i);

                            SimpleDraweeView view = new SimpleDraweeView(SpuGoodsDetailActivity.this);
                            RoundingParams ro = new RoundingParams();
                            // The first image gets rounded top corners and the last gets rounded
                            // bottom corners. A single image is both first and last, so all four
                            // corners are rounded.
                            float lt = i == 0 ? pxOf13dp : 0;
                            float rt = i == 0 ? pxOf13dp : 0;
                            float lb = i == size - 1 ? pxOf13dp : 0;
                            float rb = i == size - 1 ? pxOf13dp : 0;
                            ro.setCornersRadii(lt, rt, lb, rb);
                            view.getHierarchy().setRoundingParams(ro);

                            // Each image is requested at the container's width with height 0,
                            // using an ImageResizerOnWidth built on the same view as the load
                            // listener. The post above guarantees the container has been laid out,
                            // so its width is known.
                            ImageUtil.loadImageWithListener(view, url, imgsDetailLayout.getWidth(), 0, new ImageResizerOnWidth(view));
                            imgsDetailLayout.addView(view);
                        }
                    }
                });
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                if(actionEvent != null) {
                    // Action 4 from the view model clears the selections held by both sub view
                    // models.
                    if(actionEvent.action == 4) {
                        onClearSelectData();
                    }
                }
            }
        });
    }


    View topBarGoodButton;
    View topBarDetailButton;
    /**
     * Opens the SKU selection dialog only once detail data with a product list has loaded; the
     * dialog gets no arguments from here.
     */
    private void selectSku() {
        SpuGoodsDetailRes.Data data = vm.detailData.getValue();
        if (data != null && data.ProductInfoList != null) {
            SkuSelectDialogFragment dialogFragment = new SkuSelectDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), SkuSelectDialogFragment.class.getSimpleName());
        }
    }

    SkuSelectDialogViewModel dialogVM;
    SkuSelectViewModel byParamDialogSubVm; // maybe null
    SkuSelectViewModel2 bySearchDialogSubVm; // maybe null
    TextView cartCount;
    TextView addTrolley;
    TextView buyNow;
    /**
     * A count of 0 hides the badge, 1 to 98 shows the number, and 99 or more shows "99+". For
     * example, 5 shows "5" and 120 shows "99+".
     */
    private void updateNumView(TextView view, int count) {
        if(count == 0) {
            view.setVisibility(View.GONE);
        } else if (count >= 99) {
            view.setVisibility(View.VISIBLE);
            view.setText("99+");
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(count + "");
        }
    }

    /**
     * Routes to the sub view model of the active dialog tab: when tabSelection is true it uses
     * bySearchDialogSubVm, otherwise byParamDialogSubVm. Any missing view model opens the
     * selection dialog. When buying, a non-null cart list goes straight to buyNow. When adding to
     * cart, a false result reopens the dialog, but only if isFixSetMeal is false; with
     * isFixSetMeal true a failure does nothing further.
     */
    public void addToTrolleyOrBuy(boolean buyNow, boolean isFixSetMeal) {
        if(dialogVM == null) {
            selectSku();
            return;
        }
        if(dialogVM.tabSelection.getValue()) {
            if(bySearchDialogSubVm == null) {
                selectSku();
                return;
            }
            if(buyNow) {
                ArrayList<ProductCartInfoEntity> entities = bySearchDialogSubVm.buildCartList(isFixSetMeal);
                if(entities != null) {
                    buyNow(entities);
                    return;
                }
                // A null list with isFixSetMeal true falls through and the method ends without any
                // action.
                if(!isFixSetMeal) {
                    selectSku();
                    return;
                }
            } else {
                boolean success = bySearchDialogSubVm.addToCart(isFixSetMeal);
                if(!success && !isFixSetMeal) {
                    selectSku();
                    return;
                }
            }
        } else {
            if(byParamDialogSubVm == null) {
                selectSku();
                return;
            }
            if(buyNow) {
                ArrayList<ProductCartInfoEntity> entities = byParamDialogSubVm.getCartItems(isFixSetMeal);
                if(entities != null) {
                    buyNow(entities);
                    return;
                }
                if(!isFixSetMeal) {
                    selectSku();
                    return;
                }
            } else {
                boolean success = byParamDialogSubVm.addToCart(isFixSetMeal);
                if(!success && !isFixSetMeal) {
                    selectSku();
                }
            }
        }
    }
    /**
     * Wraps the chosen goods in a single TrolleyV2Entity carrying the seller and org ids from the
     * loaded detail. It launches SubmitOrderActivity with that one-element list, then clears the
     * selections.
     */
    public void buyNow(ArrayList<ProductCartInfoEntity> goodsList) {
        SpuGoodsDetailRes.Data data = vm.detailData.getValue();

        TrolleyV2Entity trolleyV2Entity = new TrolleyV2Entity();
        trolleyV2Entity.SellerID = data.SellerId;
        trolleyV2Entity.BusiOrgId = data.BusiOrgId;
        trolleyV2Entity.Goods = goodsList;

        ArrayList<TrolleyV2Entity> trolleyV2Entities = new ArrayList<>(1);
        trolleyV2Entities.add(trolleyV2Entity);


        Intent intent4 = new Intent(this, SubmitOrderActivity.class);
        intent4.putExtra("goodsTrolleyEntities", trolleyV2Entities);
        // Passes "istrolleyfalse" and OrderType "0" to SubmitOrderActivity.
        intent4.putExtra("istrolley", "istrolleyfalse");
        intent4.putExtra("OrderType", "0");
        startActivity(intent4);
        onClearSelectData();
    }


    /**
     * Each sub view model is reset only if present, so either or both may be null here.
     */
    public void onClearSelectData() {
        if(byParamDialogSubVm != null) {
            byParamDialogSubVm.resetSelections();
        }
        if(bySearchDialogSubVm != null) {
            bySearchDialogSubVm.clearSelection();
        }
    }


    /**
     * Holds a raw List, and each item is cast to SkuDetailEntity when bound.
     */
    public class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {
        public List skuList;
        public void setSkuList(List skuList) {
            this.skuList = skuList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Shows at most three SKUs. For example, a list of five gives three items, and a list
            // of two gives two.
            return Math.min(3, ListUtils.getSize(skuList));
        }

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkuViewHolder(getLayoutInflater().inflate(R.layout.spu_good_detail_sku_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            bindSkuImage(holder, position);
        }

        public void bindSkuImage(SkuViewHolder h, int position) {
            // Requests the image at the item's layout-param size, so the image size comes from the
            // item layout rather than a measured size.
            SkuDetailEntity entity = (SkuDetailEntity) skuList.get(position);
            ImageUtil.loadImage(h.skuImage, entity.IMG, h.skuImage.getLayoutParams().width, h.skuImage.getLayoutParams().height);
        }
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView skuImage;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            skuImage = itemView.findViewById(R.id.img);
        }
    }
}
