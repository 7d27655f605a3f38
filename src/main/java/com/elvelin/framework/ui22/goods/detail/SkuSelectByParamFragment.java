/*
 * Shows a step-by-step SKU picker inside a SkuSelectDialogFragment. An outer vertical list has one
 * row per specification parameter of the loaded goods detail, and each row holds a horizontal list
 * of that parameter's values. Taps on values go to the activity-scoped SkuSelectViewModel; its
 * availableValues rebinds every row, and its selectedSku shows or hides the price, quantity
 * stepper and total line. Stepper taps update the view model's quantity, and the total line is
 * built from the chosen SKU and that quantity. The host must be a SpuGoodsDetailActivity whose
 * detail data is already loaded, because both adapters and the view model read it directly.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import base.ActionEvent;
import utils.ListUtils;

import java.math.BigDecimal;

public class SkuSelectByParamFragment extends Fragment {

    /**
     * Goods detail state owned by the host activity; its detailData supplies the specification
     * list and every SKU the adapters read.
     */
    public SpuGoodsDetailViewModel vm;
    public SkuSelectDialogViewModel parentState;
    /**
     * Scoped to the activity, so the same instance is shared with the activity through
     * byParamDialogSubVm and outlives a recreation of this fragment.
     */
    public SkuSelectViewModel viewModel;
    public RecyclerView recyclerView;
    public ParamAdapter adapter;
    public View layoutView;
    public TextView priceView;
    public View minusView;
    public TextView countView;
    public View addView;
    public TextView infoView;
    /**
     * Resolved once in onActivityCreated and reused for both highlighted parts of the total line.
     */
    public int mainColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sku_select_by_param_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ParamAdapter();
        recyclerView.setAdapter(adapter);
        layoutView = view.findViewById(R.id.layout);
        priceView = view.findViewById(R.id.price);
        minusView = view.findViewById(R.id.minus);
        countView = view.findViewById(R.id.count);
        addView = view.findViewById(R.id.add);
        infoView = view.findViewById(R.id.info);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainColor = ContextCompat.getColor(getActivity(), R.color.main);
        // These casts fix where this fragment may live: inside a SkuSelectDialogFragment hosted by
        // SpuGoodsDetailActivity; any other host throws ClassCastException.
        vm = ((SpuGoodsDetailActivity) getActivity()).vm;
        parentState = ((SkuSelectDialogFragment) getParentFragment()).skuVm;
        SpuGoodsDetailActivity spuGoodsDetailActivity = (SpuGoodsDetailActivity) getActivity();
        // The factory runs only when the activity's store holds no SkuSelectViewModel yet, and the
        // constructor reads vm.detailData at once, so detail data must be loaded before the first
        // creation.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SkuSelectViewModel(getActivity().getApplication(), vm);
            }
        }).get(SkuSelectViewModel.class);
        // Gives the activity a handle on this same selection state.
        spuGoodsDetailActivity.byParamDialogSubVm = viewModel;
        // Every selection change recomputes availableValues, so a full rebind refreshes the
        // enabled and activated state of every value in every row, and each rebound row also gets
        // a fresh ValueAdapter.
        viewModel.availableValues.observe(this, new Observer<ArraySet<String>>() {
            @Override
            public void onChanged(ArraySet<String> value) {
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.selectedSku.observe(this, new Observer<SkuDetailEntity>() {
            @Override
            public void onChanged(SkuDetailEntity selectedSku) {
                // No matched SKU, whether from a partial selection or no in-stock combination,
                // hides the price and stepper area and the total line.
                if (selectedSku == null) {
                    layoutView.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                } else {
                    layoutView.setVisibility(View.VISIBLE);
                    infoView.setVisibility(View.VISIBLE);
                    // The currency sign and the last three characters are drawn at 9dp, so for a
                    // text such as ¥12.50 the sign and .50 shrink while 12 keeps the layout's
                    // size.
                    SpannableString price = new SpannableString("¥" + DecimalUtil.formatDecimal(new BigDecimal(selectedSku.SellPrice)));
                    price.setSpan(new AbsoluteSizeSpan(9, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    price.setSpan(new AbsoluteSizeSpan(9, true), price.length() - 3, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceView.setText(price);
                    // Listeners are set again for each non-null SKU and read quantity from the
                    // view model at click time, so they never work on a stale count.
                    minusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer quantity = viewModel.quantity.getValue();
                            // A quantity that is not yet set counts as 1.
                            if (quantity == null) {
                                quantity = 1;
                            }
                            quantity = quantity - 1;
                            // Decrement stops at 1: from 3 the value becomes 2, while from 1 the
                            // result 0 is dropped and nothing is set.
                            if (quantity >= 1) {
                                viewModel.quantity.setValue(quantity);
                            }
                        }
                    });
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer quantity = viewModel.quantity.getValue();
                            if (quantity == null) {
                                quantity = 1;
                            }
                            quantity = quantity + 1;
                            // There is no upper bound here; stock limits are checked by
                            // SkuSelectDialogViewModel.checkQuantity when adding to cart or
                            // building cart items.
                            viewModel.quantity.setValue(quantity);
                        }
                    });
                }
            }
        });
        viewModel.quantity.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // quantity stays unset until a SKU is first matched, so the count text is left
                // unchanged until then.
                if (count == null) {
                    return;
                }
                countView.setText("" + count);
            }
        });
        // Writes the total only when both a SKU and a quantity are present; otherwise the previous
        // text stays, and the line is hidden anyway while the SKU is null.
        LD.observe2(viewModel.selectedSku, viewModel.quantity, this, new LD.OnChanged2<SkuDetailEntity, Integer>() {
            @Override
            public void onChanged(SkuDetailEntity sku, Integer count) {
                if (sku != null && count != null) {
                    // The text is the prefix character, the count, two separator characters, then
                    // ¥ and SellPrice multiplied by count.
                    SpannableStringBuilder builder = new SpannableStringBuilder("共" + count + "件，¥" + DecimalUtil.formatString("" + sku.SellPrice * count));
                    int l = ("" + count).length();
                    // With count 12, l is 2: the first span colors indices 1 to 3 (the digits),
                    // and the second starts at index 5, coloring ¥ and the amount to the end.
                    builder.setSpan(new ForegroundColorSpan(mainColor), 1, 1 + l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(mainColor), 3 + l, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    infoView.setText(builder);
                }
            }
        });
        viewModel.getActionEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent action) {
                // Only an action of type 4 closes the enclosing dialog; other events are ignored
                // here.
                if (action != null && action.type == 4) {
                    ((SkuSelectDialogFragment) getParentFragment()).dismiss();
                }
            }
        });
    }

    /**
     * Outer list with one row per entry of the detail's SpecificationList, in that order.
     */
    public class ParamAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public ParamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ParamViewHolder(getLayoutInflater().inflate(R.layout.sku_select_by_param_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindParam((ParamViewHolder) holder, position);
        }

        public void bindParam(ParamViewHolder vh, int position) {
            // detailData must be non-null here; getItemCount returns 0 while it is null, so no
            // bind happens then.
            SkuParam param = vm.detailData.getValue().SpecificationList.get(position);
            vh.nameView.setText(param.Name);
            // Only the parameter whose Key is "20" shows images beside its values.
            boolean hasPic = "20".equals(param.Key);
            // A new adapter on every bind keeps the row in step with the current param and
            // rebuilds its image map.
            ValueAdapter valueAdapter = new ValueAdapter(param, hasPic);
            vh.valuesView.setAdapter(valueAdapter);
        }

        @Override
        public int getItemCount() {
            if (vm.detailData.getValue() == null) {
                return 0;
            }
            return ListUtils.size(vm.detailData.getValue().SpecificationList);
        }
    }

    /**
     * Inner list showing the values of one parameter as tappable items.
     */
    public class ValueAdapter extends RecyclerView.Adapter {
        public SkuParam param;
        public boolean hasPic;
        /**
         * Maps a value name to a SKU image URL; it is built only when hasPic is set and the param
         * has values.
         */
        public ArrayMap<String, String> imageUrls;

        public ValueAdapter(SkuParam param, boolean hasPic) {
            this.param = param;
            this.hasPic = hasPic;
            if (hasPic && param.Values != null) {
                imageUrls = new ArrayMap<>(param.Values.size());
                // Scans every SKU, out-of-stock ones included. A SKU's first spec of this
                // parameter with a listed value records that SKU's IMG, so a later SKU with the
                // same value overwrites an earlier one.
                for (SkuDetailEntity sku : vm.detailData.getValue().ProductInfoList) {
                    for (SkuParamKeyAndValue keyValue : sku.ProductSpecs) {
                        if (keyValue.KindId.equals(param.Key) && param.Values.contains(keyValue.ValueName)) {
                            imageUrls.put(keyValue.ValueName, sku.IMG);
                            break;
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public ValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored: the whole list uses one layout chosen by hasPic, which is why
            // bindValue may cast to ImageValueViewHolder when hasPic is set.
            if (hasPic) {
                return new ImageValueViewHolder(getLayoutInflater().inflate(R.layout.sku_select_by_param_value_with_img_item, parent, false));
            } else {
                return new ValueViewHolder(getLayoutInflater().inflate(R.layout.sku_select_by_param_value_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindValue((ValueViewHolder) holder, position);
        }

        public void bindValue(ValueViewHolder vh, int position) {
            String value = param.Values.get(position);
            vh.nameView.setText(value);
            // availableValues is one set for all parameters, so a value is enabled when it is
            // available for any parameter that lists the same name.
            vh.nameView.setEnabled(viewModel.availableValues.getValue().contains(value));
            // Activated marks the value currently stored under this parameter's Key.
            vh.nameView.setActivated(value.equals(viewModel.selections.getValue().get(param.Key)));
            vh.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a value also clears the choices for every parameter after this one
                    // in the list order.
                    viewModel.selectValue(param.Key, value);
                }
            });
            if (hasPic) {
                ImageValueViewHolder ivh = (ImageValueViewHolder) vh;
                // This may be null when no SKU carried this value; the same URL is passed on to
                // the preview dialog.
                String imageUrl = imageUrls.get(value);
                ImageUtil.loadImage(ivh.imageView, imageUrl, ivh.imageView.getLayoutParams().width, ivh.imageView.getLayoutParams().height);
                ivh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shown through the child fragment manager, so the preview belongs to this
                        // fragment.
                        PicDialogFragment.newInstance(imageUrl).show(getChildFragmentManager(), PicDialogFragment.class.getSimpleName());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (param == null) {
                return 0;
            }
            return ListUtils.size(param.Values);
        }
    }

    public static class ParamViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RecyclerView valuesView;

        public ParamViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            valuesView = itemView.findViewById(R.id.rv);
            // The values of a parameter scroll horizontally within the row.
            valuesView.setLayoutManager(new LinearLayoutManager(valuesView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public static class ValueViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ValueViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Extends ValueViewHolder so the name binding in bindValue works for both layouts.
     */
    public static class ImageValueViewHolder extends ValueViewHolder {
        public SimpleDraweeView imageView;

        public ImageValueViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
