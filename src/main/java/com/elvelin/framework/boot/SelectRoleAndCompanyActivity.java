/*
 * Two-step picker opened for a result. The showSelectCompany flag of a shared SelectViewModel
 * chooses whether the role fragment or the company fragment fills the container, and the title
 * follows it. The fragments come from FragmentFactory creators and are looked up by their tags.
 * Action events from the view model either switch the step or finish with RESULT_OK and restart
 * BootMainActivity.
 */
package com.elvelin.framework.boot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.vip.ui.FragmentFactory;
import com.elvelin.framework.common.FragmentCreator;

public class SelectRoleAndCompanyActivity extends AppCompatActivity {
    SelectViewModel vm;
    FragmentCreator selectRoleFragmentCreator = new FragmentFactory(SelectRoleFragment.class);
    FragmentCreator selectCompanyFragmentCreator = new FragmentFactory(SelectCompanyFragment.class);
    private TitleBar titleBar;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectRoleAndCompanyActivity.class), requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_role_and_company_activity);

        titleBar = findViewById(R.id.titleBar);

        // The custom factory passes the application into SelectViewModel. ViewModelProvider keeps
        // the same instance across configuration changes, so the current step survives rotation.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SelectViewModel(getApplication());
            }
        }).get(SelectViewModel.class);
        vm.showSelectCompany.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showSelectCompany) {
                FragmentCreator creator;
                // showSelectCompany is unboxed here, so the flag must never hold null once
                // observed; it is given false below before any step is shown.
                if (showSelectCompany) {
                    creator = selectCompanyFragmentCreator;
                } else {
                    creator = selectRoleFragmentCreator;
                }

                FragmentManager fm = getSupportFragmentManager();
                // A fragment already present under the same tag is kept. A repeated value, or a
                // fragment restored after rotation, is therefore not replaced.
                if (fm.findFragmentByTag(creator.getFragmentTag()) == null) {
                    fm.beginTransaction()
                            .replace(R.id.container, creator.onCreateFragment(), creator.getFragmentTag())
                            .commit();
                }

                titleBar.setTitle(showSelectCompany ? "选择公司" : "选择角色");
            }
        });
        // The role step comes first. The steps' fragments come and go, so the activity keeps the
        // role -> companies -> company chain observed; otherwise no step would load anything.
        if (vm.showSelectCompany.getValue() == null) {
            // Set only when empty, so a step kept in the view model is not reset to the role step.
            vm.showSelectCompany.setValue(false);
        }
        vm.selectedCompany.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object company) {
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent e) {
                // Null events are ignored. 11 and 12 open the role or the company step; any other
                // event ends the flow.
                if (e == null) return;
                if (e.code == 11 || e.code == 12) {
                    vm.showSelectCompany.setValue(e.code == 12);
                    return;
                }

                // The result is set before finish, so the caller's onActivityResult receives
                // RESULT_OK. BootMainActivity.start(true) then launches boot again.
                setResult(RESULT_OK);
                finish();
                BootMainActivity.start(true);
            }
        });
    }
}
