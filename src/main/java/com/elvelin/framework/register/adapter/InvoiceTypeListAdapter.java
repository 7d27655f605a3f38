/*
 * Shows invoice type entities in a RecyclerView, one row each with a checked or unchecked icon and
 * a title. The adapter keeps no selection state of its own: it draws each entity's isSelect flag
 * and passes row taps to the InvoiceTypeOnClickListener, which is expected to update the flags and
 * call setDataList again.
 */
package com.elvelin.framework.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.register.entity.InvoiceTypeEntity;
import com.elvelin.vip.R;

import java.util.List;

public class InvoiceTypeListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Raw list; every element must be an InvoiceTypeEntity, because onBindViewHolder casts each
     * one.
     */
    public List dataList;
    public InvoiceTypeOnClickListener listener;
    public InvoiceTypeListAdapter(Context context, InvoiceTypeOnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }
    public void setDataList(List dataList) {
        this.dataList = dataList;
        // Redraws every row, so a caller that changes isSelect flags in place calls this again
        // with the same list to refresh the icons.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No list yet means zero rows, so onBindViewHolder is never reached while dataList is
        // null.
        if(dataList == null){
            return 0;
        }
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder)viewHolder;
        // Guards against a position past the end of the list; such a row keeps whatever its
        // recycled views last showed.
        if (dataList.size() > position) {
            final InvoiceTypeEntity entity = (InvoiceTypeEntity) dataList.get(position);
            if (entity.isSelect) {
                holder.selectImage.setImageDrawable(this.context.getDrawable(R.drawable.ico_checked));
            } else {
                holder.selectImage.setImageDrawable(this.context.getDrawable(R.drawable.ico_unchecked));
            }
            holder.invoiceName.setText(entity.invoiceTitle);
            // A new click listener is set on each bind, replacing the previous entity's listener
            // when the holder is recycled.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.selectInvoiceType(entity);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_type_list_cell, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout layout;
        public ImageView selectImage;
        public TextView invoiceName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            selectImage = itemView.findViewById(R.id.select_img);
            invoiceName = itemView.findViewById(R.id.invoice_name);
        }
    }

    public interface InvoiceTypeOnClickListener{
        void selectInvoiceType(InvoiceTypeEntity entity);
    }
}
