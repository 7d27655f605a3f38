/*
 * Lists notice orders filtered by a start date, an end date and an approval state, all kept in
 * NoticeOrderListViewModel. Taps on the filter tabs only write to the ViewModel's LiveData, and
 * the observers registered in onCreate copy each value back into the views. The query button calls
 * loadOrders. Its result arrives in orders as a pair: the item list and the index where the second
 * group starts. Two launchers chain the upload flow: a protocal picked in ProtocalsListActivity
 * opens the upload screen, and an OK result from that screen or from an order's detail screen
 * reloads the list.
 */
package com.elvelin.framework.in24.hongzi_notice_order.list;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.EmptyStateAdapter;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.in24.hongzi_notice_order.detail.HongZiNoticeOrderDetailActivity;
import com.elvelin.framework.in24.hongzi_notice_order.protocals.ProtocalsListActivity;
import com.elvelin.framework.in24.hongzi_notice_order.upload.UploadHongziNoticeOrderActivity;
import com.elvelin.framework.ui22.order.list.Date;
import com.elvelin.framework.ui22.order.list.OrderFilterDialog;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.ListUtils;

/**
 * 红通通知单列表
 */
public class HongZiNoticeOrdersListActivity extends AppCompatActivity implements View.OnClickListener, ListBottomDialog.OnItemClickListener<HongZiNoticeOrderState> {
    View startDateTab, endDateTab;
    TextView startDateTv, endDateTv;
    View stateTab;
    TextView queryBtn;

    RecyclerView rv;
    EmptyStateAdapter adapter;
    NoticeOrderListViewModel viewModel;

    TextView stateName;
    View upload;

