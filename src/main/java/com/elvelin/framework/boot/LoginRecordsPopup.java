/*
 * Popup that lists saved account strings at a width given by the caller. Tapping a row hands its
 * string to the Listener and dismisses the popup, and the close view also dismisses it. The
 * adapter is an inner class that reads the popup's data and listener fields directly, so setData
 * swaps the list and refreshes every row.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class LoginRecordsPopup extends PopupWindow {
    public interface Listener {
        void onItem(String account);
    }

    Listener listener;
    List<String> data;
    private RecyclerView recyclerView;
    private LoginRecordsAdapter adapter;
    private final LayoutInflater inflater;

    public LoginRecordsPopup(Context context, Listener listener, int width) {
        // Height wraps the content, and the width is fixed by the caller.
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent because a popup has no parent view. The layout must contain
        // the rv and close views.
        View contentView = inflater.inflate(R.layout.login_records_popup, null, false);
        recyclerView = contentView.findViewById(R.id.rv);
        adapter = new LoginRecordsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The rounded background is built in code from an ARGB fill and 10 dp corners converted to
        // pixels for the screen density.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(0xEEEEEEEE);
        backgroundDrawable.setCornerRadius(ListUtils.dpToPx(context, 10f));
        contentView.setBackground(backgroundDrawable);
        setContentView(contentView);
    }

    public void setData(List<String> data) {
        // The list is held by reference, so later edits to it appear only after the next refresh.
        // A null list shows no rows.
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the item layout must itself be a TextView, or this cast fails.
            textView = (TextView) itemView;
        }
    }

    public class LoginRecordsAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_only_tv, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            // item is captured as final, so the click reports the string bound at this position
            // and not a later one.
            final String item = data.get(position);
            holder.textView.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItem(item);
                    dismiss();
                }
            });
        }
    }
}
