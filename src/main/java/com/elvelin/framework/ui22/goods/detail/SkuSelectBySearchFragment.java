/*
 * Shows the detail activity's SKUs as a keyword-filtered list, with minus and plus buttons on each
 * row that has stock, and a summary line with the total piece count and price. The fragment must
 * sit inside a SkuSelectDialogFragment within a SpuGoodsDetailActivity. It takes the activity's
 * detail view model and the parent's dialog view model, then builds or reuses an activity-scoped
 * SkuSelectViewModel2. Typing sets that model's keyword, its filteredSkus feed SkuAdapter, and its
 * selectedCounts map drives both the row counters and the summary. Row buttons write counts
 * through updateCount, and an event of type 4 from the model closes the parent dialog.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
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
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.List;

import base.ActionEvent;
import utils.ListUtils;
import app.vip.ui.SimpleTextWatcher;

public class SkuSelectBySearchFragment extends Fragment {

    /**
     * Taken from the host activity in onActivityCreated, so it is null until then.
     */
    public SpuGoodsDetailViewModel detailVm;
    public SkuSelectDialogViewModel dialogVm;
    public SkuSelectViewModel2 searchVm;
    public EditText searchEdit;
    public RecyclerView skuList;
    public SkuAdapter skuAdapter;
    public TextView infoText;
    /**
     * Highlight color for the count and the price in the summary text, resolved once the activity
     * is available.
     */
    public int mainColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sku_select_by_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEdit = view.findViewById(R.id.search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a keyword of only spaces becomes empty, which shows
                // every SKU.
                searchVm.setKeyword(s.toString().trim());
            }
        });

        skuList = view.findViewById(R.id.rv);
        skuList.setLayoutManager(new LinearLayoutManager(getContext()));
        skuList.setHasFixedSize(true);
        // With no item animator, the full rebinds caused by setItems do not animate or cross-fade
        // rows.
        skuList.setItemAnimator(null);
        skuAdapter = new SkuAdapter();
        skuList.setAdapter(skuAdapter);

        infoText = view.findViewById(R.id.info);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The casts below need this exact host activity and a SkuSelectDialogFragment parent; any
        // other host throws ClassCastException.
        mainColor = ContextCompat.getColor(getActivity(), R.color.main);
        detailVm = ((SpuGoodsDetailActivity) getActivity()).vm;
        dialogVm = ((SkuSelectDialogFragment) getParentFragment()).skuVm;

        // Scoped to the activity, so the same instance, with its keyword and selected counts,
        // comes back each time this fragment is recreated while the activity lives. The factory
        // runs only when no instance exists yet, and it captures detailVm, which is why detailVm
        // must be assigned first.
        searchVm = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SkuSelectViewModel2(getActivity().getApplication(), detailVm);
            }
        }).get(SkuSelectViewModel2.class);

        ((SpuGoodsDetailActivity) getActivity()).bySearchDialogSubVm = searchVm;

        searchVm.filteredSkus.observe(this, new Observer<List<SkuDetailEntity>>() {
            @Override
            public void onChanged(List<SkuDetailEntity> list) {
                // Replaces the whole list; the adapter keeps this list reference rather than a
                // copy.
                skuAdapter.setItems(list);
            }
        });
        searchVm.selectedCounts.observe(this, new Observer<SimpleArrayMap<SkuDetailEntity, Integer>>() {
            @Override
            public void onChanged(SimpleArrayMap<SkuDetailEntity, Integer> selectedCounts) {
                if (selectedCounts == null) {
                    return;
                }
                // Totals are recomputed from scratch on each change. For example, 2 of a SKU at
                // 10.5 and 1 at 3 give allCount 3 and allPrice 24.0.
                double allPrice = 0;
                int allCount = 0;
                for (int i = 0; i < selectedCounts.size(); i++) {
                    SkuDetailEntity sku = selectedCounts.keyAt(i);
                    int count = selectedCounts.valueAt(i);
                    allCount += count;
                    allPrice += count * sku.SellPrice;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder("共" + allCount + "件，" + "¥" + DecimalUtil.formatString("" + allPrice));
                // Offsets follow the text layout: index 0 is 共, the count digits start at 1, and
                // 件， takes two characters before ¥. For allCount 12, the count span covers 1 to 3
                // and the price span runs from 5 to the end, ¥ included.
                int countLength = ("" + allCount).length();
                builder.setSpan(new ForegroundColorSpan(mainColor), 1, 1 + countLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mainColor), 1 + countLength + 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                infoText.setText(builder);
            }
        });

        searchVm.getEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Only events of type 4 close the parent dialog; null events and other types are
                // ignored.
                if (actionEvent != null && actionEvent.type == 4) {
                    ((SkuSelectDialogFragment) getParentFragment()).dismiss();
                }
            }
        });
    }

    /**
     * Binds rows from the list last passed to setItems. Counts are read live from
     * searchVm.selectedCounts rather than stored in the adapter.
     */
    public class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {

        public List<SkuDetailEntity> items;

        /**
         * Every update triggers a full rebind, so all counters are redrawn from the current map.
         */
        public void setItems(List<SkuDetailEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkuViewHolder(getLayoutInflater().inflate(R.layout.sku_select_by_search_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkuViewHolder viewHolder, int i) {
            bindItem(viewHolder, i);
        }

        /**
         * Listeners are set again on every bind, so a recycled holder acts on the SKU it shows
         * now, not the one it first held.
         */
        public void bindItem(final SkuViewHolder viewHolder, int i) {
            final SkuDetailEntity sku = items.get(i);
            ImageUtil.loadImage(viewHolder.image, sku.IMG, viewHolder.image.getLayoutParams().width, viewHolder.image.getLayoutParams().height);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the SKU image in a PicDialogFragment owned by this fragment's child
                    // manager.
                    PicDialogFragment.newInstance(sku.IMG).show(getChildFragmentManager(), PicDialogFragment.class.getSimpleName());
                }
            });
            viewHolder.nameText.setText(sku.Name);
            StringBuilder attrBuilder = new StringBuilder();
            // Joins the spec value names with spaces and leaves a trailing space; a SKU with no
            // specs shows empty text.
            for (SkuParamKeyAndValue attrValue : sku.ProductSpecs) {
                attrBuilder.append(attrValue.ValueName).append(" ");
            }
            viewHolder.specText.setText(attrBuilder);
            SpannableString price = new SpannableString("¥" + DecimalUtil.formatDecimal(new BigDecimal(sku.SellPrice)));
            // Shrinks the ¥ sign and the last three characters to 9dp; for a formatted price such
            // as 12.50, that is the .50 part.
            price.setSpan(new AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setSpan(new AbsoluteSizeSpan(9, true), price.length() - 3, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.priceText.setText(price);

            // Only a stock of exactly zero hides the counter; any other value, a negative one
            // included, shows it.
            if (sku.StoreNums == 0) {
                viewHolder.noStockView.setVisibility(View.VISIBLE);
                viewHolder.stockLayout.setVisibility(View.GONE);
            } else {
                viewHolder.noStockView.setVisibility(View.GONE);
                viewHolder.stockLayout.setVisibility(View.VISIBLE);

                // Looks up the shared map by SKU key; a SKU with no entry shows 0.
                Integer selectedCount = searchVm.selectedCounts.getValue().get(sku);
                viewHolder.countText.setText(selectedCount != null ? selectedCount + "" : "" + 0);

                viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer count = searchVm.selectedCounts.getValue().get(sku);
                        // Decrementing from no entry gives -1, which is dropped, so the counter
                        // never goes below 0. Decrementing from 1 gives 0, which updateCount
                        // treats as removing the SKU.
                        count = (count == null ? 0 : count) - 1;
                        if (count >= 0) {
                            searchVm.updateCount(sku, count);
                            // The row text is set directly because the map update only triggers
                            // the summary observer, not a list rebind.
                            viewHolder.countText.setText("" + count);
                        }
                    }
                });

                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer count = searchVm.selectedCounts.getValue().get(sku);
                        // No upper bound applies here. Purchase limits and stock are checked only
                        // by checkQuantity, when the selection is sent or turned into a cart list.
                        count = (count == null ? 0 : count) + 1;
                        searchVm.updateCount(sku, count);
                        viewHolder.countText.setText("" + count);
                    }
                });
            }
        }
    }

    /**
     * Caches the row's child views once for each inflated item layout.
     */
    public static class SkuViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public TextView nameText;
        public TextView specText;
        public TextView priceText;
        public View noStockView;
        public View stockLayout;
        public View minusButton;
        public TextView countText;
        public View addButton;

        public SkuViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.name);
            specText = itemView.findViewById(R.id.info);
            priceText = itemView.findViewById(R.id.price);
            noStockView = itemView.findViewById(R.id.no_stock);
            stockLayout = itemView.findViewById(R.id.layout2);
            minusButton = itemView.findViewById(R.id.minus);
            countText = itemView.findViewById(R.id.count);
            addButton = itemView.findViewById(R.id.add);
        }
    }
}
