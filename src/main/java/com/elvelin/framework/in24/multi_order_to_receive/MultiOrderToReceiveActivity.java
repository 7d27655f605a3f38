/*
 * Hosts the batch receipt screen, which lists the goods of one or more delivery orders and lets
 * the user split each item's quantity into signed and rejected. The view model is built from the
 * intent's serialized "data" list. It exposes orderData, which OrderListObserver turns into a new
 * GoodsAdapter, plus qtyMap and pendingMap, which the adapter's listeners edit. Tapping confirm
 * shows a dialog summarizing the counts before calling vm.submit. A type 4 action event from the
 * view model sets RESULT_OK and opens the signing file.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.vip.R;

import base.ActionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量签收
 *
 */
public class MultiOrderToReceiveActivity extends AppCompatActivity implements View.OnClickListener, LoadingOwner {
    LayoutInflater inflater;
    MultiReceiveViewModel vm;
    RecyclerView rv;
    View confirm;

    @Override
    public void onClick(View v) {
        // Ignores taps while a submit is in progress. submitting must hold a non-null value
        // because it is unboxed here.
        if(vm.submitting.getValue()) return;
        // Snapshots both maps so that the totals shown in the dialog and the maps passed to submit
        // stay the same even if rows are edited while the dialog is open.
        final SimpleArrayMap<OrderGoodsInfoModel, Integer> pendingMap = new SimpleArrayMap<>(vm.pendingMap);
        final SimpleArrayMap<OrderGoodsInfoModel, Integer> qtyMap = new SimpleArrayMap<>(vm.qtyMap);

        int pendingTotal = 0;
        for (int i = 0; i < pendingMap.size(); i++) {
            pendingTotal += pendingMap.valueAt(i);
        }
        int qtyTotal = 0;
        for (int i = 0; i < qtyMap.size(); i++) {
            qtyTotal += qtyMap.valueAt(i);
        }
        // Example: items with qty 3 and 2 and one rejection give qtyTotal 5, pendingTotal 1,
        // realTotal 4 signed, and allReceived false.
        final int realTotal = qtyTotal - pendingTotal;
        final boolean allReceived = pendingTotal == 0;

        // A single order is named by element 2 of its clNoParts entry. With several orders, the
        // message shows the order count alongside the totals.
        new AlertDialog.Builder(this).
                setTitle("提示").
                setMessage(vm.orders.size() == 1 ? "交货单" + ((String[]) vm.clNoParts.get(0))[2] + "，签收总数" + realTotal + "件，拒收总数" + pendingTotal + "件" : "批量签收交货单总数：" + vm.orders.size() + "个\n" +
                        "签收总数：" + realTotal + "件\n" +
                        "拒收总数：" + pendingTotal + "件\n" +
                        "确定要提交？").
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.submit(allReceived, qtyMap, pendingMap);
                    }
                }).
                setNegativeButton(R.string.cancel, null).
                show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_order_to_receive_activity);
        inflater = getLayoutInflater();
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        // The factory runs only when no MultiReceiveViewModel exists yet for this activity. The
        // intent extra is therefore read once, and the state survives configuration changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new MultiReceiveViewModel(getApplication(), (List) getIntent().getSerializableExtra("data"));
            }
        }).get(MultiReceiveViewModel.class);

        vm.submitting.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The confirm button is shown as active only while no submit is running.
                confirm.setActivated(!loading);
            }
        });
        vm.orderData.observe(this, new OrderListObserver(this));

        Observer<ActionEvent> listener = new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                if (event != null) {
                    switch (event.type) {
                        case 4:
                            setResult(RESULT_OK);
                            // The payload is an Object array: a Boolean at index 0 that picks
                            // between 6 and 7, a String at index 1, and an ArrayList at index 2,
                            // all passed on to downloadAndOpenPdf.
                            Object[] o = (Object[]) event.payload;
                            CloudSignCommonwork.downloadAndOpenPdf(MultiOrderToReceiveActivity.this, "签收文件", (String) o[1], 10, null, (ArrayList) o[2], null, (boolean) (Boolean) o[0] ? 6 : 7, MultiOrderToReceiveActivity.this);
                            break;
                    }
                }
            }
        };
        vm.getActionEvents().observe(this, listener);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a goods row's views. The first counter group (minus, textView1, add) shows the signed
     * count, and the second group (minus2, textView2, add2) shows the rejected count.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView totalText;
        public View signMinus, signAdd, rejectMinus, rejectAdd;
        public TextView signCount, rejectCount;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            priceText = itemView.findViewById(R.id.price);
            totalText = itemView.findViewById(R.id.total);
            signMinus = itemView.findViewById(R.id.minus);
            signCount = itemView.findViewById(R.id.textView1);
            signAdd = itemView.findViewById(R.id.add);
            rejectMinus = itemView.findViewById(R.id.minus2);
            rejectCount = itemView.findViewById(R.id.textView2);
            rejectAdd = itemView.findViewById(R.id.add2);
        }
    }

    /**
     * Loading state is the view model's submitting LiveData, so any caller of setLoading also
     * toggles the confirm button through the observer in onCreate. setValue must run on the main
     * thread.
     */
    @Override
    public boolean isLoading() {
        return vm.submitting.getValue();
    }

    @Override
    public void setLoading(boolean value) {
        vm.submitting.setValue(value);
    }
}
