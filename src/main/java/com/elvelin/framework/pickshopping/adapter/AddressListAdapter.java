/*
 * Shows address entries in a RecyclerView. reloadData swaps in the list to draw and redraws every
 * row, onCreateViewHolder inflates one cell per holder, and onBindViewHolder fills a holder with
 * one entry's merchant, recipient, phone and address. Tapping a cell passes that entry to the
 * AddressOnClickListener given to the constructor, and does nothing if it is null.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.vip.R;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter{
    Context mContext;
    /**
     * Null until reloadData is first called; getItemCount reports 0 meanwhile, so no row is bound
     * against it.
     */
    private List<AddressEntity> dataSource;
    AddressOnClickListener onListener;

    public AddressListAdapter(Context context, AddressOnClickListener addressOnClickListener) {
        mContext = context;
        onListener = addressOnClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.address_list_cell, parent, false);
        AddressListViewHolder viewHolder = new AddressListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressListViewHolder addressHolder = (AddressListViewHolder) holder;
        // A position at or past the list's size leaves the cell as it is instead of throwing.
        if (dataSource.size() > position){
            final AddressEntity a = dataSource.get(position);
            addressHolder.busiOrgName.setText("所属商户：" + a.getBusiOrgName());
            addressHolder.nameText.setText(a.getAcceptName());
            addressHolder.phoneText.setText(a.getMobile());
            addressHolder.addressText.setText(a.getAddress());
            // Set on each bind so a reused cell reports the entry it currently shows.
            addressHolder.addressCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {onListener.editAddress(a);}
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear only after another
     * reloadData or notify call.
     */
    public void reloadData(List<AddressEntity> addresses) {
        dataSource = addresses;
        notifyDataSetChanged();
    }

    public interface AddressOnClickListener{
        void editAddress(AddressEntity addressEntity);
    }

    public class AddressListViewHolder extends RecyclerView.ViewHolder{
        LinearLayout addressCell;
        TextView busiOrgName;
        TextView nameText;
        TextView phoneText;
        TextView addressText;

        public AddressListViewHolder(View itemView) {
            super(itemView);
            addressCell = itemView.findViewById(R.id.address_cell);
            busiOrgName = itemView.findViewById(R.id.busi_org_name);
            nameText = itemView.findViewById(R.id.name_text);
            phoneText = itemView.findViewById(R.id.phone_text);
            addressText = itemView.findViewById(R.id.address_text);
        }
    }
}
