/*
 * Shows a dialog that cannot be cancelled, lists supply organisations and reports the one chosen.
 * newInstance copies the caller's entries into new objects and stores them in the arguments
 * bundle. It also records the preselected copy in the static selectEntity. onViewCreated reads the
 * list back and hands it to SupplyOganListAdapter, with this dialog as its action listener. Each
 * selectValue callback from the adapter moves the isSelect mark and reloads the list. The confirm
 * button passes the current selectEntity to the listener set through setOnItemClickListener.
 */
package com.elvelin.framework.order.dialog;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elvelin.framework.adapter.SupplyOganListAdapter;
import com.elvelin.framework.common.SuperDialogFragment;
import com.elvelin.framework.order.entity.YfhSupplyOganEntity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupplyOganListDialog extends SuperDialogFragment implements SupplyOganListAdapter.OnActionListener {

    private RecyclerView recycleView;
    private SupplyOganListAdapter adapter;
    private List<YfhSupplyOganEntity> dataSource;

    private OnItemClickListener onItemClickListener;

    /**
     * This field is static, so it outlives one dialog and is shared by every instance. newInstance
     * clears it and then sets it from any entry that has isSelect set.
     */
    private static YfhSupplyOganEntity selectEntity;

    public static SupplyOganListDialog newInstance(List<YfhSupplyOganEntity> dataSource) {

        selectEntity = null;
        List<YfhSupplyOganEntity> newDataSource = new ArrayList<>();
        // Each entry is copied field by field, so isSelect changes made while the dialog is open
        // stay on the copies and never reach the caller's list. If several entries have isSelect
        // set, the last one in list order becomes selectEntity. If none do, it stays null.
        for (YfhSupplyOganEntity entity : dataSource) {
            YfhSupplyOganEntity newEntity = new YfhSupplyOganEntity();
            newEntity.SupplyOrganID = entity.SupplyOrganID;
            newEntity.SupplyOrganName = entity.SupplyOrganName;
            newEntity.SaleOrganID = entity.SaleOrganID;
            newEntity.isSelect = entity.isSelect;
            newDataSource.add(newEntity);

            if (entity.isSelect) {
                selectEntity = newEntity;
            }
        }

        SupplyOganListDialog dialog = new SupplyOganListDialog();

        Bundle bundle = new Bundle();
        // The cast holds because the list is an ArrayList, which is Serializable. Reading it from
        // the arguments keeps the data when the fragment is recreated.
        bundle.putSerializable("dataSource", (Serializable) newDataSource);

        dialog.setArguments(bundle);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With cancelable set to false, back presses and outside taps do not close the dialog, so
        // only the cancel and confirm buttons dismiss it.
        setCancelable(false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        View rootView = inflater.inflate(R.layout.dialog_supply_ogan_list, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycleView = (RecyclerView) view.findViewById(R.id.recyle_view);
        dataSource = (List<YfhSupplyOganEntity>) getArguments().getSerializable("dataSource");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(manager);
        adapter = new SupplyOganListAdapter(dataSource, this);
        recycleView.setAdapter(adapter);

        view.findViewById(R.id.cancel_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener, so the caller receives no
                // selection.
                dismiss();
            }
        });

        view.findViewById(R.id.confirm_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // selectEntity is still null here when no entry was preselected and none was
                    // tapped.
                    onItemClickListener.onItemClick(selectEntity);
                }
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void selectValue(YfhSupplyOganEntity entity) {
        selectEntity = entity;
        // Matching is by SupplyOrganID, so every entry sharing the tapped ID is marked and all
        // others are cleared. The adapter then redraws from the updated flags.
        for (YfhSupplyOganEntity _entity : dataSource) {
            if (_entity.SupplyOrganID.equals(selectEntity.SupplyOrganID)) {
                _entity.isSelect = true;
            } else {
                _entity.isSelect = false;
            }
        }

        adapter.reloadData(dataSource);
    }

    public interface OnItemClickListener {

        void onItemClick(YfhSupplyOganEntity selectEntity);

    }


}
