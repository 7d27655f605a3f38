/*
 * Adapter for the feedback picture grid: one cell per UploadImageItem followed by a trailing slot
 * cell, so the count is the list size plus one, even for a null list. updateImages swaps the list
 * and runs DiffUtil over both lists with the slot included, so only inserted or removed cells
 * change. Cell taps reach the Listener with positions read at click time; removal passes the bound
 * item itself.
 */
package com.elvelin.framework.advice2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.repository.bean.request.UploadImageItem;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
    public List<UploadImageItem> items;
    public Listener listener;

    public interface Listener {
        void onRemove(UploadImageItem item);
        void onChange(int position);
        void onView(int position);
    }

    public ImageAdapter(Listener listener) {
        this.listener = listener;
    }

    public void updateImages(List<UploadImageItem> newItems) {
        // items must be replaced before dispatchUpdatesTo, because the adapter's count and binds
        // then read the new list.
        List<UploadImageItem> oldItems = items;
        items = newItems;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // The +1 counts the trailing slot; for example, old [A] gives 2 and new [A, B]
                // gives 3.
                return (oldItems == null ? 0 : oldItems.size()) + 1;
            }

            @Override
            public int getNewListSize() {
                return (newItems == null ? 0 : newItems.size()) + 1;
            }

            @Override
            public boolean areContentsTheSame(int oldIndex, int newIndex) {
                // Always true, so matched cells are not rebound; their listeners read positions at
                // click time, so they stay correct after moves.
                return true;
            }

            @Override
            public boolean areItemsTheSame(int oldIndex, int newIndex) {
                UploadImageItem oldItem = null;
                if (oldIndex < (oldItems == null ? 0 : oldItems.size())) {
                    oldItem = oldItems.get(oldIndex);
                }
                UploadImageItem newItem = null;
                if (newIndex < (newItems == null ? 0 : newItems.size())) {
                    newItem = newItems.get(newIndex);
                }
                // Real items match by isSameImage, and any two indices past their lists are the
                // trailing slot and match each other. With old [A] and new [A, B], A matches A,
                // the slots match, and B is reported as an insert at index 1.
                return (oldItem != null && newItem != null && oldItem.isSameImage(newItem))
                        || (oldItem == null && newItem == null);
            }
        }).dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for pictures, 0 for the trailing slot; onCreateViewHolder inflates the layout by
        // this value.
        return position < (items == null ? 0 : items.size()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_imge : R.layout.item_imge_empty, parent, false);
        return viewType == 1 ? new ImageViewHolder(v) : new EmptyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            final UploadImageItem item = items.get(position);
            ImageViewHolder ivh = (ImageViewHolder) holder;
            // A local Uri takes priority; otherwise the image comes from the uploaded URL.
            ivh.imageView.setImageURI(item.localUri != null ? item.localUri.toString() : item.uploadedData.imgurl);
            ivh.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal passes the item captured at bind time rather than a position.
                    listener.onRemove(item);
                }
            });

            ivh.infoView.setVisibility(View.GONE);

            ivh.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read when the click happens, not the position passed at
                    // bind time.
                    listener.onChange(holder.getAdapterPosition());
                }
            });
            ivh.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onView(holder.getAdapterPosition());
                    return true;
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot sits at index items.size(), so with two pictures a tap here reports
                    // 2.
                    listener.onChange(holder.getAdapterPosition());
                }
            });
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView infoView;
        public View removeView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            infoView = itemView.findViewById(R.id.info);
            removeView = itemView.findViewById(R.id.remove);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
