/*
 * Single-screen picker for a role and a company. Two tabs open bottom-sheet lists, the chosen
 * names are shown as labels, and a confirm button asks the SelectViewModel to apply the choice.
 * Choices come back through onItemClick, matched by the tag 11 or 12 given to each dialog, and are
 * written into the view model, whose LiveData drive the labels and the button. The company list
 * comes from vm.companies, which pairs a role with its companies. Action events can reopen a
 * dialog or, on action 4, finish with RESULT_OK and restart BootMainActivity.
 */
package com.elvelin.framework.boot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.ui22.widget.TallListBottomDialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import base.ActionEvent;

public class SelectRoleAndCompanyActivity2 extends AppCompatActivity implements ListBottomDialog.OnItemClickListener {
    SelectViewModel vm;
    TextView selectedCompanyName;
    TextView selectedRoleName;
    TextView confirm;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectRoleAndCompanyActivity2.class), requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_role_and_company_activity2);

        selectedRoleName = findViewById(R.id.role_name);
        selectedCompanyName = findViewById(R.id.company_name);
        findViewById(R.id.tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole();
            }
        });
        findViewById(R.id.tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompany();
            }
        });
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap reaches the view model. The activated state set below only changes how
                // the button looks and does not block clicks.
                vm.confirmSelection();
            }
        });

        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SelectViewModel(getApplication());
            }
        }).get(SelectViewModel.class);
        vm.selectedRole.observe(this, new Observer<LoginOrgan.Type>() {
            @Override
            public void onChanged(LoginOrgan.Type type) {
                selectedRoleName.setText(type == null ? "" : type.RoleName);
            }
        });
        vm.selectedCompany.observe(this, new Observer<LoginOrgan>() {
            @Override
            public void onChanged(LoginOrgan company) {
                selectedCompanyName.setText(company == null ? "" : company.ClientName);
            }
        });
        LD.observe3(vm.selectedRole, vm.selectedCompany, vm.loading, this,
                new LD.OnChanged3() {
                    @Override
                    public void onChanged(Object a, Object b, Object c) {
                        LoginOrgan.Type role = (LoginOrgan.Type) a;
                        LoginOrgan company = (LoginOrgan) b;
                        // A null loading value counts as not loading. The button reads as loading
                        // while a load runs, and it is activated only when a role and a company
                        // are both chosen and no load is running.
                        boolean loading = Boolean.TRUE.equals(c);
                        confirm.setText(loading ? R.string.loading : R.string.confirm);
                        confirm.setActivated(role != null && company != null && !loading);
                    }
                });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent e) {
                if (e == null) return;

                // Codes 11 and 12 match the dialog tags, so the view model can reopen either
                // dialog. Codes other than 4, 11 and 12 are ignored.
                switch (e.action) {
                    case 4:
                        setResult(RESULT_OK);
                        finish();
                        BootMainActivity.start(true);
                        break;
                    case 11:
                        selectRole();
                        break;
                    case 12:
                        selectCompany();
                        break;
                }
            }
        });
    }

    // 显示选择Role的对话框
    private void selectRole() {
        // The global organ list is copied into a new ArrayList for the dialog, and the current
        // role is passed as its selected item.
        ArrayList roleList = new ArrayList<>((Collection) App.getInstance().getGlobalData().organs.getValue());
        TallListBottomDialog.newInstance2("选择角色", roleList, (ListBottomDialog.Item) vm.selectedRole.getValue(), 11)
                .show(getSupportFragmentManager(), TallListBottomDialog.class.getSimpleName());
    }

    // 显示选择Company的对话框
    private void selectCompany() {
        // Companies depend on the role, so without one a toast asks for a role first. A tap during
        // loading is ignored.
        if (vm.selectedRole.getValue() == null) {
            ToastUtil.showMessage("请先选择角色");
            return;
        }
        if (Boolean.TRUE.equals(vm.loading.getValue())) {
            return;
        }

        // A one-shot observer. If vm.companies already holds a value, LiveData delivers it at once
        // on registration.
        vm.companies.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Pair item = (Pair) o;
                // The observer is removed before any check, so even a stale or null value ends it,
                // and the next tap registers a fresh one. The role check below uses identity (!=),
                // so a list loaded for an earlier role object is dropped and no dialog opens.
                vm.companies.removeObserver(this);

                // 公司列表须属于当前选中的角色
                if (item == null
                        || item.first != vm.selectedRole.getValue()) return;

                // 显示公司选择对话框
                ArrayList roleList = new ArrayList<>((Collection) item.second);
                TallListBottomDialog.newInstance2("选择公司", roleList, (ListBottomDialog.Item) vm.selectedCompany.getValue(), 12)
                        .show(getSupportFragmentManager(), TallListBottomDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public void onItemClick(ListBottomDialog.Item item, Serializable tag) {
        // The tag is the 11 or 12 given when the dialog was built, which tells which picker the
        // item came from. Any other tag is ignored.
        int t = (Integer) tag;
        if (t == 11) {
            // 点击对话框按钮之后需要更新ViewModel
            vm.selectedRole.setValue((LoginOrgan.Type) item);
        } else if (t == 12) {
            // The company branch casts to LoginOrgan and the role branch casts to LoginOrgan.Type,
            // so each dialog must list items of that type.
            vm.selectedCompany.setValue((LoginOrgan) item);
        }
    }
}
