/*
 * Shows bank items as a list inside a PopupWindow: the RecyclerView is the whole content view,
 * setData swaps in a list and redraws every row, and tapping a row passes its item to the Listener
 * and then dismisses the popup.
 */
package com.elvelin.framework.bank_card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class BankItemsForChoicesPopup extends PopupWindow {
    List<BankItemsForChoiceRes.Item> data;
    private final LayoutInflater inflater;
    private RecyclerView rv;
    private BankItemAdapter adapter;
    Listener listener;

    public BankItemsForChoicesPopup(Context context, Listener l, int width) {
        // The caller fixes the width and the height wraps the list; the rounded background is
        // drawn on the RecyclerView itself.
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        listener = l;
        inflater = LayoutInflater.from(context);
        rv = new RecyclerView(context);
        adapter = new BankItemAdapter();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xeeeeeeee);
        background.setCornerRadius(ListUtils.dp2px(context, 10));
        rv.setBackground(background);
        setContentView(rv);
    }

    /**
     * The list is kept by reference, so passing null shows an empty popup because getItemCount
     * then returns 0.
     */
    public void setData(List<BankItemsForChoiceRes.Item> data) {
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    public class BankItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_only_tv, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final BankItemsForChoiceRes.Item item = data.get(position);
            holder.label.setText(item.Name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the constructor must be
                    // given one.
                    listener.onItem(item);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (data == null)
                return 0;
            return data.size();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root view of item_only_tv to be a TextView.
            label = (TextView) itemView;
        }
    }
    public interface Listener {
        void onItem(BankItemsForChoiceRes.Item item);
    }
}
