/*
 * A dialog fragment that lets the user pick a year, from nine years back up to the current year,
 * and a month from 1 to 12 in two lists. It reports the pair together with the request code given
 * to newInstance to the hosting activity when that activity implements OnDateListener. Each list's
 * adapter tracks a selected index. The confirm button is activated only when both indexes are
 * non-negative, and its click does nothing otherwise.
 */
package com.elvelin.framework.ui23.sale_amount_query;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.TextViewHolder;

import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPickerDialog extends RoundedCornerFragment {
    public OnDateListener dateListener;
    public View confirmButton;
    public MonthAdapter yearAdapter;
    public MonthAdapter monthAdapter;

    /**
     * Values go into the arguments bundle so they are still there when the fragment is re-created;
     * month is 1-based.
     */
    public static MonthPickerDialog newInstance(String title, int year, int month, int reqCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("reqCode", reqCode);
        MonthPickerDialog dialog = new MonthPickerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Reads both adapters and the button, so it is only valid once onViewCreated has assigned
     * them.
     */
    public void updateConfirmState() {
        confirmButton.setActivated(yearAdapter.selectedIndex >= 0 && monthAdapter.selectedIndex >= 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the hosting activity is checked; otherwise dateListener stays null.
        if (getActivity() instanceof OnDateListener) {
            dateListener = (OnDateListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.month_picker_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle(getArguments().getString("title"));
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        final List<Integer> years = new ArrayList<>(10);
        final int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int year;
        // Builds the ten years oldest first, from the current year minus nine up to the current
        // year.
        for (int i = 9; i >= 0; i--) {
            year = curYear - i;
            years.add(year);
        }
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        // indexOf returns -1 for a year outside that range, which leaves no year selected and
        // confirm inactive.
        int index = years.indexOf(getArguments().getInt("year"));
        rv.setAdapter(yearAdapter = new MonthAdapter(years, index));
        rv.scrollToPosition(index);

        final List<Integer> months = new ArrayList<>(12);
        for (int i = 1; i <= 12; i++) {
            months.add(i);
        }
        rv = view.findViewById(R.id.rv2);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        // The 1-based month becomes a list index, for example month 3 gives index 2.
        index = getArguments().getInt("month") - 1;
        rv.setAdapter(monthAdapter = new MonthAdapter(months, index));
        rv.scrollToPosition(index);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state doubles as the enabled flag, set by updateConfirmState.
                if (confirmButton.isActivated()) {
                    // Both indexes map back into the same lists the adapters were built from.
                    dateListener.onDate(years.get(yearAdapter.selectedIndex), months.get(monthAdapter.selectedIndex), getArguments().getInt("reqCode"));
                    dismiss();
                }
            }
        });

        // Sets the initial button state from the preset indexes before any click.
        updateConfirmState();
    }

    public interface OnDateListener {
        void onDate(int year, int month, int reqCode);
    }

    /**
     * Inner rather than static so it can call the dialog's updateConfirmState and
     * getLayoutInflater; one instance serves each of the two lists.
     */
    public class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<Integer> items;
        /**
         * -1 means nothing is selected.
         */
        public int selectedIndex;

        public MonthAdapter(List<Integer> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((TextViewHolder) viewHolder, i);
        }

        public void bindItem(TextViewHolder holder, final int i) {
            int item = items.get(i);
            holder.textView.setText(item + "");
            holder.itemView.setActivated(i == selectedIndex);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int oldIndex = selectedIndex;
                    // Uses the holder's current adapter position instead of the bound index, which
                    // may be stale after rebinding.
                    selectedIndex = holder.getAdapterPosition();
                    // Only the old row needs redrawing when something was selected before.
                    if (oldIndex >= 0)
                        notifyItemChanged(oldIndex);
                    notifyItemChanged(holder.getAdapterPosition());
                    updateConfirmState();
                }
            });
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Always returns a TextViewHolder, which the cast in onBindViewHolder relies on.
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.list_bottom_dialog_item, viewGroup, false));
        }
    }
}