    TextView count;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongzi_notice_orders_list_activity);

        startDateTab = findViewById(R.id.tab1);
        startDateTv = findViewById(R.id.start);
        endDateTab = findViewById(R.id.tab2);
        endDateTv = findViewById(R.id.end);
        stateTab = findViewById(R.id.tab3);
        stateName = findViewById(R.id.brand_name);
        queryBtn = findViewById(R.id.action);
        rv = findViewById(R.id.rv);
        upload = findViewById(R.id.up);
        count = findViewById(R.id.count);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // OrderAdapter is wrapped in EmptyStateAdapter with the default_list drawable. The orders
        // observer gets it back through getInnerAdapter, so the cast there depends on this
        // wrapping.
        adapter = new EmptyStateAdapter(new OrderAdapter(this), R.drawable.default_list, 0);
        rv.setAdapter(adapter);

        startDateTab.setOnClickListener(this);
        endDateTab.setOnClickListener(this);
        stateTab.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
        upload.setOnClickListener(this);
        // Activated marks the button as ready; the loading observer clears it while a query runs.
        queryBtn.setActivated(true);

        // AndroidViewModelFactory builds the ViewModel with the Application, and the provider
        // keeps the same instance across configuration changes, so the filters and results survive
        // rotation.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(NoticeOrderListViewModel.class);
        viewModel.startDate.observe(this, new Observer<Date>() {
            public void showStartDate(Date date) {
                startDateTv.setText(OrderFilterDialog.formatDate(date));
            }

            @Override
            public void onChanged(@Nullable Date date) {
                showStartDate(date);
            }
        });
        viewModel.endDate.observe(this, new Observer<Date>() {
            public void showEndDate(Date date) {
                endDateTv.setText(OrderFilterDialog.formatDate(date));
            }

            @Override
            public void onChanged(@Nullable Date date) {
                showEndDate(date);
            }
        });
        viewModel.selectedState.observe(this, new Observer<HongZiNoticeOrderState>() {
            public void showState(HongZiNoticeOrderState state) {
                // This observer only updates the label; it starts no query.
                stateName.setText(state.value);
            }

            @Override
            public void onChanged(@Nullable HongZiNoticeOrderState state) {
                showState(state);
            }
        });
        viewModel.loading.observe(this, new Observer<Boolean>() {
            public void showQueryState(Boolean loading) {
                // The Boolean is unboxed here, so loading has to hold a non-null value whenever it
                // is set.
                boolean loading2=loading;
                queryBtn.setActivated(!loading2);
                queryBtn.setText(loading2?"查询中，请稍候...": "查询");
            }

            @Override
            public void onChanged(@Nullable Boolean loading) {
                showQueryState(loading);
            }
        });
        viewModel.orders.observe(this, new Observer<Pair<List<HongZiNoticeOrdersListRes.Item>, Integer>>() {
            // Hands over the whole pair; OrderAdapter reads first as the items and second as the
            // index where the second group begins.
            public void showOrders(Pair<List<HongZiNoticeOrdersListRes.Item>, Integer> pair) {
                ((OrderAdapter) adapter.getInnerAdapter()).setData(pair);
            }

            @Override
            public void onChanged(@Nullable Pair<List<HongZiNoticeOrdersListRes.Item>, Integer> pair) {
                showOrders(pair);
            }
        });
        // The badge shows the size of the global protocals list. It is hidden when that list is null or
        // empty.
        App.getInstance().getGlobalData().protocals.observe(this, new Observer<List>() {
            public void showCount(List data) {
                List data2 = data;
                int c = 0;
                if (data2 != null) {
                    c = data2.size();
                }
                count.setVisibility(c > 0 ? View.VISIBLE : View.GONE);
                count.setText(c + "");
            }

            @Override
            public void onChanged(@Nullable List list) {
                showCount(list);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                // The picker opens on the stored start date, or on today when none is set.
                // Calendar months start at 0, like those of DatePickerDialog, so Date keeps the
                // 0-based month: March is stored as 2 and handed back unchanged.
                Date startInitialDate = viewModel.startDate.getValue();
                if (startInitialDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    startInitialDate = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Only the ViewModel is updated; the startDate observer formats the date
                        // into startDateTv.
                        viewModel.startDate.setValue(new Date(year, month, day));
                    }
                }, startInitialDate.year, startInitialDate.month, startInitialDate.day).show();
                break;
            case R.id.tab2:
                // Same as the start tab but for endDate; the two dates are not compared with each
                // other here.
                Date endInitialDate = viewModel.endDate.getValue();
                if (endInitialDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    endInitialDate = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        viewModel.endDate.setValue(new Date(year, month, day));
                    }
                }, endInitialDate.year, endInitialDate.month, endInitialDate.day).show();
                break;
            case R.id.tab3:
                // The states are copied into a new list and passed to the dialog with the current
                // selection and a null tag; onItemClick receives the pick.
                ListBottomDialog.newInstance("审批状态", new ArrayList<HongZiNoticeOrderState>(viewModel.states),
                        viewModel.selectedState.getValue(),null).show(getSupportFragmentManager(), ListBottomDialog.class.getSimpleName());
                break;
            case R.id.action:
                viewModel.loadOrders();
                break;
            case R.id.up:
                // First step of an upload: picking a protocal, whose result forUploadAction
                // handles.
                forUploadAction.launch(new Intent(this, ProtocalsListActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(HongZiNoticeOrderState item, Serializable tag) {
        // Stores the choice only. The tag is ignored, and the list is not reloaded until the next
        // query.
        viewModel.selectedState.setValue(item);
    }

    /**
     * On OK, the returned Intent has to carry "protocalNo", which is forwarded to the upload
     * screen. That screen is launched through forRefreshAction, so a successful upload reloads the
     * list. A cancelled pick ends the flow.
     */
    private ActivityResultLauncher<Intent> forUploadAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(@NonNull ActivityResult result) {
            if(result.getResultCode() == RESULT_OK){
                Intent i = new Intent(HongZiNoticeOrdersListActivity.this, UploadHongziNoticeOrderActivity.class);
                i.putExtra("protocalNo", result.getData().getStringExtra("protocalNo"));
                forRefreshAction.launch(i);
            }
        }
    });

    /**
     * Shared by the upload screen and by each order's detail screen. Only RESULT_OK reloads, so
     * backing out leaves the current list as it is.
     */
    private ActivityResultLauncher<Intent> forRefreshAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(@NonNull ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                viewModel.loadOrders();
            }
        }
    });

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView idView;
        TextView dateView;
        TextView stateView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            idView = itemView.findViewById(R.id.id);
            dateView = itemView.findViewById(R.id.date);
            stateView = itemView.findViewById(R.id.state);
        }
    }

    /**
     * Draws the orders as one or two card groups: items before lastIndex form the first group and
     * the rest form the second. Each item's corners and bottom gap depend on its position in its
     * group.
     */
    public static class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        HongZiNoticeOrdersListActivity activity;
        List<HongZiNoticeOrdersListRes.Item> items;
        // index at which the second group of items begins
        int lastIndex;
        /**
         * 10dp in pixels: the bottom margin under the last item of each group, which is reset to 0
         * for other items because holders are reused.
         */
        final int gapPx;

        public OrderAdapter(HongZiNoticeOrdersListActivity activity) {
            this.activity = activity;
            gapPx = ListUtils.dpToPx(activity, 10.0F);
        }

        public void setData(Pair<List<HongZiNoticeOrdersListRes.Item>, Integer> data) {
            // items stays null until the first setData call; notifyDataSetChanged redraws every
            // row because the grouping of any row may change.
            items = data.first;
            lastIndex = data.second;
            notifyDataSetChanged();
        }

        public void bind(final OrderViewHolder holder, final int i) {
            final HongZiNoticeOrdersListRes.Item item = items.get(i);
            // Example: 5 items with lastIndex 3 give item 0 a rounded top, item 1 plain white,
            // item 2 a rounded bottom plus the gap, item 3 a rounded top and item 4 a rounded
            // bottom plus the gap. A group of one item is both first and last and gets
            // box_white_r13.
            final boolean first = i == 0 || i == lastIndex;
            final boolean last = i == lastIndex - 1 || i == items.size() - 1;
            int background = R.color.white;
            if (first && last) {
                background = R.drawable.box_white_r13;
            } else if (first) {
                background = R.drawable.box_white_tr13;
            } else if (last) {
                background = R.drawable.box_white_br13;
            }
            holder.itemView.setBackgroundResource(background);

            holder.nameView.setText(item.Title);
            holder.idView.setText(item.AGREEMENTID);
            holder.dateView.setText(item.UPLOADDATE);
            holder.stateView.setText(item.STATESTR);
            // HANDLED and any unknown STATE stay black; only TO_CHECK (blue) and REJECTED (gray)
            // are coloured here, while the detail screen also colours HANDLED red.
            int color = R.color.black;
            if (item.STATE.equals(HongZiNoticeOrderState.TO_CHECK.key)) {
                color = R.color.blue;
            } else if (item.STATE.equals(HongZiNoticeOrderState.REJECTED.key)) {
                color = R.color.gray;
            }
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = last ? gapPx : 0;
            holder.stateView.setTextColor(ContextCompat.getColor(holder.stateView.getContext(), color));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launched through forRefreshAction, so a detail screen that finishes with OK
                    // after a re-upload triggers a reload.
                    activity.forRefreshAction.launch(new Intent(activity, HongZiNoticeOrderDetailActivity.class).putExtra("data", item));
                }
            });
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hongzi_notice_order, parent, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int i) {
            bind(holder, i);
        }
    }
}
