/*
 * Shows the stock-check problem lines passed in the "data" extra and lets the user cancel or
 * confirm them. Confirm hands off to OrderConfirmViewModel, whose loading flag turns the confirm
 * view's activated state on and off. The activity's click handler uses that state as a guard for
 * both buttons. When the view model posts a type 4 event, the activity opens the submit screen
 * with the refetched order and finishes.
 */
package com.elvelin.framework.in24.order_confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;
import com.elvelin.framework.ui22.order.submit.SubmitOrderLauncher;
import com.elvelin.vip.R;

import java.util.List;

import base.ActionEvent;

public class OrderConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rv;
    View cancel, confirm;
    OrderConfirmViewModel vm;
    /**
     * Binds the row views: name shows the goods name, tv the ordered quantity and text1 the stock
     * quantity.
     */
    public static class OrderItemHolder extends RecyclerView.ViewHolder {
        public TextView nameText, orderQtyText, stockQtyText;

        public OrderItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            orderQtyText = itemView.findViewById(R.id.tv);
            stockQtyText = itemView.findViewById(R.id.text1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_activity);
        // The extra is required, because a missing "data" extra makes the next line throw
        // NullPointerException.
        CheckRes.Data checkData = (CheckRes.Data) getIntent().getSerializableExtra("data");
        // The adapter captures this list, so StockCheckErrorList must be non-null for
        // getItemCount.
        List<CheckRes.Data2> errors = checkData.StockCheckErrorList;
        rv = (RecyclerView) findViewById(R.id.rv);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        confirm = findViewById(R.id.confirm);
        // The activated state serves as the enabled flag. It starts true, and vm.loading switches
        // it afterwards.
        confirm.setActivated(true);
        confirm.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        LayoutInflater inflater = getLayoutInflater();
        rv.setAdapter(new RecyclerView.Adapter() {
            @Override
            public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new OrderItemHolder(inflater.inflate(R.layout.item_order_confirm_activity, parent, false));
            }

            @Override
            public int getItemCount() {
                return errors.size();
            }

            public void bindItem(OrderItemHolder holder, int position) {
                CheckRes.Data2 item = errors.get(position);
                holder.nameText.setText(item.GoodsName);
                // OldQty is labelled as the order quantity and NewQty as the stock quantity.
                holder.orderQtyText.setText("订单数量：" + item.OldQty);
                holder.stockQtyText.setText("库存数量：" + item.NewQty);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((OrderItemHolder) holder, position);
            }
        });
        // ViewModelProvider keeps the view model across configuration changes, so the factory runs
        // only when no instance exists yet.
        vm = new ViewModelProvider(this,new ViewModelProvider.Factory(){
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new OrderConfirmViewModel(getApplication(),checkData);
            }
        }).get(OrderConfirmViewModel.class);
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // While a request is in flight, confirm is deactivated and onClick ignores taps.
                confirm.setActivated(!isLoading);
            }
        });
        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Only type 4 events are handled, and their data is cast to the refetched order
                // data.
                if (actionEvent != null && actionEvent.type == 4) {
                    SubmitOrderLauncher.launch(OrderConfirmActivity.this,(GetToBeConfirmedOrderDataRes.Data) actionEvent.data);
                    OrderConfirmActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The guard comes before the cancel branch, so cancel is also ignored while loading.
        if(!confirm.isActivated()) return;
        if (v == cancel) {
            finish();
            return;
        }
        // Any registered view other than cancel, which is only confirm, sends the stock-adjusted
        // quantities.
        vm.confirmOrder();
    }
}
