/*
 * Shows the goods-list filter panel as RecyclerView rows: a price-range row and module rows of
 * selectable values, each drawn in a GridView. Rows edit their own filter item in place. A tap or
 * a focus loss changes the item, rebinds that row from it, then calls FilterInteract.onUpdateCount
 * so the host can refresh. The row kind comes from FilterAdapterItem.getType, which picks both the
 * layout and the holder class. The list passed to setItems is held by reference, so selections end
 * up in the caller's items.
 */
package com.elvelin.framework.good_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.good_list.entity.FilterModule;
import com.elvelin.framework.good_list.entity.GoodsListReq;
import com.elvelin.vip.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Each element must implement FilterAdapterItem and be a PriceRangeFilterItem or
     * ModuleFilterItem matching its type, because binding casts on that basis.
     */
    public List items;
    public FilterInteract interact;
    /**
     * When true, module rows whose Module field is 1 or 2 get no click listener, so their values
     * cannot be toggled.
     */
    public boolean filterEnabled;
    public interface FilterInteract {
        /**
         * Called after any change to a price range or to a module selection.
         */
        void onUpdateCount();
    }

    public FilterAdapter(boolean filterEnabled,FilterInteract interact) {
        this.interact = interact;
        this.filterEnabled = filterEnabled;
    }

    /**
     * Returns 0 for types other than the two known ones.
     */
    public final int getLayoutRes(int type) {
        if (type == FilterAdapterItem.TYPE_PRICE) {
            return R.layout.item_goods_list_filter_price;
        } else if (type == FilterAdapterItem.TYPE_MODULE) {
            return R.layout.item_goods_list_filter_module;
        } else {
            return 0;
        }
    }

    public void setItems(List items) {
        this.items = items;
        // Rebuilds every row; nothing is diffed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((FilterAdapterItem) items.get(position)).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds only when the holder class and the item type agree; on a mismatch the recycled row
        // keeps its old content.
        FilterAdapterItem filterItem = (FilterAdapterItem) items.get(position);
        int type = filterItem.getType();
        if (holder instanceof PriceVH && type == FilterAdapterItem.TYPE_PRICE) {
            ((PriceVH) holder).bindPriceFilter((PriceRangeFilterItem) filterItem);
        } else if (holder instanceof ModuleVH && type == FilterAdapterItem.TYPE_MODULE) {
            ((ModuleVH) holder).bindModule((ModuleFilterItem) filterItem);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        if (viewType == FilterAdapterItem.TYPE_PRICE) {
            return new PriceVH(view);
        } else if (viewType == FilterAdapterItem.TYPE_MODULE) {
            return new ModuleVH(view);
        }
        // Only the two known view types get a holder.
        return null;
    }

    public class ModuleVH extends RecyclerView.ViewHolder {
        public TextView nameView, infoView;
        public ImageView flagView;
        public GridView gridView;

        public ModuleVH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            infoView = itemView.findViewById(R.id.info);
            flagView = itemView.findViewById(R.id.flag);
            gridView = itemView.findViewById(R.id.gridView);
        }

        /**
         * Rebuilds the whole row from the item on each call, so it also serves to refresh the row
         * after a toggle or an expand.
         */
        public void bindModule(ModuleFilterItem item) {
            nameView.setText(item.module.ModuleName);
            StringBuilder info = new StringBuilder();
            for (FilterModule.ModuleValue value : item.selectedValues) {
                // Values are joined with a full-width comma: A and B give "A，B，", and the trailing
                // comma is then removed to give "A，B".
                info.append(value.Text).append("，");
            }
            if (info.length() > 0) info.deleteCharAt(info.length() - 1);
            infoView.setText(info);
            // A new adapter on each bind picks up the current selection and expand state.
            gridView.setAdapter(new ModuleAdapter(item));
            gridView.setOnItemClickListener(filterEnabled && (item.module.Module == 1 || item.module.Module == 2)
                    ? null :
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Grid positions index straight into Data because the grid always
                            // shows a leading part of it.
                            FilterModule.ModuleValue value = item.module.Data.get(position);
                            // Clicking a selected value removes it, and clicking any other value
                            // adds it; membership uses ModuleValue equality.
                            if (item.selectedValues.contains(value))
                                item.selectedValues.remove(value);
                            else
                                item.selectedValues.add(value);
                            bindModule(item);
                            interact.onUpdateCount();
                        }
                    });
            // The expand toggle shows only when there are more values than DisplayQuantity.
            flagView.setVisibility(item.module.Data.size() <= item.module.DisplayQuantity ? View.GONE : View.VISIBLE);
            // 0 degrees while negated (all values shown), 180 while collapsed.
            flagView.setRotation(item.negated ? 0 : 180);
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.negated = !item.negated;
                    bindModule(item);
                }
            });
        }

        public class ModuleAdapter extends BaseAdapter {
            ModuleFilterItem data;

            public ModuleAdapter(ModuleFilterItem data) {
                this.data = data;
            }

            @Override
            public int getCount() {
                // Returns 0 if any link to Data is null. When collapsed it shows at most
                // DisplayQuantity values: with 10 values and DisplayQuantity 6 it gives 6, and 10
                // once negated.
                return data == null || data.module == null || data.module.Data == null ? 0 :
                        data.negated ? data.module.Data.size() :
                                Math.min(data.module.Data.size(), data.module.DisplayQuantity);
            }

            @Override
            public FilterModule.ModuleValue getItem(int i) {
                return data.module.Data.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods_list_filter, viewGroup, false);
                }
                FilterModule.ModuleValue value = getItem(i);
                // The item layout's root must be a TextView for this cast.
                TextView textView = (TextView) view;
                boolean selected = data.selectedValues.contains(value);
                textView.setBackgroundResource(selected ? R.drawable.border_ff2366_corner15 : R.drawable.gray_corner15);
                // Selected values get the highlighted border and text color; the rest get the gray
                // style.
                textView.setTextColor(selected ? 0xFFFF2366 : 0xFF323232);
                textView.setText(value.Text);
                return view;
            }
        }

    }

    public class PriceVH extends RecyclerView.ViewHolder {
        public EditText minPriceInput, maxPriceInput;
        public GridView gridView;

        public PriceVH(@NonNull View itemView) {
            super(itemView);
            minPriceInput = itemView.findViewById(R.id.price_min);
            maxPriceInput = itemView.findViewById(R.id.price_max);
            gridView = itemView.findViewById(R.id.gridView);
        }

        /**
         * Any input that is not a whole number, such as "" or "12.5", becomes 0.
         */
        public final int parsePrice(String s) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                return 0;
            }
        }

        public void bindPriceFilter(PriceRangeFilterItem filterItem) {
            // A null range leaves both fields empty.
            minPriceInput.setText(filterItem.priceRange == null ? "" : filterItem.priceRange.start + "");
            maxPriceInput.setText(filterItem.priceRange == null ? "" : filterItem.priceRange.end + "");
            View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only focus loss commits the input. Both fields are read together, so typing
                    // "100" into min with max left empty stores a range from 100 to 0.
                    if (!hasFocus) {
                        filterItem.priceRange = new GoodsListReq.PriceRange(
                                parsePrice(minPriceInput.getText().toString()),
                                parsePrice(maxPriceInput.getText().toString()));
                        // Rebinding rewrites the fields with the parsed numbers and refreshes the
                        // preset grid's highlight.
                        bindPriceFilter(filterItem);
                        interact.onUpdateCount();
                    }
                }
            };
            minPriceInput.setOnFocusChangeListener(listener);
            maxPriceInput.setOnFocusChangeListener(listener);
            // The preset grid is hidden when there are no presets.
            boolean hasPriceData = filterItem.priceData != null && filterItem.priceData.size() > 0;
            gridView.setVisibility(hasPriceData ? View.VISIBLE : View.GONE);
            gridView.setAdapter(hasPriceData ? (new FilterPriceAdapter(filterItem.priceData, filterItem.priceRange)) : null);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the preset object itself, which lets the grid highlight it by
                    // identity.
                    filterItem.priceRange = (GoodsListReq.PriceRange) filterItem.priceData.get(position);
                    bindPriceFilter(filterItem);
                    interact.onUpdateCount();
                }
            });
        }

        public class FilterPriceAdapter extends BaseAdapter {
            List<GoodsListReq.PriceRange> priceRanges;
            /**
             * Holds the item's range as it was at bind time; each rebind builds a new adapter with
             * the current range.
             */
            GoodsListReq.PriceRange priceRange;

            public FilterPriceAdapter(List<GoodsListReq.PriceRange> priceRanges, GoodsListReq.PriceRange priceRange) {
                this.priceRanges = priceRanges;
                this.priceRange = priceRange;
            }

            @Override
            public int getCount() {
                return priceRanges == null ? 0 : priceRanges.size();
            }

            @Override
            public GoodsListReq.PriceRange getItem(int position) {
                return priceRanges.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list_filter, parent, false);
                }
                GoodsListReq.PriceRange priceRange = getItem(position);
                TextView textView = (TextView) convertView;
                // Compared by reference, so a typed range never highlights a preset, even with
                // equal numbers; only a preset picked from the grid does.
                textView.setTextColor(priceRange == this.priceRange ? 0xFFFF2366 : 0xFF323232);
                textView.setBackgroundResource(priceRange == this.priceRange ? R.drawable.border_ff2366_corner15 : R.drawable.gray_corner15);
                // Shown as start-end, e.g. "0-100".
                textView.setText(priceRange.start + "-" + priceRange.end);
                return convertView;
            }
        }
    }
}
