/*
 * Lets the user pick a preset recharge amount or type one for the order passed in the data extra,
 * then submits a pre-order and opens payment. PreOrderViewModel holds the order, the entered
 * amount and the preset list. The amount field writes parsed values into the model, and the grid
 * highlights the preset equal to that value. The confirm button is activated, and acts, only when
 * an order exists and the amount is above zero. An action event of type 4 carrying an order number
 * and a total price starts PayActivity.
 */
package com.elvelin.framework.ui22.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.SimpleTextWatcher;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;
import base.ActionEvent;
import utils.ListUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ChargeAmountActivity extends AppCompatActivity {
    RecyclerView rv;
    EditText amount;
    TextView confirm;
    EditText remark;
    TextView name;
    private AmountAdapter adapter;
    TextView busiOrgName;

    PreOrderViewModel vm;

    /**
     * The order must be serializable, because the activity reads it back from the data extra.
     */
    public static void start(Context ctx, RechargetOrderListEntity entity) {
        ctx.startActivity(new Intent(ctx, ChargeAmountActivity.class).putExtra("data", entity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_amount_activity);
        busiOrgName = findViewById(R.id.busi_org_name);
        name = findViewById(R.id.name);
        amount = findViewById(R.id.amount);
        // Each edit, whether typed or set by a preset tile, is parsed into the view model's
        // amount. The grid is then redrawn so the highlighted tile follows the text.
        amount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.amount.setValue(DecimalUtil.parseDecimal(s.toString().trim()));
                adapter.notifyDataSetChanged();
            }
        });
        rv = findViewById(R.id.rv);
        // Preset amounts are laid out three per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter = new AmountAdapter());
        remark = findViewById(R.id.remark);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargetOrderListEntity order = vm.order.getValue();
                BigDecimal am = vm.amount.getValue();
                // This is the same test that drives the button's activated state, so a missing or
                // non-positive amount makes the click do nothing.
                if (order != null && am != null && am.compareTo(BigDecimal.ZERO) > 0) {
                    vm.submitPreOrder(remark.getText().toString());
                }
            }
        });
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // ViewModelProvider calls this only when no PreOrderViewModel exists yet for this
                // activity, so the intent's order is read once and the retained model survives
                // rotation.
                return (T) new PreOrderViewModel(getApplication(), (RechargetOrderListEntity) getIntent().getSerializableExtra("data"));
            }
        }).get(PreOrderViewModel.class);

        vm.order.observe(this, new Observer<RechargetOrderListEntity>() {
            @Override
            public void onChanged(RechargetOrderListEntity entity) {
                if (entity == null) return;
                busiOrgName.setText(entity.ORGANNAME);
                name.setText("付款主题: " + entity.REMARK);
            }
        });

        vm.moneyList.observe(this, new Observer<List<BigDecimal>>() {
            @Override
            public void onChanged(List<BigDecimal> bigDecimals) {
                // Replacing the list redraws every preset tile.
                adapter.setItems(bigDecimals);
            }
        });

        LD.observe2(vm.order, vm.amount, this, new LD.OnChanged2<RechargetOrderListEntity, BigDecimal>() {
            @Override
            public void onChanged(RechargetOrderListEntity order, BigDecimal amount) {
                // This sets the visual state only; the click handler repeats the check itself.
                confirm.setActivated(order != null && amount != null && amount.compareTo(BigDecimal.ZERO) > 0);
            }
        });

        vm.getAction().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent action) {
                if (action != null) {
                    // Type 4 carries a Pair whose first value is the order number and whose second
                    // is the total price. Both are forwarded as PayActivity extras, together with
                    // the current order.
                    if (action.type == 4) {
                        final Pair<String, String> pair = (Pair<String, String>) action.data;
                        Intent intent = new Intent(ChargeAmountActivity.this, PayActivity.class);

                        intent.putExtra("orderType", "2");
                        intent.putExtra("orderNo", pair.first);
                        intent.putExtra("totalPrice", pair.second);
                        intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");

                        RechargetOrderListEntity rechargetOrderListEntity = vm.order.getValue();
                        intent.putExtra("chargeEntity", (Serializable) rechargetOrderListEntity);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public static class AmountViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;

        public AmountViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.amount);
        }
    }

    public class AmountAdapter extends RecyclerView.Adapter<AmountViewHolder> {
        public List<BigDecimal> items;

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void setItems(List<BigDecimal> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AmountViewHolder(getLayoutInflater().inflate(R.layout.charge_amount_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
            BigDecimal item = items.get(position);
            final String text = item.toPlainString();
            holder.amountText.setText(text);
            BigDecimal amount = vm.amount.getValue();
            // compareTo ignores scale, so typing 100.00 still highlights a 100 tile, which equals
            // would not.
            holder.amountText.setActivated(amount != null && item.compareTo(amount) == 0);
            holder.amountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the watcher, which updates the amount and redraws the
                    // grid. The cursor is then moved to the end of the new text.
                    ChargeAmountActivity.this.amount.setText(text);
                    ChargeAmountActivity.this.amount.setSelection(text.length());
                }
            });
        }
    }
}
