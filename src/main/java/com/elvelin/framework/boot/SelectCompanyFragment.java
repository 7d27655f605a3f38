/*
 * Lists the companies of the selected role from the activity's shared SelectViewModel and submits
 * the choice through confirmSelection. Observers added in onActivityCreated redraw the list when
 * the selection or the list changes, and keep the confirm button's visibility, activated state and
 * label in step with role, company and loading. Views are found in onViewCreated, which runs
 * earlier, so the observers can use adapter and confirmButton directly.
 */
package com.elvelin.framework.boot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class SelectCompanyFragment extends Fragment {
    public RecyclerView companyList;
    public CompanyAdapter adapter;
    public SelectViewModel viewModel;
    public TextView confirmButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both fragments share this view model from SelectRoleAndCompanyActivity; any other host
        // fails the cast.
        viewModel = ((SelectRoleAndCompanyActivity) getActivity()).vm;
        viewModel.selectedCompany.observe(this, new Observer<LoginOrgan>() {
            @Override
            public void onChanged(LoginOrgan organ) {
                // A full refresh re-checks every row's activated state against the new company.
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.companies.observe(this, new Observer<Pair<LoginOrgan.Type, List<LoginOrgan>>>() {
            @Override
            public void onChanged(Pair<LoginOrgan.Type, List<LoginOrgan>> t) {
                // Hidden when the list is missing or empty, or belongs to a role other than the
                // selected one, such as a response for a role the user has since left.
                confirmButton.setVisibility(t == null || t.first != viewModel.selectedRole.getValue() || t.second == null || t.second.size() == 0 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });

        LD.observe3(viewModel.selectedRole, viewModel.selectedCompany, viewModel.loading, this, new LD.OnChanged3<LoginOrgan.Type, LoginOrgan, Boolean>() {
            @Override
            public void onChanged(LoginOrgan.Type role, LoginOrgan organ, Boolean b) {
                // Activated only with both a role and a company chosen and nothing loading; clicks
                // still arrive otherwise, and confirmSelection ignores those cases itself.
                confirmButton.setActivated(role != null && organ != null && !Boolean.TRUE.equals(b));
            }
        });

        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // Shows the loading text during any request of the view model, including the
                // company fetch.
                confirmButton.setText(Boolean.TRUE.equals(b) ? R.string.loading : R.string.confirm);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_company_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        companyList = view.findViewById(R.id.rv);
        companyList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CompanyAdapter();
        companyList.setAdapter(adapter);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.confirmSelection();
            }
        });
    }

    public class CompanyAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_role_or_company_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            bindCompany(holder, position);
        }

        @Override
        public int getItemCount() {
            Pair<LoginOrgan.Type, List<LoginOrgan>> companies = (Pair<LoginOrgan.Type, List<LoginOrgan>>) viewModel.companies.getValue();
            // Returns 0 while the pair belongs to another role, so stale companies never show
            // after a role switch.
            if(companies == null || companies.first != viewModel.selectedRole.getValue()) {
                return 0;
            }

            return ListUtils.size(companies.second);
        }

        void bindCompany(ItemHolder holder, int pos) {
            Pair<LoginOrgan.Type, List<LoginOrgan>> companies = (Pair<LoginOrgan.Type, List<LoginOrgan>>) viewModel.companies.getValue();

            // Reads the same pair getItemCount checked, so pos is in range for companies.second.
            final LoginOrgan company = companies.second.get(pos);
            holder.label.setText(company.ClientName);
            // Identity comparison: a row is marked only if it is the very object held in
            // selectedCompany.
            holder.label.setActivated(company == viewModel.selectedCompany.getValue());
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selectedCompany observer then refreshes every row.
                    viewModel.selectedCompany.setValue(company);
                }
            });
        }
    }
}
