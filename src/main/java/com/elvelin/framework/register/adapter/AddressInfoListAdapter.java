/*
 * Shows one level of address choices as single-line cells, picking the displayed name from each
 * entity's type (0 to 3), and reports a tapped entity to an AddressSelectListener together with
 * the dataType given at the last reload. Callers swap the whole list through reloadData, which
 * stores the list and type and redraws every row; nothing else changes the data.
 */
package com.elvelin.framework.register.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.vip.R;

import java.util.List;

//地址对话框RecyclerView的适配器
public class AddressInfoListAdapter extends RecyclerView.Adapter {
    private AddressSelectListener onListener;
    private Context mContext;
    private List<AddressInfoEntity> dataSource;
    /**
     * List-level type from reloadData, handed back unchanged to the listener; separate from each
     * entity's own type field, which picks the text shown.
     */
    private int dataType;


    public AddressInfoListAdapter(Context context, AddressSelectListener onListener) {
        super();
        mContext = context;
        this.onListener = onListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_list_cell, viewGroup, false);
        return new AddressInfoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        AddressInfoViewHolder holder = (AddressInfoViewHolder) viewHolder;
        // The size check means a stale position after a list swap leaves the recycled row as it
        // was instead of throwing.
        if (dataSource != null && dataSource.size() > i) {
            final AddressInfoEntity entity = dataSource.get(i);
            // The entity's type selects which name field is displayed, e.g. type 1 shows CITYTEXT;
            // any value outside 0 to 3 clears the cell.
            switch (entity.type) {
                case 0://省
                    holder.name.setText(entity.REGIOTEXT);
                    break;
                case 1://市
                    holder.name.setText(entity.CITYTEXT);
                    break;
                case 2://区
                    holder.name.setText(entity.COUNTRYTEXT);
                    break;
                case 3:
                    holder.name.setText(entity.STREETTEXT);
                    break;
                default:
                    holder.name.setText("");
                    break;
            }

            // The listener is replaced on every bind so a recycled holder reports its current
            // entity, not the one it showed before.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.selectAddress(entity, dataType);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * 重新加载数据
     */
    public void reloadData(List<AddressInfoEntity> data, int type) {
        // The list is held by reference, so later changes made by the caller appear only after
        // another notify.
        dataSource = data;
        dataType = type;
        notifyDataSetChanged();
    }


    //RecyclerView的ViewHolder类
    public class AddressInfoViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public AddressInfoViewHolder(View rootView) {
            super(rootView);
            name = rootView.findViewById(R.id.name);
        }
    }

    //选择地址监听器
    public interface AddressSelectListener {
        void selectAddress(AddressInfoEntity info, int dataType);
    }

}
