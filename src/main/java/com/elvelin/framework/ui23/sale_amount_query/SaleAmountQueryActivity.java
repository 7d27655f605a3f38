/*
 * Screen for querying sales per brand over a month range. Two tabs open MonthPickerDialog for the
 * start and end month, the action button calls the view model's query, and a brand tab opens a
 * bottom list of the returned brands. The activity renders the view model's startDate, endDate,
 * loading, brandList and selectedBrand. Month picks come back through onDate and brand picks
 * through onItemClick. The selected brand's months fill a list wrapped in an EmptyStateAdapter,
 * and tapping a month card toggles its product list.
 */
package com.elvelin.framework.ui23.sale_amount_query;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.EmptyStateAdapter;
import utils.ListUtils;

import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleAmountQueryActivity extends AppCompatActivity implements View.OnClickListener, MonthPickerDialog.OnDateListener, ListBottomDialog.OnItemClickListener<SaleAmountQueryRes.BrandSaleAmount> {
    View startDateTab;
    TextView startDateTv;
    View endDateTab;
    TextView endDateTv;
    TextView queryBtn;
    View resultTitle;
    View brandTab;
    TextView brandName;
    RecyclerView rv;

    SaleAmountQueryViewModel vm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 0 marks the start month and 1 the end month, which onDate uses to pick
            // the target; the current pair's year and month preset the dialog.
            case R.id.tab1:
                //选择开始月份
                MonthPickerDialog.newInstance("选择开始月份", vm.startDate.getValue().first, vm.startDate.getValue().second, 0).show(getSupportFragmentManager(), MonthPickerDialog.class.getSimpleName());
                break;
            case R.id.tab2:
                MonthPickerDialog.newInstance("选择结束月份", vm.endDate.getValue().first, vm.endDate.getValue().second, 1).show(getSupportFragmentManager(), MonthPickerDialog.class.getSimpleName());
                break;
            case R.id.action:
                vm.query();
                break;
            case R.id.tab3:
                // The brand list is copied into a list of items for the dialog; the brand tab is
                // only visible when that list is non-empty, see the brandList observer.
                ListBottomDialog.newInstance("品牌", new ArrayList<ListBottomDialog.Item>(vm.brandList.getValue()), vm.selectedBrand.getValue(), null).show(getSupportFragmentManager(), ListBottomDialog.class.getSimpleName());
                break;
        }
    }

    EmptyStateAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_amount_query_activity);

        startDateTab = findViewById(R.id.tab1);
        startDateTv = findViewById(R.id.start);

        endDateTab = findViewById(R.id.tab2);
        endDateTv = findViewById(R.id.end);

        queryBtn = findViewById(R.id.action);

        resultTitle = findViewById(R.id.textView1);

        brandTab = findViewById(R.id.tab3);
        brandName = findViewById(R.id.brand_name);

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Wraps the month adapter so an empty list shows the default_list drawable; the wrapped
        // adapter is later fetched back and cast to set items.
        adapter = new EmptyStateAdapter(new MonthSaleAdapter(this), R.drawable.default_list, 0);
        rv.setAdapter(adapter);

        startDateTab.setOnClickListener(this);
        endDateTab.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
        brandTab.setOnClickListener(this);

        // Scoped to this activity, so the view model and its values outlive configuration changes;
        // every observer below is tied to the activity's lifecycle.
        vm = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SaleAmountQueryViewModel.class);
        vm.startDate.observe(this, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> p) {
                startDateTv.setText(p.first + "-" + p.second);
            }
        });
        vm.endDate.observe(this, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> p) {
                endDateTv.setText(p.first + "-" + p.second);
            }
        });
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // While loading the button is deactivated and its label switches to the waiting
                // text.
                queryBtn.setActivated(!loading);
                queryBtn.setText(loading ? "查询中，请稍候..." : "查询");
            }
        });
        vm.brandList.observe(this, new Observer<List<SaleAmountQueryRes.BrandSaleAmount>>() {
            @Override
            public void onChanged(List<SaleAmountQueryRes.BrandSaleAmount> brandSaleAmounts) {
                // A null or empty brand list hides the title and brand tab and clears the month
                // list here, since this observer does not change selectedBrand.
                if (brandSaleAmounts == null || brandSaleAmounts.size() == 0) {
                    resultTitle.setVisibility(View.GONE);
                    brandTab.setVisibility(View.GONE);
                    ((MonthSaleAdapter) adapter.getWrappedAdapter()).setItems(null);
                } else {
                    resultTitle.setVisibility(View.VISIBLE);
                    brandTab.setVisibility(View.VISIBLE);
                }
            }
        });
        vm.selectedBrand.observe(this, new Observer<SaleAmountQueryRes.BrandSaleAmount>() {
            @Override
            public void onChanged(SaleAmountQueryRes.BrandSaleAmount amount) {
                // A null brand clears both the name and the month list.
                brandName.setText(amount == null ? null : amount.BrandName);
                ((MonthSaleAdapter) adapter.getWrappedAdapter()).setItems(amount == null ? null : amount.Month);
            }
        });
    }

    /**
     * Request code 0 writes startDate; any other code writes endDate.
     */
    @Override
    public void onDate(int year, int month, int reqCode) {
        (reqCode == 0 ? vm.startDate : vm.endDate).setValue(new Pair<>(year, month));
    }

    /**
     * The second, Serializable argument is not used.
     */
    @Override
    public void onItemClick(SaleAmountQueryRes.BrandSaleAmount item, Serializable serializable) {
        vm.selectedBrand.setValue(item);
    }

    public static class MonthSaleAdapter extends RecyclerView.Adapter<MonthViewHolder> {
        public List<SaleAmountQueryRes.BrandMonthSaleAmount> items;
        /**
         * Three dp converted to pixels once, used as the card elevation of an open month.
         */
        public final int itemPadding;

        public MonthSaleAdapter(Context context) {
            itemPadding = ListUtils.dpToPx(context, 3);
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthViewHolder viewHolder, int i) {
            bindMonth(viewHolder, i);
        }

        /**
         * The open flag lives on the month data, so the expanded state survives holder recycling
         * and rebinding.
         */
        public void bindMonth(final MonthViewHolder holder, int i) {
            final SaleAmountQueryRes.BrandMonthSaleAmount month = items.get(i);
            holder.dateView.setText(month.Month);
            holder.amountView.setText(month.Amount);
            // Quantity is an int, so it is turned into a string before setText; an int would be
            // taken as a resource ID.
            holder.countView.setText(month.Quantity + "");
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle updates the holder's views directly instead of notifying the
                    // adapter.
                    month.open = !month.open;
                    holder.productAdapter.setItems(month.open ? month.Detail : null);
                    holder.cardView.setCardElevation(month.open ? itemPadding : 0);
                }
            });
            // Rebinding reapplies the stored state, because reused holders may still show another
            // month's products.
            holder.productAdapter.setItems(month.open ? month.Detail : null);
            holder.cardView.setCardElevation(month.open ? itemPadding : 0);
        }

        @NonNull
        @Override
        public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MonthViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sale_amount_query, viewGroup, false));
        }

        /**
         * A null list shows no rows, since the count comes from ListUtils.sizeOf.
         */
        public void setItems(List<SaleAmountQueryRes.BrandMonthSaleAmount> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder creates its own nested list and ProductAdapter once, and they are reused across
     * binds.
     */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView dateView;
        public TextView amountView;
        public TextView countView;
        public RecyclerView productList;
        public ProductAdapter productAdapter;

        public MonthViewHolder(View itemView) {
            super(itemView);
            // The card is found under the ID tab1 inside the item layout.
            cardView = itemView.findViewById(R.id.tab1);
            dateView = itemView.findViewById(R.id.date);
            amountView = itemView.findViewById(R.id.amount);
            countView = itemView.findViewById(R.id.count);

            productList = itemView.findViewById(R.id.rv);
            productList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            productList.setAdapter(productAdapter = new ProductAdapter());
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView amountView;
        public TextView countView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            amountView = itemView.findViewById(R.id.amount);
            countView = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Lists one month's per-product totals; a null list shows no rows.
     */
    public static class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        public List<SaleAmountQueryRes.BrandMonthProductSaleAmount> items;

        @NonNull
        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sale_amount_query_product, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder productViewHolder, int i) {
            bindProduct(productViewHolder, i);
        }

        public void bindProduct(ProductViewHolder holder, int i) {
            SaleAmountQueryRes.BrandMonthProductSaleAmount data = items.get(i);
            holder.nameView.setText(data.SortName);
            holder.amountView.setText(data.Amount);
            // Quantity is converted to a string for the same reason as in bindMonth.
            holder.countView.setText(data.Quantity + "");
        }

        public void setItems(List<SaleAmountQueryRes.BrandMonthProductSaleAmount> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
