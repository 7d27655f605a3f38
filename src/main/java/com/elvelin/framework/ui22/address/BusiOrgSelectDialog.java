/*
 * Bottom dialog for choosing a business org on the AddEditAddressActivity screen. The list comes
 * from the host view model's busiOrgs. A tapped row becomes a provisional choice in a
 * dialog-scoped BusiOrgSelectViewModel, and confirming copies it into the host's selectedBusiOrg
 * and dismisses. onViewCreated binds recyclerView and confirmButton before onActivityCreated
 * registers the observers that use them, so the observers rely on that lifecycle order. The host
 * activity must be an AddEditAddressActivity, or the cast throws ClassCastException.
 */
package com.elvelin.framework.ui22.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class BusiOrgSelectDialog extends RoundedCornerFragment {

    /**
     * Holds the in-dialog choice. The host's selectedBusiOrg is left unchanged until confirm is
     * pressed, so closing the dialog discards the choice.
     */
    public BusiOrgSelectViewModel selectViewModel;
    public AddEditAddressViewModel viewModel;
    public RecyclerView recyclerView;
    public TextView confirmButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shares the host screen's view model, which is where the org list, the loading flag and
        // the confirmed selection live.
        viewModel = ((AddEditAddressActivity) getActivity()).vm;

        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null value counts as not loading. While loading, the button shows the loading
                // text and its activated state is cleared.
                boolean isLoading = Boolean.TRUE.equals(loading);
                confirmButton.setText(isLoading ? R.string.loading : R.string.confirm);
                confirmButton.setActivated(!isLoading);
            }
        });
        viewModel.busiOrgs.observe(this, new Observer<List<BusiOrgRes.BusiOrg>>() {
            @Override
            public void onChanged(List<BusiOrgRes.BusiOrg> busiOrgs) {
                // Each emitted list replaces the adapter entirely instead of updating the existing
                // one.
                recyclerView.setAdapter(new BusiOrgAdapter(busiOrgs));
            }
        });

        // The factory seeds the provisional choice with the host's current selection, so a
        // previously confirmed org opens highlighted. ViewModelProvider calls the factory only
        // when this fragment has no BusiOrgSelectViewModel yet, so an existing instance keeps its
        // choice.
        selectViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new BusiOrgSelectViewModel(getActivity().getApplication(),viewModel.selectedBusiOrg.getValue());
            }
        }).get(BusiOrgSelectViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_select_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("选择所属商户");
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusiOrgRes.BusiOrg selected = selectViewModel.selectedOrg;
                // Confirming before any row is tapped, with no earlier selection, only shows a
                // toast and keeps the dialog open.
                if (selected == null) {
                    ToastUtil.showMessage("未选择商户");
                } else {
                    viewModel.selectedBusiOrg.setValue(selected);
                    dismiss();
                }
            }
        });
    }

    public static class BusiOrgViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View flagView;

        public BusiOrgViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            flagView = itemView.findViewById(R.id.flag);
        }
    }

    /**
     * An inner (non-static) class so that rows can read and change the dialog's selectViewModel.
     */
    public class BusiOrgAdapter extends RecyclerView.Adapter<BusiOrgViewHolder> {

        public List<BusiOrgRes.BusiOrg> items;

        public BusiOrgAdapter(List<BusiOrgRes.BusiOrg> items) {
            this.items = items;
        }

        @Override
        public BusiOrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BusiOrgViewHolder(getLayoutInflater().inflate(R.layout.address_select_busi_org_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BusiOrgViewHolder holder, int position) {
            BusiOrgRes.BusiOrg item = items.get(position);
            holder.nameView.setText(item.BusiOrgName);

            // Selection is compared by reference. Only the exact object stored in selectedOrg is
            // highlighted, so an equal org from a newly emitted list does not match it.
            holder.itemView.setActivated(item == selectViewModel.selectedOrg);
            holder.flagView.setVisibility(item == selectViewModel.selectedOrg ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusiOrgSelectViewModel vm = getOuterDialog().selectViewModel;
                    // Tapping the row that is already selected does nothing. Otherwise the whole
                    // list is rebound to move the highlight and the flag.
                    if (vm.selectedOrg != item) {
                        vm.selectedOrg = item;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        final BusiOrgSelectDialog getOuterDialog() {
            return BusiOrgSelectDialog.this;
        }
    }
}
