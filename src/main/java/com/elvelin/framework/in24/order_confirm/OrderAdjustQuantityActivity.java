/*
 * Lets the user choose items of an order and change their quantities, then submits them for
 * checkout. The intent extra "data" seeds two view models. adjustVm owns the rows, selection and
 * quantities and publishes the row list through its items LiveData. The Adapter draws each row and
 * sends taps and typed text back to adjustVm. A confirm tap is validated, confirmed in a dialog
 * and passed to confirmVm.submit. confirmVm's loading state locks the confirm button, and a result
 * of type 4 opens the submit screen and closes this one.
 */
package com.elvelin.framework.in24.order_confirm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;
import com.elvelin.framework.ui22.order.submit.SubmitOrderLauncher;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import app.vip.ui.SimpleTextWatcher;

import base.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class OrderAdjustQuantityActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView orderId, goodsTitle, summary, confirm;
    private View selectAll;
    private ImageView selectAllIndicator;
    private RecyclerView rv;
    private Adapter adapter;

    private AdjustQuantityViewModel adjustVm;
    private OrderConfirmViewModel confirmVm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_adjust_quantity_activity);
        // Without the serialized data there is nothing to edit, so the activity finishes and
        // returns before any view or view model is set up.
        final CheckRes.Data data = (CheckRes.Data) getIntent().getSerializableExtra("data");
        if (data == null) {
            finish();
            return;
        }
        orderId = findViewById(R.id.orderId);
        goodsTitle = findViewById(R.id.goodsTitle);
        selectAll = findViewById(R.id.selectAll);
        selectAllIndicator = findViewById(R.id.selectAllIndicator);
        summary = findViewById(R.id.summary);
        confirm = findViewById(R.id.confirm);
        rv = findViewById(R.id.rv);
        selectAll.setOnClickListener(this);
        // The activated state acts as the button's "ready" flag: onClick only acts while it is
        // set, and the loading observer clears it during a submit so repeated taps are ignored.
        confirm.setActivated(true);
        confirm.setOnClickListener(this);
        adapter = new Adapter(getLayoutInflater());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // A custom factory is needed because the view model takes constructor arguments;
        // ViewModelProvider reuses an existing instance for this activity across configuration
        // changes, so the factory only runs on first creation.
        adjustVm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AdjustQuantityViewModel(getApplication(), data);
            }


        }).get(AdjustQuantityViewModel.class);
        confirmVm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderConfirmViewModel(getApplication(), data);
            }

        }).get(OrderConfirmViewModel.class);
        orderId.setText("" + adjustVm.getOrderId());
        // Every emission rebinds the whole list and recomputes the row count title, the select-all
        // state and the totals.
        adjustVm.items.observe(this, new androidx.lifecycle.Observer<List<AdjustQuantityViewModel.AdjustItem>>() {
            @Override
            public void onChanged(List<AdjustQuantityViewModel.AdjustItem> items) {
                adapter.setItems(items);
                updateGoodsTitle(items);
                updateSummary();
            }
        });
        confirmVm.loading.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSubmiting) {
                // Boolean.TRUE.equals makes a null value count as not submitting, so the button
                // becomes active again.
                confirm.setActivated(!Boolean.TRUE.equals(isSubmiting));
            }
        });
        confirmVm.getResult().observe(this, new androidx.lifecycle.Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent dataResultState) {
                // Null events and any type other than 4 are ignored here.
                if (dataResultState == null) return;
                switch (dataResultState.type) {
                    // status 4 carries the order data for the submit screen
                    case 4:
                        SubmitOrderLauncher.launch(OrderAdjustQuantityActivity.this,
                                (GetToBeConfirmedOrderDataRes.Data) dataResultState.data);
                        finish();
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == selectAll) {
            adjustVm.toggleSelectAll();
        } else if (v == confirm && confirm.isActivated()) {
            // The checks run in a fixed order: selection, then quantity format, then stock. The
            // first failure shows a single toast and stops, so the dialog only appears when all
            // three pass.
            if (adjustVm.getSelectedCount() == 0) {
                ToastUtil.showMessage("请至少选择一件商品");
                return;
            }
            List<Integer> invalidQuantitesIndexes = adjustVm.getInvalidQuantityRows();
            int invalidQuantiteCount = invalidQuantitesIndexes.size();
            if (invalidQuantiteCount > 0) {
                String msg = buildInvalidQtyMessage(invalidQuantitesIndexes);
                ToastUtil.showMessage(msg);
                return;
            }

            if (adjustVm.hasQuantityExceedingStock()) {
                ToastUtil.showMessage("请将商品数量调整至库存数量以内");
                return;
            }

            // Nothing is sent until the positive button is pressed, and the submit items are read
            // from adjustVm at that moment, not when confirm was tapped.
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("是否提交修改后的商品数量并去结算?")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmVm.submit(adjustVm.getSubmitItems());
                        }
                    }).show();

        }
    }

    /**
     * Joins the row numbers exactly as adjustVm returned them, separated by the Chinese list
     * comma; for example, [2, 5] gives "第2、5行商品数量格式不正确".
     */
    private String buildInvalidQtyMessage(List<Integer> invalidQuantitesIndexes) {
        StringBuilder b = new StringBuilder("第");
        for (int i = 0; i < invalidQuantitesIndexes.size(); i++) {
            if (i > 0) {
                b.append("、");
            }
            b.append(invalidQuantitesIndexes.get(i));
        }
        b.append("行商品数量格式不正确");
        return b.toString();
    }


    private void updateGoodsTitle(List<AdjustQuantityViewModel.AdjustItem> items) {
        // A null list is shown as a count of 0.
        goodsTitle.setText("商品明细（" + (items == null ? 0 : items.size()) + "）");
    }

    private void updateSummary() {
        // The select-all container and its indicator share the same selected state so they always
        // render together.
        selectAll.setSelected(adjustVm.isAllSelected());
        selectAllIndicator.setSelected(adjustVm.isAllSelected());
        summary.setText("本次提交：" + adjustVm.getSelectedCount() + " 件商品" + " / " + "合计数量 " + adjustVm.getTotalQuantity());
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView indicator;
        public TextView name, stock;
        public TextView minusButton, plusButton;
        public EditText qtyInput;
        /**
         * Kept on the holder so that a later bind can detach the watcher added for the row the
         * holder showed before.
         */
        public SimpleTextWatcher textWatcher;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            name = itemView.findViewById(R.id.name);
            stock = itemView.findViewById(R.id.stock);
            minusButton = itemView.findViewById(R.id.minus);
            qtyInput = itemView.findViewById(R.id.qty);
            plusButton = itemView.findViewById(R.id.plus);
        }
    }


    public class Adapter extends RecyclerView.Adapter<GoodsViewHolder> {
        public LayoutInflater inflater;
        public List<AdjustQuantityViewModel.AdjustItem> items = new ArrayList<>();

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodsViewHolder(inflater.inflate(R.layout.item_order_adjust_quantity, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void setItems(List<AdjustQuantityViewModel.AdjustItem> items) {
            // A null list is replaced with an empty one so getItemCount and bindItem never see
            // null.
            this.items = items == null ? new ArrayList<>() : items;
            // Rows are refreshed in full on every emission rather than per changed row.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        void bindItem(final GoodsViewHolder holder, int position) {
            final AdjustQuantityViewModel.AdjustItem item = items.get(position);
            holder.indicator.setSelected(item.selected);
            holder.name.setText(item.goods.GoodsName);
            holder.stock.setText("总量：" + item.total);
            // The old watcher must be removed before setText, otherwise setting the new row's text
            // would fire the previous row's watcher and write this quantity into the wrong item.
            if (holder.textWatcher != null) {
                holder.qtyInput.removeTextChangedListener(holder.textWatcher);
            }
            holder.qtyInput.setText("" + item.quantity);
            // Moves the cursor to the end of the number so typing appends to it.
            holder.qtyInput.setSelection(holder.qtyInput.getText().length());
            holder.textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit is handed to adjustVm as raw text; the button states below are
                    // then read back from the item, so they reflect however setQuantity stored the
                    // value.
                    adjustVm.setQuantity(item, s.toString());
                    // Minus is enabled only above 1 and plus only below the total; for example,
                    // with quantity 1 and total 3, minus is disabled and plus is enabled.
                    holder.minusButton.setEnabled(item.quantity > 1);
                    holder.plusButton.setEnabled(item.quantity < item.total);
                    updateSummary();
                }
            };
            holder.qtyInput.addTextChangedListener(holder.textWatcher);
            holder.qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done action clears focus and hides the keyboard and returns true to
                    // consume the event; other actions return false and keep their default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        v.clearFocus();
                        hideKeyboard(v);
                        return true;
                    }
                    return false;
                }
            });

            // Sets the initial button states for the bound item, using the same rule the watcher
            // applies after each edit.
            holder.minusButton.setEnabled(item.quantity > 1);
            holder.plusButton.setEnabled(item.quantity < item.total);

            // These listeners capture this bind's item and are replaced on every bind, so a
            // recycled holder always acts on its current row.
            holder.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustVm.toggleSelected(item);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustVm.decreaseQuantity(item);
                }
            });
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustVm.increaseQuantity(item);
                }
            });

        }

    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The system service lookup may return null, so hiding is skipped in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
