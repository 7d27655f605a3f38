/*
 * Shows a dialog that cannot be cancelled and that lists invoice types, then returns the one the
 * user confirms. newInstance puts the list in the arguments and the callback in a static field.
 * onViewCreated copies the list into dataSource and hands it to InvoiceTypeListAdapter. Row taps
 * come back through selectInvoiceType, which rewrites every isSelect flag and refreshes the
 * adapter. The confirm button passes the selected entry to the callback and then dismisses.
 */
package com.elvelin.framework.register.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.SuperDialogFragment;
import com.elvelin.framework.register.adapter.InvoiceTypeListAdapter;
import com.elvelin.framework.register.entity.InvoiceTypeEntity;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseInvoiceTypeDialog extends SuperDialogFragment implements InvoiceTypeListAdapter.InvoiceTypeOnClickListener{
    InvoiceTypeListAdapter adapter;
    private ImageView close;
    private RecyclerView recycleView;
    private TextView confirm;
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call. It is
     * cleared when a dialog is destroyed and not kept in the arguments, so a recreated dialog has
     * no listener.
     */
    private static InvoiceTypeListener onListener;
    private ArrayList<InvoiceTypeEntity> dataSource;
    private void confirmInvoiceType(){
        ArrayList<InvoiceTypeEntity> dates = dataSource;
        InvoiceTypeEntity entity = null;
        // If several entries are selected, the loop keeps the last one. If none is selected, a
        // toast is shown and the dialog stays open.
        for (InvoiceTypeEntity temp: dates) {
            if(temp.isSelect){
                entity = temp;
            }
        }
        if(entity == null){
            ToastUtil.showMessage("请选择发票类型");
            return;
        }
        // The callback receives the dialog's own copy from dataSource, not an object from the list
        // passed to newInstance.
        if (onListener != null) onListener.selectCallBack(entity);
        dismiss();
    }
    public static ChooseInvoiceTypeDialog newInstance(List<InvoiceTypeEntity> list, InvoiceTypeListener listener) {
        onListener = listener;
        Bundle arguments = new Bundle();
        // The list itself is cast to Serializable, so it must be a serializable implementation
        // such as ArrayList, or this cast throws.
        arguments.putSerializable("invoiceType", (Serializable) list);
        ChooseInvoiceTypeDialog ret = new ChooseInvoiceTypeDialog();
        ret.setArguments(arguments);
        return ret;
    }

    private void initData() {
        List<InvoiceTypeEntity> invoiceType = (List<InvoiceTypeEntity>) getArguments().getSerializable("invoiceType");
        dataSource = new ArrayList<>();
        if (invoiceType != null) {
            for (InvoiceTypeEntity entity: invoiceType) {
                // Each entity is copied field by field, so selection changes made here never touch
                // the entities read from the arguments. Only the id, title and isSelect are
                // carried over.
                InvoiceTypeEntity temp = new InvoiceTypeEntity();
                temp.invoiceTypeId = entity.invoiceTypeId;
                temp.invoiceTitle = entity.invoiceTitle;
                temp.isSelect = entity.isSelect;
                dataSource.add(temp);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and taps outside do not close the dialog; only the close and confirm
        // buttons dismiss it.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.dialog_invoice_type_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter gets dataSource; otherwise setDataList and
        // confirmInvoiceType would see a null list.
        initData();
        close = view.findViewById(R.id.close);
        recycleView = view.findViewById(R.id.recycle_view);
        confirm = view.findViewById(R.id.confirm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new InvoiceTypeListAdapter(getContext(), this);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        adapter.setDataList(dataSource);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInvoiceType();
            }
        });
    }

    @Override
    public void selectInvoiceType(InvoiceTypeEntity entity) {
        ArrayList<InvoiceTypeEntity> dates = dataSource;
        for (InvoiceTypeEntity temp: dates
             ) {
            // Marks every entry whose id equals the tapped one and clears all others, so a tap
            // gives a single selection unless ids repeat. The tapped entity's invoiceTypeId must
            // be non-null, because equals is called on it.
            if(entity.invoiceTypeId.equals(temp.invoiceTypeId)){
                temp.isSelect = true;
            }else{
                temp.isSelect = false;
            }
        }
        // Passes the same list again only to trigger notifyDataSetChanged, so the check icons
        // redraw.
        adapter.setDataList(dataSource);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onListener = null;
    }

    public interface InvoiceTypeListener {
        void selectCallBack(InvoiceTypeEntity entity);
    }
}
