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

import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

/**
 * Bottom dialog for choosing a user on the AddEditAddressActivity screen, built the same way as
 * the business org picker. Rows come from the host view model's userAuthInfo, a tap stores a
 * provisional choice in a dialog-scoped UserSelectViewModel, and confirming writes it into the
 * host's authInfo and dismisses. Views are bound in onViewCreated before onActivityCreated adds
 * the observers that use them. The host must be an AddEditAddressActivity, or the cast throws
 * ClassCastException.
 */
public class UserSelectDialog extends RoundedCornerFragment {

    /**
     * The provisional choice lives here. The host's authInfo changes only when confirm is pressed,
     * so closing the dialog discards the choice.
     */
    public UserSelectViewModel selectViewModel;
    public AddEditAddressViewModel viewModel;
    public RecyclerView recyclerView;
    public TextView confirmButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ((AddEditAddressActivity) getActivity()).vm;

        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null loading value is treated as idle. While loading, the confirm button shows
                // the loading text and loses its activated state.
                boolean isLoading = Boolean.TRUE.equals(loading);
                confirmButton.setText(isLoading ? R.string.loading : R.string.confirm);
                confirmButton.setActivated(!isLoading);
            }
        });
        viewModel.userAuthInfo.observe(this, new Observer<List<UserAuthInfoEntity>>() {
            @Override
            public void onChanged(List<UserAuthInfoEntity> users) {
                // Every emitted user list replaces the adapter as a whole.
                recyclerView.setAdapter(new UserAdapter(users));
            }
        });

        // The factory starts the choice from the host's current authInfo, so the confirmed user is
        // highlighted when the dialog reopens. It runs only if this fragment has no
        // UserSelectViewModel yet.
        selectViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserSelectViewModel(getActivity().getApplication(),viewModel.authInfo.getValue());
            }
        }).get(UserSelectViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_select_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("选择用户");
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
                UserAuthInfoEntity selected = selectViewModel.selectedUser;
                // With nothing chosen, confirming only shows a toast and leaves the dialog open.
                if (selected == null) {
                    ToastUtil.showMessage("未选择用户");
                } else {
                    viewModel.authInfo.setValue(selected);
                    dismiss();
                }
            }
        });
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView phoneView;
        public View flagView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            flagView = itemView.findViewById(R.id.flag);
        }
    }

    /**
     * An inner class so that row clicks can reach the dialog's selectViewModel.
     */
    public class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

        public List<UserAuthInfoEntity> items;

        public UserAdapter(List<UserAuthInfoEntity> items) {
            this.items = items;
        }

        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserViewHolder(getLayoutInflater().inflate(R.layout.address_select_user_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            UserAuthInfoEntity item = items.get(position);
            holder.nameView.setText(item.AUTHNAME);
            holder.phoneView.setText(item.AUTHPHONE);

            // Rows are matched to the selection by reference identity. An equal user object from a
            // later list is not highlighted.
            holder.itemView.setActivated(item == selectViewModel.selectedUser);
            holder.flagView.setVisibility(item == selectViewModel.selectedUser ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserSelectViewModel vm = getOuterDialog().selectViewModel;
                    // A tap on the current selection is ignored. Any other tap stores the user and
                    // rebinds every row so that the highlight and flag move.
                    if (vm.selectedUser != item) {
                        vm.selectedUser = item;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        final UserSelectDialog getOuterDialog() {
            return UserSelectDialog.this;
        }
    }
}
