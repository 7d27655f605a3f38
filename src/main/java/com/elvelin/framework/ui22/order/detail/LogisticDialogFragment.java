/*
 * Shows a dialog with the logistics of one order: newInstance stores the order id in the
 * arguments, onViewCreated binds the views and creates two list adapters, and onActivityCreated
 * builds a LogisticViewModel for that id and observes its logisticLiveData. Each non-null value
 * fills the CARR name, the PKGNO number, a three-line info list and a timeline of detail entries.
 * The observer writes into adapters made in onViewCreated, so it relies on the view being created
 * before onActivityCreated runs. The copy action reads the current LiveData value rather than a
 * cached field.
 */
package com.elvelin.framework.ui22.order.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.myshop.entity.OrderLogisticDetailEntity;
import com.elvelin.framework.myshop.entity.OrderLogisticInfoEntity;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LogisticDialogFragment extends DialogFragment {

    public LogisticViewModel viewModel;

    public TextView nameView;
    public TextView orderNumberView;
    public TextView actionView;
    public RecyclerView infoRecycler;
    public LogisticInfoAdapter infoAdapter;
    public RecyclerView detailRecycler;
    public LogisticDetailAdapter detailAdapter;

    /**
     * The order id travels in the arguments bundle, so it is still there when the system recreates
     * the fragment; onActivityCreated reads it back under the same "orderId" key.
     */
    public static LogisticDialogFragment newInstance(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        LogisticDialogFragment fragment = new LogisticDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A custom factory is needed because LogisticViewModel takes the application and the order
        // id in its constructor; the provider is scoped to this fragment, so on recreation get
        // returns the existing model and the factory, and with it the request, runs only for a new
        // model.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new LogisticViewModel(getActivity().getApplication(), getArguments().getString("orderId"));
            }
        }).get(LogisticViewModel.class);
        viewModel.logisticLiveData.observe(this, new Observer<OrderLogisticInfoEntity>() {
            @Override
            public void onChanged(OrderLogisticInfoEntity info) {
                // A null value comes when the response had no Data entries, so whatever is already
                // on screen stays as it is.
                if (info == null) {
                    return;
                }
                List<String> list = new ArrayList<>(5);
                list.add("交货单号：" + info.DELIVERYNO);
                list.add("货运单号：" + info.PKGNO);
                list.add("预计送达时间：" + info.RESERVESTR1);
                infoAdapter.setItems(list);
                nameView.setText(info.CARR);
                orderNumberView.setText(info.PKGNO);
                // The copy action is hidden when PKGNO is empty, since there would be nothing to
                // copy.
                actionView.setVisibility(StringUtil.isEmpty(info.PKGNO) ? View.GONE : View.VISIBLE);
                detailAdapter.setItems(info.DetailList);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.order_logistic_dialog, viewGroup, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set here because the dialog window only exists once the dialog has been
        // built; MATCH_PARENT stretches the dialog across the screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replacing the window background with a transparent one removes the default dialog
        // background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("物流信息");
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        nameView = view.findViewById(R.id.name);
        orderNumberView = view.findViewById(R.id.order_number);
        actionView = view.findViewById(R.id.action);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is copied before the first response arrives or when the response carried
                // no entry.
                if (viewModel.logisticLiveData.getValue() != null) {
                    ListUtils.copyToClipboard(getContext(), viewModel.logisticLiveData.getValue().PKGNO);
                    ToastUtil.showMessage("已复制");
                }
            }
        });

        infoRecycler = view.findViewById(R.id.rv);
        infoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        infoAdapter = new LogisticInfoAdapter();
        infoRecycler.setAdapter(infoAdapter);

        detailRecycler = view.findViewById(R.id.rv2);
        detailRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        detailAdapter = new LogisticDetailAdapter();
        detailRecycler.setAdapter(detailAdapter);
    }

    /**
     * Adapter for the plain text lines of the info list; items stays null until setItems is
     * called, and the row count goes through ListUtils.size.
     */
    public class LogisticInfoAdapter extends RecyclerView.Adapter<SingleTextHolder> {

        public List<String> items;

        @NonNull
        @Override
        public SingleTextHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SingleTextHolder(getLayoutInflater().inflate(R.layout.order_detail_activity_item1, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SingleTextHolder singleTextHolder, int i) {
            bindItem(singleTextHolder, i);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void bindItem(SingleTextHolder holder, int i) {
            holder.textView.setText(items.get(i));
        }

        /**
         * The list reference is kept, not copied, and every row is redrawn.
         */
        public void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public class LogisticDetailAdapter extends RecyclerView.Adapter<LogisticDetailHolder> {

        public List<OrderLogisticDetailEntity> items;

        @NonNull
        @Override
        public LogisticDetailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new LogisticDetailHolder(getLayoutInflater().inflate(R.layout.order_logistic_dialog_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LogisticDetailHolder singleTextHolder, int i) {
            bindItem(singleTextHolder, i);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        /**
         * Draws each entry as a timeline node: the connector above the first row and below the
         * last row is hidden, and the icon marks start, finish or transit. With three entries, row
         * 0 gets wuliu_start and no start line, row 1 wuliu_transit with both lines, and row 2
         * wuliu_finish with no end line. With a single entry both lines are hidden and the start
         * icon wins, because i == 0 is checked first.
         */
        public void bindItem(LogisticDetailHolder holder, int i) {
            int size = ListUtils.size(items);
            holder.startLine.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.endLine.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);
            int icRes;
            if (i == 0) {
                icRes = R.drawable.wuliu_start;
            } else if (i == size - 1) {
                icRes = R.drawable.wuliu_finish;
            } else {
                icRes = R.drawable.wuliu_transit;
            }
            holder.icon.setImageResource(icRes);
            OrderLogisticDetailEntity entity = items.get(i);
            holder.infoText.setText(entity.CONTEXT);
            holder.timeText.setText(entity.ROUTETIME);
        }

        public void setItems(List<OrderLogisticDetailEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the five views of one timeline row; they are looked up once per created holder, so
     * binding does not search the view tree again.
     */
    public static class LogisticDetailHolder extends RecyclerView.ViewHolder {

        public View startLine;
        public View endLine;
        public ImageView icon;
        public TextView infoText;
        public TextView timeText;

        public LogisticDetailHolder(@NonNull View itemView) {
            super(itemView);

            startLine = itemView.findViewById(R.id.start);
            endLine = itemView.findViewById(R.id.end);
            icon = itemView.findViewById(R.id.img);
            infoText = itemView.findViewById(R.id.info);
            timeText = itemView.findViewById(R.id.time);
        }
    }
}
