/*
 * Shows submitted resources as rows with type, order id, coloured state and creation time, and
 * passes row taps to the OnItemClick supplied by the owner. setResources replaces the whole list
 * and runs DiffUtil against the previous one, so only changed rows are rebound. Rows are matched
 * by OrderId, and their contents are compared by type, state and three timestamps. The four state
 * colours are looked up once from the Context when the adapter is built.
 */
package com.elvelin.framework.submit_resources.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

import java.util.List;

public class ResourcesAdapter extends RecyclerView.Adapter {
    public List<ResResource> items;
    public OnItemClick itemClick;
    public int blackColor;
    public int blueColor;
    public int mainColor;
    public int grayColor;

    /**
     * Colours are resolved here once, so binding a row does not look up resources again.
     */
    public ResourcesAdapter(Context context, OnItemClick itemClick) {
        this.itemClick = itemClick;
        blackColor = ContextCompat.getColor(context, R.color.black_custom);
        blueColor = ContextCompat.getColor(context, R.color.blue1);
        mainColor = ContextCompat.getColor(context, R.color.main);
        grayColor = ContextCompat.getColor(context, R.color.gray);
    }

    public void bindResource(ResourceViewHolder holder, int position) {
        ResResource resource = items.get(position);
        holder.typeView.setText(resource.CreditTypeName);
        holder.idView.setText(resource.OrderId);

        holder.stateView.setText(resource.OrderStateText);
        int color;
        // Saved, pending and approved states each get their own colour, and any other OrderState
        // value falls back to gray.
        if (resource.OrderState == ResourceFilter.STATE_SAVED)
            color = blackColor;
        else if (resource.OrderState == ResourceFilter.STATE_PENDING)
            color = blueColor;
        //已审核
        else if (resource.OrderState == ResourceFilter.STATE_APPROVED)
            color = mainColor;
        else
            color = grayColor;
        holder.stateView.setTextColor(color);

        holder.dateView.setText(resource.CreateTime);

        // A new listener is set on every bind and keeps the resource that was at this position
        // when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick(resource);
            }
        });
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource, parent, false);
        return new ResourceViewHolder(view);
    }

    /**
     * The field is replaced before the diff is dispatched, so getItemCount already reports the new
     * size when the change notifications arrive; a null list counts as empty on either side.
     */
    public void setResources(final List<ResResource> newItems) {
        final List<ResResource> oldItems = items;
        items = newItems;

        DiffUtil.Callback callback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems == null ? 0 : oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems == null ? 0 : newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                ResResource oldItem = oldItems.get(oldItemPosition);
                ResResource newItem = newItems.get(newItemPosition);
                // Row identity is the OrderId, which must be non-null on the old item.
                return oldItem.OrderId.equals(newItem.OrderId);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                ResResource oldItem = oldItems.get(oldItemPosition);
                ResResource newItem = newItems.get(newItemPosition);

                // Contents compare the numeric type and state plus the three timestamps with
                // StringUtil.equalsString; CreditTypeName and OrderStateText are not part of this
                // check.
                return oldItem.CreditType == newItem.CreditType
                        && oldItem.OrderState == newItem.OrderState
                        && StringUtil.equalsString(oldItem.CreateTime, newItem.CreateTime)
                        && StringUtil.equalsString(oldItem.AuditTime, newItem.AuditTime)
                        && StringUtil.equalsString(oldItem.SubmitTime, newItem.SubmitTime)
                        ;
            }
        };
        // The diff is calculated at once on the calling thread and then sent as range
        // notifications; with old [A,B] and new [B,C], A is reported removed, C inserted and B
        // kept.
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setResources is first called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindResource((ResourceViewHolder) holder, position);
    }

    public static class ResourceViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public TextView idView;
        public TextView stateView;
        public TextView dateView;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.type);
            idView = itemView.findViewById(R.id.id);
            stateView = itemView.findViewById(R.id.state);
            dateView = itemView.findViewById(R.id.date);
        }
    }
}
