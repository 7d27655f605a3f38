/*
 * Lists authorizations with their roles, supports pull-to-refresh, and opens screens to add or
 * view an authorization. The view model's loading flag drives the spinner and the add button, and
 * its authList feeds the inner adapter. The add and detail screens are both started through one
 * result launcher, and an OK result from either sets refreshTrigger, which reloads the list.
 */
package com.elvelin.framework.ui22.cloud_sign.authorization_manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultLauncher;
import app.vip.ui.EmptyStateAdapter;

import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationInfoActivity;
import com.elvelin.framework.in24.sub_auth.GetAuthInfoList2Res;
import com.elvelin.framework.in24.sub_auth.SubAuthorizationInfoActivity;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

import contract.StartActivityForResultContract;

import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationManageListActivity extends AppCompatActivity {
    SwipeRefreshLayout refreshLayout;
    RecyclerView rv;
    EmptyStateAdapter adapter;
    AuthorizationListViewModel vm;
    private View add;

    /**
     * Registered as a field initializer so it exists before the activity starts. vm is only read
     * when a result arrives, after onCreate has assigned it.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK)
                vm.refreshTrigger.setValue(null);
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_manage_list_activity);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calls the load directly rather than through refreshTrigger; both paths end in
                // the same request.
                vm.loadAuthorizations();
            }
        });

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The row adapter is wrapped, so later code reaches it through getWrappedAdapter to push
        // data.
        adapter = new EmptyStateAdapter(new AuthorizationAdapter(), R.drawable.default_list, 0);
        rv.setAdapter(adapter);

        // Cached once here so each bind of an active role row reuses it without resolving the
        // resource again.
        color = ContextCompat.getColor(this, R.color.main);
        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the add button is deactivated while the list is loading
                if (add.isActivated()) {
                    // The AuthCard of each loaded authorization is passed as "idList" to the add
                    // screen. For example, two loaded entries give a two-element list, and the
                    // extra is left out when the list is null or empty.
                    List<GetAuthInfoList2Res.Auth> authList = vm.authList.getValue();
                    Intent intent = new Intent(AuthorizationManageListActivity.this, AddSubAuthorizationInfoActivity.class);
                    if (authList != null && authList.size() > 0) {
                        ArrayList<String> idList = new ArrayList<>(authList.size());
                        for (GetAuthInfoList2Res.Auth auth : authList) {
                            idList.add(auth.AuthCard);
                        }
                        intent.putExtra("idList", idList);
                    }
                    // Launched through the launcher so that an OK result reloads the list.
                    launcher.launch(intent);
                }
            }
        });

        // The factory builds the view model with the Application, and ViewModelProvider returns
        // the same instance to this activity across configuration changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AuthorizationListViewModel(getApplication());
            }
        }).get(AuthorizationListViewModel.class);
        // The add button is never activated until a load finishes with false, so clicks on it
        // before then are ignored.
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                refreshLayout.setRefreshing(value);
                add.setActivated(!value);
            }
        });
        // Observing authList also makes the mediator active, which delivers refreshTrigger's
        // initial value and starts the first load.
        vm.authList.observe(this, new Observer<List<GetAuthInfoList2Res.Auth>>() {
            @Override
            public void onChanged(List<GetAuthInfoList2Res.Auth> value) {
                ((AuthorizationAdapter) adapter.getWrappedAdapter()).setData(value);
            }
        });
    }

    /**
     * Passes the clicked authorization as the "data" extra; an OK result from the detail screen
     * reloads the list.
     */
    public void onOpenAuth(GetAuthInfoList2Res.Auth auth){
        Intent intent = new Intent(getApplicationContext(), SubAuthorizationInfoActivity.class);
        intent.putExtra("data", auth);
        launcher.launch(intent);
    }

    private int color;

    /**
     * An inner class, so it can use the activity's inflater, the cached colour and onOpenAuth.
     */
    public class AuthorizationAdapter extends RecyclerView.Adapter<AuthorizationViewHolder> {

        public List<GetAuthInfoList2Res.Auth> items;

        @NonNull
        @Override
        public AuthorizationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.authorization_manage_item, parent, false);
            return new AuthorizationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull AuthorizationViewHolder holder, int position) {
            GetAuthInfoList2Res.Auth auth = items.get(position);
            // The initial is the first character of AuthName, and stays blank when the name is
            // null or empty.
            holder.initialView.setText(StringUtil.isEmpty(auth.AuthName) ? null : auth.AuthName.substring(0, 1));
            holder.nameView.setText(auth.AuthName);
            holder.phoneView.setText(auth.AuthPhone);
            holder.orderNoView.setText(auth.AuthCard);
            // Holders are recycled, so the old role rows are cleared first; without this, rows
            // from earlier bindings would pile up.
            holder.roleLayout.removeAllViews();
            for (int i = 0; i < auth.TypeInfos.size(); ++i) {
                GetAuthInfoList2Res.Role role = auth.TypeInfos.get(i);
                View v = getLayoutInflater().inflate(R.layout.authorization_manage_sub_item, holder.roleLayout, false);
                ViewGroup g = (ViewGroup) v;
                // The sub-item layout is expected to hold the role name at child 0 and the action
                // text at child 1.
                TextView nameView = (TextView) g.getChildAt(0);
                nameView.setText(role.Name);
                TextView actionView = (TextView) g.getChildAt(1);
                // roles without activation data are shown greyed out with their label
                if (StringUtil.isEmpty(role.ActivationData)) {
                    actionView.setText(role.Label);
                    nameView.setTextColor(0xFFA7A7A7);
                    actionView.setTextColor(0xFFA7A7A7);
                } else {
                    nameView.setTextColor(color);
                    actionView.setTextColor(color);
                    actionView.setText(role.ActivationData);
                }
                ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).topMargin = i == 0 ? 0 : ListUtils.dpToPx(holder.roleLayout.getContext(), 9.0F);
                holder.roleLayout.addView(v);
            }
            // The listener is set again on every bind so that a recycled row opens the
            // authorization it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenAuth(auth);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        /**
         * Replaces the list reference and redraws every row, with no item-level diffing.
         */
        public void setData(List<GetAuthInfoList2Res.Auth> data) {
            items = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row views once per inflated item so that binding does not repeat findViewById.
     */
    public static class AuthorizationViewHolder extends RecyclerView.ViewHolder {
        public TextView initialView;
        public TextView nameView;
        public TextView phoneView;
        public TextView orderNoView;
        public View actionView;
        public LinearLayout roleLayout;

        public AuthorizationViewHolder(@NonNull View itemView) {
            super(itemView);
            initialView = itemView.findViewById(R.id.tv);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            orderNoView = itemView.findViewById(R.id.order_no);
            actionView = itemView.findViewById(R.id.action);
            roleLayout = itemView.findViewById(R.id.layout);
        }
    }
}
