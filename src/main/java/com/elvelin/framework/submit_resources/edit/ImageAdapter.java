/*
 * Shows images in a RecyclerView, with one extra trailing "add" cell when mode is 1. Each image
 * cell observes the LiveData<ImageState> that liveDataMap holds for its Image, and redraws its
 * status text and remove button whenever the state changes. setItems diffs the old and new lists,
 * counting the trailing cell. Clicks go to the Listener: onChange in edit mode or on the add cell,
 * onView otherwise, and onRemove from the remove button.
 */
package com.elvelin.framework.submit_resources.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onChange(int pos);

        void onRemove(Image image);

        void onView(int pos);
    }

    /**
     * Value 1 means editable: it adds the add cell and allows remove buttons. Any other value is
     * read-only.
     */
    public int mode;
    public List<Image> items;
    public LifecycleOwner lifecycleOwner;
    /**
     * Must hold a LiveData for every Image in items, because onBindViewHolder observes
     * liveDataMap.get(image) without a null check.
     */
    public SimpleArrayMap<Image, ? extends LiveData<ImageState>> liveDataMap;
    public Listener listener;

    public ImageAdapter(int mode, LifecycleOwner lifecycleOwner, SimpleArrayMap<Image, ? extends LiveData<ImageState>> liveDataMap, Listener listener) {
        this.mode = mode;
        this.lifecycleOwner = lifecycleOwner;
        this.liveDataMap = liveDataMap;
        this.listener = listener;
    }


    /**
     * items is replaced before the diff is dispatched, so the resulting notify calls already see
     * the new list. Both list sizes count the add cell in mode 1, and positions past the real
     * items compare as equal. For example, in mode 1 with 2 old and 3 new items the sizes are 3
     * and 4, and old index 2 matches new index 3, both being the add cell.
     */
    public void setItems(final List<Image> newItems) {
        final List<Image> oldItems = items;
        items = newItems;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return (oldItems == null ? 0 : oldItems.size()) + (mode == 1 ? 1 : 0);
            }

            @Override
            public int getNewListSize() {
                return (newItems == null ? 0 : newItems.size()) + (mode == 1 ? 1 : 0);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Image oldItem = null;
                int oldSize = oldItems == null ? 0 : oldItems.size();
                if (oldItemPosition < oldSize) {
                    oldItem = oldItems.get(oldItemPosition);
                }
                Image newItem = null;
                int newSize = newItems == null ? 0 : newItems.size();
                if (newItemPosition < newSize) {
                    newItem = newItems.get(newItemPosition);
                }
                // Two real items have the same contents only when their states are equal, so a
                // state change makes DiffUtil report a change for that row.
                return (oldItem != null && newItem != null && oldItem.state == newItem.state) || (oldItem == null && newItem == null);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Image oldItem = null;
                int oldSize = oldItems == null ? 0 : oldItems.size();
                if (oldItemPosition < oldSize) {
                    oldItem = oldItems.get(oldItemPosition);
                }
                Image newItem = null;
                int newSize = newItems == null ? 0 : newItems.size();
                if (newItemPosition < newSize) {
                    newItem = newItems.get(newItemPosition);
                }
                return (oldItem != null && newItem != null && (oldItem.isSameAs(newItem))) || (oldItem == null && newItem == null);
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * A mode change adds or removes the add cell and every remove button, so the whole list is
     * refreshed rather than diffed.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size()) + (mode == 1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes inside items get type 1, an image cell. The one index past them, present only in
        // mode 1, gets type 0, the add cell. For example, with 3 items in mode 1, positions 0 to 2
        // are type 1 and position 3 is type 0.
        return position < (items == null ? 0 : items.size()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            Image image = items.get(position);
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Prefers the local uri and falls back to the remote ImageUrl, so each item needs at
            // least one of the two.
            imageHolder.imageView.setImageURI(image.uri != null ? image.uri.toString() : image.imageInfo.ImageUrl);
            imageHolder.removeButton.setOnClickListener(view -> {
                listener.onRemove(image);
            });
            // A recycled holder may still be observing its previous image's LiveData; detaching
            // that observer first keeps old state updates from drawing over this image.
            if (imageHolder.observer != null) {
                imageHolder.liveData.removeObserver(imageHolder.observer);
            }

            imageHolder.observer = new Observer<ImageState>() {
                public void updateViews(ImageState state) {
                    // Remove shows only in edit mode and not while the image is being processed or
                    // uploaded. The status text is hidden for TO_BE_HANDLED and UPLOADED_SUCCESS
                    // and otherwise shows the label for the state.
                    imageHolder.removeButton.setVisibility(mode == 1 && state != ImageState.HANDLING && state != ImageState.UPLOADING ? View.VISIBLE : View.GONE);
                    imageHolder.infoText.setVisibility(state != ImageState.TO_BE_HANDLED && state != ImageState.UPLOADED_SUCCESS ? View.VISIBLE : View.GONE);
                    if (state == ImageState.HANDLING) {
                        imageHolder.infoText.setText("处理中");
                    } else if (state == ImageState.HANDLED_FAIL) {
                        imageHolder.infoText.setText("处理失败");
                    } else if (state == ImageState.UPLOADING) {
                        imageHolder.infoText.setText("上传中");
                    } else if (state == ImageState.UPLOADED_FAIL) {
                        imageHolder.infoText.setText("上传失败");
                    }
                }

                @Override
                public void onChanged(ImageState imageState) {
                    updateViews(imageState);
                }
            };

            imageHolder.liveData = liveDataMap.get(image);
            // LiveData delivers its latest value to a new observer once the owner is at least
            // started, so the cell draws its current status right after binding.
            imageHolder.liveData.observe(lifecycleOwner, imageHolder.observer);

            // The position is read at click time, so it stays correct after earlier items are
            // inserted or removed.
            imageHolder.imageView.setOnClickListener(v -> {
                if (mode == 1) {
                    listener.onChange(holder.getAdapterPosition());
                } else {
                    listener.onView(holder.getAdapterPosition());
                }
            });
        } else {
            // The add cell always calls onChange, with a position equal to items.size() because it
            // is the last cell.
            holder.itemView.setOnClickListener(v -> {
                listener.onChange(holder.getAdapterPosition());
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_imge : R.layout.item_imge_empty, parent, false);
        if (viewType == 1) {
            return new ImageViewHolder(view);
        } else {
            return new EmptyViewHolder(view);
        }
    }

    /**
     * Keeps the observer together with the LiveData it is attached to, so the next bind can detach
     * it.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public Observer<ImageState> observer;
        private LiveData<ImageState> liveData;
        public SimpleDraweeView imageView;
        public TextView infoText;
        public View removeButton;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            infoText = itemView.findViewById(R.id.info);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
