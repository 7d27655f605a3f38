/*
 * Dialog that lists selectable items under a title bar and marks the currently selected one.
 * newInstance stores the list, the selection and an opaque extra in the arguments. onViewCreated
 * reads them into items and selectedItem, which the inner adapter then binds. Tapping a row passes
 * that item and the extra to the OnItemClickListener and dismisses the dialog.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.TextViewHolder;

import com.elvelin.vip.R;

import utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListBottomDialog extends RoundedCornerFragment {

    public OnItemClickListener itemClickListener;

    /**
     * data is an ArrayList and Item extends Serializable so the whole list can go into the Bundle
     * through putSerializable.
     */
    public static ListBottomDialog newInstance(String title, ArrayList<? extends Item> data, Item selectedData, Serializable extra) {
        Bundle args0 = new Bundle();
        args0.putString("title", title);
        args0.putSerializable("data", data);
        args0.putSerializable("selectedData", selectedData);
        args0.putSerializable("extra", extra);

        ListBottomDialog result = new ListBottomDialog();
        result.setArguments(args0);

        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // There is no setter: the listener is taken from the host activity first, then from the
        // parent fragment.
        if (context instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) context;
        }
        else if (getParentFragment() instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle(getArguments().getString("title"));
        // The title bar's close button is wired to dismiss the dialog.
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // items and selectedItem must be set before the adapter is attached, since binding reads
        // both.
        items = (List<? extends Item>) getArguments().getSerializable("data");
        selectedItem = (Item) getArguments().getSerializable("selectedData");
        rv.setAdapter(new ListItemAdapter());
    }

    public List<? extends Item> items;
    public Item selectedItem;

    /**
     * The generic parameter lets a host receive its own Item subtype. The dialog holds and invokes
     * it as a raw type, so the type is not checked here.
     */
    public interface OnItemClickListener<T extends Item> {
        void onItemClick(T data, Serializable extra);
    }

    public interface Item extends Serializable{
        String getName();
    }

    public class ListItemAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.list_bottom_dialog_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void bindItem(TextViewHolder holder, final int position) {
            final Item data = items.get(position);

            holder.textView.setText(data.getName());

            // Uses reference equality: the selected argument marks a row only if it is the same
            // object as that list entry, not merely an equal one.
            holder.textView.setActivated(data == selectedItem);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the item together with the extra from newInstance, then closes the
                    // dialog.
                    itemClickListener.onItemClick(data, getArguments().getSerializable("extra"));
                    dismiss();
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }
}
