/*
 * Lists the roles from the global organs list so the user can pick one into the shared
 * SelectViewModel's selectedRole. The company page reads that same view model to load and show the
 * companies of the chosen role.
 */
package com.elvelin.framework.boot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class SelectRoleFragment extends Fragment {
    public SelectViewModel viewModel;
    public RecyclerView roleList;
    public RoleAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from SelectRoleAndCompanyActivity, so a role chosen here reaches the view model
        // the company page reads.
        viewModel = ((SelectRoleAndCompanyActivity) getActivity()).vm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_role_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        roleList = view.findViewById(R.id.rv);
        roleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoleAdapter();
        roleList.setAdapter(adapter);
    }

    public class RoleAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_role_or_company_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            bindRole(holder, position);
        }

        @Override
        public int getItemCount() {
            // The count is read from the global organs list on each call, not from a copy held by
            // the adapter.
            return ListUtils.size((List) App.getInstance().getGlobalData().organs.getValue());
        }

        void bindRole(ItemHolder holder, int pos) {
            List<LoginOrgan.Type> types = (List<LoginOrgan.Type>) App.getInstance().getGlobalData().organs.getValue();
            // Indexes the same list getItemCount measured, so pos is in range.
            final LoginOrgan.Type role = types.get(pos);

            holder.label.setText(role.RoleName);
            // Identity comparison with selectedRole; SelectViewModel and SelectCompanyFragment
            // compare the same objects to match a role with its companies.
            holder.label.setActivated(role == viewModel.selectedRole.getValue());
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SelectViewModel then clears the company and loads or reuses this role's
                    // company list.
                    viewModel.selectedRole.setValue(role);
                }
            });
        }
    }
}
