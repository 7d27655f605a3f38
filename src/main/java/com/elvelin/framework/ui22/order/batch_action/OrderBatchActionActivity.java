/*
 * Shows one batch of pending online orders, each with its goods in a nested list, and lets the
 * user confirm or cancel the whole batch. The activity reads the batch number from its intent and
 * hands it to OrderBatchActionViewModel, then only reacts to that model's LiveData. The loading
 * value drives the spinner and the confirm button, orderData fills the order list, and actionDone
 * shows a toast, posts an event and closes the screen. Both buttons open a dialog first, and only
 * the dialog's positive button calls submitAction.
 */
package com.elvelin.framework.ui22.order.batch_action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import events.AppEvents;
import utils.ListUtils;

import java.util.List;

public class OrderBatchActionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the batch number; without it the view model makes no request and the
     * list stays empty.
     */
    public static final String EXTRA_BATCH_NUMBER = "BatchNumber";
    private TitleBarWithTextOption titleBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView batchNo;
    private RecyclerView rv;
    private TextView action;
    private TextView option;
    private OrderBatchActionViewModel vm;
    /**
     * One pool shared by every nested goods list, so goods rows scrolled out in one order can be
     * reused by another.
     */
    private final RecyclerView.RecycledViewPool goodsPool = new RecyclerView.RecycledViewPool();
    private OrderAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_batch_action);
        this.titleBar = this.findViewById(R.id.titleBar);
        this.refreshLayout = this.findViewById(R.id.refresh);
        this.batchNo = this.findViewById(R.id.batch_no);
        this.rv = this.findViewById(R.id.rv);
        this.action = this.findViewById(R.id.action);
        this.option = this.findViewById(R.id.option);
        // Pull-to-refresh is off; the layout only serves as a spinner driven by the loading
        // observer.
        this.refreshLayout.setEnabled(false);
        this.rv.setHasFixedSize(true);
        this.rv.setLayoutManager(new LinearLayoutManager(this));
        this.action.setOnClickListener(this);
        this.option.setOnClickListener(this);
        // The factory runs only when no model exists for this activity yet, so a rotation reuses
        // the model and its data instead of reloading; the model's constructor starts the load.
        this.vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderBatchActionViewModel(getApplication(), getIntent().getStringExtra(EXTRA_BATCH_NUMBER));
            }
        }).get(OrderBatchActionViewModel.class);
        this.titleBar.setOption("批量取消");
        this.vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Boolean.TRUE.equals treats a null value as not loading, so nothing is disabled
                // before the first value arrives.
                OrderBatchActionActivity.this.refreshLayout.setRefreshing(Boolean.TRUE.equals(aBoolean));
                // Disabling the confirm button while loading blocks confirming before orders
                // arrive or while a submit runs; the view model also rejects submits during
                // loading.
                OrderBatchActionActivity.this.action.setEnabled(!Boolean.TRUE.equals(aBoolean));
                OrderBatchActionActivity.this.action.setAlpha(Boolean.TRUE.equals(aBoolean) ? 0.6f : 1);
            }
        });
        this.vm.orderData.observe(this, new Observer<OrderBatchActionRes.Data>() {
            @Override
            public void onChanged(OrderBatchActionRes.Data data) {
                OrderBatchActionActivity.this.bindData(data);
            }
        });
        this.vm.actionDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) return;
                // lastActionCancel is set just before actionDone, so it picks the matching cancel
                // or confirm success text.
                ToastUtil.showMessage(vm.lastActionCancel ? "批量取消成功" : "批量确认成功");
                AppEvents.bus.post(true);
                OrderBatchActionActivity.this.finish();
            }
        });
    }

    private void bindData(OrderBatchActionRes.Data data) {
        // A null value is ignored, keeping whatever is already shown.
        if (data == null) return;
        this.batchNo.setText("批次号：" + this.safe(data.BatchNumber));
        // The adapter is made on the first data and later only gets a new list, which rebinds
        // every row.
        if (this.adapter == null) {
            this.adapter = new OrderAdapter(data.ConfirmOrders);
            this.rv.setAdapter(this.adapter);
        } else {
            this.adapter.setOrders(data.ConfirmOrders);
        }
    }

    /**
     * Replaces any input that StringUtil.isEmpty rejects with an empty string; used for the batch
     * number and goods names.
     */
    private String safe(String input) {
        return StringUtil.isEmpty(input) ? "" : input;
    }

    @Override
    public void onClick(View v) {
        if (v == this.action) {
            OrderBatchActionRes.Data data = this.vm.orderData.getValue();
            // Nothing happens until orders have loaded.
            if (data == null || data.ConfirmOrders == null) return;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            StringBuilder sb = new StringBuilder();
            sb.append("确认后将提交在线单\n");
            // Lists at most five order ids: with seven orders, indices 0 to 4 are added, then at i
            // = 5 an ellipsis is added and the loop stops; with exactly five no ellipsis appears.
            // A null entry is skipped but still uses one of the five slots.
            for (int i = 0; i < data.ConfirmOrders.size(); i++) {
                if (i == 5) {
                    sb.append("...").append("\n");
                    break;
                }
                OrderBatchActionRes.ConfirmOrder d = data.ConfirmOrders.get(i);
                if (d == null) continue;
                sb.append(d.OrderId).append("\n");
            }
            sb.append("若账款满足订单金额，将自动扣减金额，您可稍后至【订单列表一全部】查看各单号的订单详情");
            dialog.setTitle("温馨提示");
            dialog.setMessage(sb.toString());
            dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // false means confirm the batch.
                    OrderBatchActionActivity.this.vm.submitAction(false);
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        } else if (v.getId() == R.id.option) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("确认后将取消本批次内的全部在线订单，确认取消？")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // true means cancel every order in the batch.
                            OrderBatchActionActivity.this.vm.submitAction(true);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Outer list adapter: one row per order, each row owning a nested goods list.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        public final LayoutInflater inflater;
        public List<OrderBatchActionRes.ConfirmOrder> orders;

        public OrderAdapter(List<OrderBatchActionRes.ConfirmOrder> orders) {
            this.inflater = OrderBatchActionActivity.this.getLayoutInflater();
            this.orders = orders;
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderViewHolder(this.inflater.inflate(R.layout.item_order_batch_action_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            this.bindOrder(holder, position);
        }

        private void bindOrder(OrderViewHolder holder, int position) {
            OrderBatchActionRes.ConfirmOrder order = this.orders.get(position);
            holder.orderIdText.setText("在线单号：" + order.OrderId);
            // Points each row's goods list at the activity-wide pool so goods views move between
            // orders.
            holder.goodsRecycler.setRecycledViewPool(OrderBatchActionActivity.this.goodsPool);
            // A recycled holder keeps its goods adapter; only its list is swapped, so rebinding a
            // row to another order reuses the adapter.
            if (holder.goodsAdapter == null) {
                holder.goodsAdapter = new GoodsAdapter(order.ConfirmGoods);
                holder.goodsRecycler.setAdapter(holder.goodsAdapter);
            } else {
                holder.goodsAdapter.setGoods(order.ConfirmGoods);
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(this.orders);
        }

        /**
         * Replaces the whole list and redraws all rows; no per-item change is computed.
         */
        public void setOrders(List<OrderBatchActionRes.ConfirmOrder> orders) {
            this.orders = orders;
            this.notifyDataSetChanged();
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            public TextView orderIdText;
            public RecyclerView goodsRecycler;
            public GoodsAdapter goodsAdapter;

            public OrderViewHolder(@NonNull View itemView) {
                super(itemView);
                this.orderIdText = itemView.findViewById(R.id.order_id);
                this.goodsRecycler = itemView.findViewById(R.id.goods_rv);
                this.goodsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                // Turns off the inner list's own nested scrolling so scroll gestures go to the
                // outer order list.
                this.goodsRecycler.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Inner list adapter showing name, price and quantity for each goods line of one order.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
        public final LayoutInflater inflater;
        public List<OrderBatchActionRes.ConfirmGood> goods;

        public GoodsAdapter(List<OrderBatchActionRes.ConfirmGood> goods) {
            this.inflater = OrderBatchActionActivity.this.getLayoutInflater();
            this.goods = goods;
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodsViewHolder(this.inflater.inflate(R.layout.item_order_batch_action_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            this.bindGood(holder, position);
        }

        private void bindGood(GoodsViewHolder holder, int position) {
            OrderBatchActionRes.ConfirmGood good = this.goods.get(position);
            holder.nameText.setText(OrderBatchActionActivity.this.safe(good.Name));
            // toPlainString avoids exponent notation, e.g. a BigDecimal of 1E+2 becomes 100; a
            // missing amount becomes 0.00.
            String price = good.Money == null ? "0.00" : good.Money.toPlainString();
            // Only strings that ListUtils.isNumeric accepts go through DecimalUtil.formatString;
            // anything else is shown unchanged after the currency sign.
            holder.priceText.setText("¥" + (ListUtils.isNumeric(price) ? DecimalUtil.formatString(price) : price));
            // Quantity is shown with an X prefix, so a Qty of 3 reads X3.
            holder.countText.setText("X" + good.Qty);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(this.goods);
        }

        /**
         * Called when a recycled order row is rebound; redraws all goods rows.
         */
        public void setGoods(List<OrderBatchActionRes.ConfirmGood> goods) {
            this.goods = goods;
            this.notifyDataSetChanged();
        }

        public class GoodsViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView priceText;
            public TextView countText;

            public GoodsViewHolder(@NonNull View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.name);
                this.priceText = itemView.findViewById(R.id.price);
                this.countText = itemView.findViewById(R.id.count);
            }
        }
    }
}
