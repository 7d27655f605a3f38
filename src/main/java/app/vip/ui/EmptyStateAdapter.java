/*
 * Wraps another adapter and, while that adapter has no rows, shows a single placeholder row
 * inflated from a fixed layout with an optional image and text. The row count, view type, holder
 * creation and binding each check the wrapped count, then route either to the placeholder path or
 * straight to the wrapped adapter at the same position. WrapperAdapter forwards the wrapped
 * adapter's changes, and the setters refresh row 0 so the placeholder picks up new text or
 * visibility.
 */
package app.vip.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.vip.R;

public class EmptyStateAdapter extends WrapperAdapter {

    public int imageResId;
    public int textResId;
    public boolean emptyHidden;

    public EmptyStateAdapter(RecyclerView.Adapter wrapped, int imageResId, int textResId) {
        super(wrapped);
        this.imageResId = imageResId;
        this.textResId = textResId;
    }

    public int getEmptyLayoutId() {
        return R.layout.empty;
    }

    public int getEmptyViewType() {
        // Any wrapped row that reports this same view type would be created and bound as a
        // placeholder.
        return Integer.MAX_VALUE - 1;
    }

    public boolean isEmptyState() {
        return wrappedAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        if (isEmptyState()) {
            return 1;
        } else {
            return wrappedAdapter.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyState()) {
            return getEmptyViewType();
        }
        return wrappedAdapter.getItemViewType(position);
    }

    public void bindEmptyHolder(EmptyViewHolder holder) {
        // GONE lets the hidden placeholder take no space, and a text id of 0 keeps whatever text
        // the layout already has.
        holder.itemView.setVisibility(emptyHidden ? View.GONE : View.VISIBLE);
        if (textResId != 0)
            holder.text.setText(textResId);
    }

    public RecyclerView.ViewHolder createEmptyHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position) {
        // The type is checked again at bind time because the wrapped count may have changed since
        // the holder was created.
        if (getItemViewType(position) != getEmptyViewType()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        } else {
            bindEmptyHolder((EmptyViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        if (viewType == getEmptyViewType()) {
            return createEmptyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getEmptyLayoutId(), parent, false));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public EmptyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img);
            text = view.findViewById(R.id.tv);
            // The image is set only when the holder is created, so changing imageResId later does
            // not redraw an existing placeholder, unlike the text, which is set at bind time.
            if (imageResId != 0)
                image.setImageResource(imageResId);
        }
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
        if (isEmptyState()) {
            // Row 0 is the placeholder only while the list is empty; otherwise the new text is
            // used on the next bind.
            notifyItemChanged(0);
        }
    }

    public void setEmptyHidden(boolean emptyHidden) {
        this.emptyHidden = emptyHidden;
        if (isEmptyState()) {
            notifyItemChanged(0);
        }
    }
}
