/*
 * Draws the current step of role or company selection inside SelectRoleAndCompanyActivity and
 * forwards user choices to the activity's shared SelectRoleOrCompanyVM. Once the view exists,
 * onActivityCreated subscribes to four LiveData sources with the fragment as lifecycle owner:
 * companyLoaded sets the title, hint and close behaviour, companyOptions installs a fresh Adapter,
 * submitting toggles the progress bar, and UiEvent code 2 shows a toast. It relies on the host
 * having set its vm field first and on being attached to that activity class, since it casts
 * getActivity().
 */
package com.elvelin.framework.role;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.util.Pair;
import androidx.core.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.List;

public class SelectRoleOrCompanyFragment extends Fragment {

    ContentLoadingProgressBar progress;

    private SelectRoleOrCompanyVM vm;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_role_company_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here because the submitting observer, registered later in onActivityCreated,
        // toggles it.
        progress = view.findViewById(R.id.progress_circular);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the host's instance rather than creating one, so both observe the same
        // companyLoaded and state values.
        vm = ((SelectRoleAndCompanyActivity) getActivity()).vm;
        vm.companyLoaded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean loaded) {
                onCompanyLoaded(loaded);
            }

            public void onCompanyLoaded(@Nullable final Boolean companyLoaded) {
                // The listener is set again on each companyLoaded change, so it captures the
                // current stage's value.
                getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the company step goes back to the role list. Closing the role
                        // step leaves the screen, as does closing the company step of a sole role,
                        // whose list would take that role again at once.
                        if (companyLoaded && vm.roleTypes.size() > 1) {
                            vm.loadRoles();

                        } else {
                            getActivity().finish();
                        }

                    }
                });

                TextView title = getView().findViewById(R.id.title);
                title.setText(companyLoaded ? "选择公司" : "选择角色");

                TextView tv = getView().findViewById(R.id.tv);
                // In the company stage the hint names the chosen role through the second value of
                // vm.selectedRole.
                tv.setText(companyLoaded ? ("请选择公司(" + vm.selectedRole.second + ")") : "选择角色进入");

            }
        });
        vm.companyOptions.observe(this, new Observer<List<Pair<String, String>>>() {
            @Override
            public void onChanged(@Nullable List<Pair<String, String>> pairs) {
                onOptions(pairs);
            }

            public void onOptions(@Nullable List<Pair<String, String>> data) {
                ListView lv = getView().findViewById(R.id.list);

                // useButtonToConfirm follows companyLoaded: company rows need the confirm button,
                // while a tapped role calls onNext straight away. Passing vm.submitting lets the
                // button show its wait state during submission.
                lv.setAdapter(new Adapter(vm.companyLoaded.getValue(), data, SelectRoleOrCompanyFragment.this,  vm.submitting, new OnAction() {
                    @Override
                    public void onSelect(Pair<String, String> item) {
                        vm.selectOption(item);
                    }

                    @Override
                    public void onNext() {
                        vm.confirmSelection();
                    }
                }));
            }
        });

        vm.submitting.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean state) {
                onSubmitting(state);
            }

            public void onSubmitting(@Nullable Boolean state) {
                // A null state hides the bar just like false.
                progress.setVisibility(Boolean.TRUE.equals(state) ? View.VISIBLE : View.GONE);
            }
        });

        vm.getState().observe(this, new Observer<UiEvent>() {
            @Override
            public void onChanged(@Nullable UiEvent event) {
                onEvent(event);
            }

            public void onEvent(@Nullable UiEvent event) {
                if (event == null) {
                    return;
                }
                // Only code 2 is handled here; an Integer payload is treated as a string resource
                // id and a String as literal text, while other payloads show nothing.
                switch (event.code) {
                    case 2:
                        if (event.data instanceof Integer) {
                            ToastUtils.showRes((int) event.data);
                        } else if (event.data instanceof String) {
                            ToastUtils.showText((String) event.data);
                        }
                }

            }
        });
    }

    /**
     * Implemented inline above and called by Adapter rows: onSelect on every tap, onNext on a role
     * tap or a button press.
     */
    interface OnAction {
        void onSelect(Pair<String, String> pair);
        void onNext();
    }
}
