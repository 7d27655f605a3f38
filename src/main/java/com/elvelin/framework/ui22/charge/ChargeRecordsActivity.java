/*
 * Shows the recharge payment records of the order passed in the data extra, with two tabs and an
 * optional date range filter. ChargeRecordsViewModel is built from that order and owns
 * dateFilterEnabled, dateRange and filteredRecords. The first tab turns date filtering on and the
 * second turns it off, and the filter label opens DateRangeFilterDialog. Records flow from
 * filteredRecords into RecordsAdapter, which sits inside an EmptyStateAdapter that shows an image
 * and a text when there are no rows.
 */
package com.elvelin.framework.ui22.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.EmptyStateAdapter;
import com.elvelin.framework.rechargeRecord.entity.RechargeRecordListEntity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;
import utils.ListUtils;

import java.util.List;

public class ChargeRecordsActivity extends AppCompatActivity {
    TextView name;
    TextView successTab;
    TextView failTab;
    TextView dateRangeTv;

    RecyclerView rv;
    ChargeRecordsViewModel vm;

    EmptyStateAdapter adapter;
    private int successColor;
    private int failColor;

    public static void start(Context ctx, RechargetOrderListEntity entity) {
        ctx.startActivity(new Intent(ctx, ChargeRecordsActivity.class).putExtra("data", entity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_records_activity);

        name = findViewById(R.id.name);
        successTab = findViewById(R.id.tab1);
        successTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tab enables date filtering; the observers below then mark it active
                // and show the range label.
                vm.dateFilterEnabled.setValue(true);
            }
        });

        failTab = findViewById(R.id.tab2);
        failTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.dateFilterEnabled.setValue(false);
            }
        });

        dateRangeTv = findViewById(R.id.filter);
        dateRangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is tagged with its class name in the support fragment manager.
                new DateRangeFilterDialog().show(getSupportFragmentManager(), DateRangeFilterDialog.class.getSimpleName());
            }
        });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // RecordsAdapter is wrapped so that an empty list shows the default_list drawable and a
        // text. The wrapped adapter is fetched back later to push new items.
        adapter = new EmptyStateAdapter(new RecordsAdapter(), R.drawable.default_list, 0) {
            @Override
            public void bindEmptyHolder(EmptyViewHolder holder) {
                super.bindEmptyHolder(holder);
                holder.text.setText("暂无记录");
            }
        };
        rv.setAdapter(adapter);
        final RechargetOrderListEntity entity = (RechargetOrderListEntity) getIntent().getSerializableExtra("data");
        // The name comes straight from the intent, before the view model exists.
        name.setText(entity.ORGANNAME);
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ChargeRecordsViewModel(getApplication(), entity);
            }
        }).get(ChargeRecordsViewModel.class);
        vm.dateFilterEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // Exactly one of the two tabs is activated at a time.
                successTab.setActivated(enabled);
                failTab.setActivated(!enabled);
            }
        });

        // The label changes only once both the flag and a range are set. With filtering off it is
        // hidden, whatever the range.
        LD.observe2(vm.dateFilterEnabled, vm.dateRange, this, new LD.OnChanged2<Boolean, DateRange>() {
            @Override
            public void onChanged(Boolean enabled, DateRange range) {
                if (enabled != null && range != null) {
                    if (enabled) {
                        dateRangeTv.setText(range.desc);
                        dateRangeTv.setVisibility(View.VISIBLE);
                    } else {
                        dateRangeTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Each new filtered list replaces the adapter's items and redraws the whole list.
        vm.filteredRecords.observe(this, new Observer<List<RechargeRecordListEntity>>() {
            @Override
            public void onChanged(List<RechargeRecordListEntity> items) {
                ((RecordsAdapter) ChargeRecordsActivity.this.adapter.getWrappedAdapter()).setItems(items);
            }
        });

        // The colors are resolved once here. LiveData delivers records only after the activity
        // starts, so the colors are set before any row binds.
        successColor =  ContextCompat.getColor(this, R.color.main);
        failColor =  ContextCompat.getColor(this, R.color.black_custom2);
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView dateText;
        public TextView amountText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id);
            dateText = itemView.findViewById(R.id.date);
            amountText = itemView.findViewById(R.id.amount);
        }
    }

    public class RecordsAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        public List<RechargeRecordListEntity> items;

        public void setItems(List<RechargeRecordListEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            RechargeRecordListEntity item = items.get(position);
            holder.idText.setText("支付流水号: " + item.ORDERID);
            holder.dateText.setText(item.PAYTIME);

            // The sign and the last three characters are shrunk to 12dp. If the formatted value
            // has two decimals, as in 12.50, the spans cover the sign and .50, leaving 12 at the
            // layout's size.
            SpannableString span = new SpannableString("\u00A5" + DecimalUtil.formatString(item.PAYMONEY));
            span.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(12, true), span.length() - 3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.amountText.setText(span);
            // Successful payments use the main color; all others use the second color.
            holder.amountText.setTextColor(item.isSuccess()? successColor : failColor);
        }

        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(getLayoutInflater().inflate(R.layout.charge_records_item, parent, false));
        }
    }
}
