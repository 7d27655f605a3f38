/*
 * Lets the user move authorization items between two lists, candidates (notAuthL, fed by
 * authTypeList) and granted roles (authL, fed by roleList), and then submit the granted set. All
 * state lives in SubAuthTypeViewModel as LiveData: the two lists, one selection set for each list,
 * typeCount, submitLoading and an action event. The activity observes them and writes changes back
 * through setValue. Clicking a row toggles it in its selection set, add and del move the selected
 * items across, and each list change re-renders its rows and re-registers per-row selection
 * observers. Submit reads the person's details from the launching intent, and a type-4 event from
 * the view model either opens the returned file in a PDF flow or finishes the screen.
 */
package com.elvelin.framework.in24.sub_auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthTypesRes;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import base.ActionEvent;
import utils.ListUtils;

/**
 * 合作方授权签字，编辑授权角色
 */
public class EditSubAuthorizationRolesActivity extends AppCompatActivity implements LoadingOwner, View.OnClickListener {
    /**
     * Holds the candidate rows; child 0 is a fixed header kept across re-renders, so rows start at
     * index 1.
     */
    private LinearLayout notAuthL;
    /**
     * Holds the granted rows, with the same header-at-index-0 rule as notAuthL.
     */
    private LinearLayout authL;
    /**
     * Select-all toggle for candidates; it is activated only while every candidate is selected.
     */
    private View notAuthAll;
    /**
     * Select-all toggle for granted roles, activated under the same rule as notAuthAll.
     */
    private View authAll;
    /**
     * Activated while at least one candidate is selected; onClick relies on its own size check
     * rather than this state.
     */
    private View add;
    private View del;
    /**
     * Clicks reach submitAuth only while this view is activated, and the combined three-value
     * observer decides that state.
     */
    private View submit;
    private LayoutInflater inflater;
    /**
     * Theme colour for selected row text, read once in onCreate.
     */
    private int color;

    SubAuthTypeViewModel viewModel;

    /**
     * Builds the screen and wires all observers. The title is "选择授权角色" when the intent carries a
     * "code" extra and "编辑授权角色" otherwise; SubAuthorizationInfoActivity sends no "code", so it
     * opens this screen with the edit title.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sub_authorization_roles_activity);
        ((TitleBar) findViewById(R.id.titleBar)).setTitle(
                getIntent().getStringExtra("code") == null ? "编辑授权角色" : "选择授权角色");
        notAuthL = (LinearLayout) findViewById(R.id.layout);
        authL = (LinearLayout) findViewById(R.id.layout2);
        notAuthAll = findViewById(R.id.img);
        authAll = findViewById(R.id.image);
        add = findViewById(R.id.add);
        notAuthAll.setOnClickListener(this);
        authAll.setOnClickListener(this);
        add.setOnClickListener(this);
        del = findViewById(R.id.del);
        del.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        inflater = getLayoutInflater();
        color = ContextCompat.getColor(this, R.color.main);

        // The factory hands the "roles" extra to the view model, and that value is null if the
        // extra is absent. ViewModelProvider calls create only when no instance exists for this
        // activity, so lists and selections survive a configuration change.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SubAuthTypeViewModel(getApplication(),
                        (List<GetAuthInfoList2Res.Role>) getIntent()
                                .getSerializableExtra("roles"));
            }
        }).get(SubAuthTypeViewModel.class);

        // Gives both lists the same explicit height so they line up side by side.
        viewModel.typeCount.observe(this, new Observer<Integer>() {
            void updateListHeight(Integer typeCount) {
                int itemHeight = ListUtils.dp2px(EditSubAuthorizationRolesActivity.this, 33.0F);
                // Height is the header's measured height plus one 33dp row per type; e.g. a 120px
                // header, 5 types and 99px per row give 120 + 5 × 99 = 615px.
                int h = notAuthL.getChildAt(0).getHeight() + typeCount * itemHeight;
                ViewGroup.LayoutParams layoutParams = notAuthL.getLayoutParams();
                layoutParams.height = h;
                notAuthL.setLayoutParams(layoutParams);
                layoutParams = authL.getLayoutParams();
                layoutParams.height = h;
                authL.setLayoutParams(layoutParams);
            }

            @Override
            public void onChanged(Integer integer) {
                updateListHeight(integer);
            }
        });

        // Rebuilds the candidate rows each time authTypeList is set, including after add and del
        // moves.
        viewModel.authTypeList.observe(this, new Observer<List<Object>>() {
            // Keeps this render's row observers so the next render can hand them to
            // selectedTypeMap.removeObserver() as their rows are removed.
            List addedObservers = new ArrayList();

            void renderNotAuthItems(List<Object> authTypes) {
                // Old row observers were registered with the activity as owner, so without
                // removing them every dropped row would keep reacting to selectedTypeMap until the
                // activity is destroyed.
                int count = notAuthL.getChildCount();
                if (count > 1) {
                    notAuthL.removeViews(1, count - 1);
                    for (Observer observer : (List<Observer>) addedObservers) {
                        viewModel.selectedTypeMap.removeObserver(observer);
                    }
                    addedObservers.clear();
                }
                for (Object item : authTypes) {
                    final TextView itemView = (TextView) inflater.inflate(R.layout.edit_authorization_roles_item, notAuthL, false);
                    // Items may be AuthType or Role; the label comes from TypeName or Name
                    // accordingly, and any other type would fail the Role cast.
                    itemView.setText(item instanceof CloudSignAuthTypesRes.AuthType ?
                            ((CloudSignAuthTypesRes.AuthType) item).TypeName
                            : ((GetAuthInfoList2Res.Role) item).Name);
                    Observer<Set<Object>> observer =
                            new Observer<Set<Object>>() {
                                void onSelectionChanged(Set<Object> selectedTypes) {
                                    // The row's tag remembers the last drawn state, and null
                                    // counts as unselected, so only rows whose membership changed
                                    // are redrawn.
                                    boolean selected = selectedTypes.contains(item);
                                    Boolean tag = (Boolean) itemView.getTag();
                                    if (selected != (tag != null && tag)) {
                                        updateView(itemView, itemView, selected);
                                    }
                                }

                                @Override
                                public void onChanged(Set<Object> selectedTypes) {
                                    onSelectionChanged(selectedTypes);
                                }
                            };
                    addedObservers.add(observer);
                    // Each row observes the selection itself; LiveData delivers the current set to
                    // a new observer once the activity is active, so a fresh row starts with the
                    // right look.
                    viewModel.selectedTypeMap.observe(EditSubAuthorizationRolesActivity.this, observer);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same set instance is changed in place and then given back to
                            // setValue().
                            Set<Object> set = viewModel.selectedTypeMap.getValue();
                            // Role does not override equals, so for Role items membership is by
                            // reference. Re-setting the set also re-runs the select-all and
                            // add-button observer.
                            if (set.contains(item)) {
                                set.remove(item);
                            } else {
                                set.add(item);
                            }
                            viewModel.selectedTypeMap.setValue(set);
                        }
                    });
                    notAuthL.addView(itemView);
                }
            }

            @Override
            public void onChanged(List<Object> authTypes) {
                renderNotAuthItems(authTypes);
            }
        });

        viewModel.roleList.observe(this, new Observer<List<Object>>() {
            // Collects this render's row observers so the next render can unregister them from
            // selectedRoleMap, as on the candidate side.
            List addedObservers = new ArrayList();

            void renderAuthItems(List<Object> roles) {
                int count = authL.getChildCount();
                if (count > 1) {
                    authL.removeViews(1, count - 1);
                    for (Observer observer : (List<Observer>) addedObservers) {
                        viewModel.selectedRoleMap.removeObserver(observer);
                    }
                    addedObservers.clear();
                }
                for (Object item : roles) {
                    // Each granted row is a ViewGroup whose child 0 is the name and child 1 is the
                    // file action text; the layout must keep that order for these casts.
                    final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.edit_authorization_roles_item2, authL, false);
                    final TextView nameView = (TextView) itemView.getChildAt(0);
                    final TextView delView = (TextView) itemView.getChildAt(1);
                    nameView.setText(item instanceof CloudSignAuthTypesRes.AuthType ?
                            ((CloudSignAuthTypesRes.AuthType) item).TypeName
                            : ((GetAuthInfoList2Res.Role) item).Name);
                    if (item instanceof GetAuthInfoList2Res.Role) {
                        // Roles with State 0 are drawn grey; the same State decides which file
                        // action runs and, in the submit observer, whether submit becomes active.
                        if (((GetAuthInfoList2Res.Role) item).State == 0) {
                            nameView.setTextColor(ContextCompat.getColor(EditSubAuthorizationRolesActivity
                                    .this, android.R.color.darker_gray));
                        }
                        delView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // File actions are ignored while a submit is in flight.
                                if (Boolean.TRUE.equals(viewModel.submitLoading.getValue())) {
                                    return;
                                }
                                // State 0 opens the role's FileUrl directly through
                                // downloadAndOpenPdf; any other state goes through
                                // showOpenPdfDialog with the same URL.
                                if (((GetAuthInfoList2Res.Role) item).State == 0) {
                                    // 查看
                                    CloudSignCommonwork.downloadAndOpenPdf(EditSubAuthorizationRolesActivity.this,
                                            "查看函件",
                                            ((GetAuthInfoList2Res.Role) item).FileUrl,
                                            0, null,
                                            null,
                                            null,
                                            0, EditSubAuthorizationRolesActivity.this);
                                } else {
                                    CloudSignCommonwork.showOpenPdfDialog(EditSubAuthorizationRolesActivity.this,
                                            EditSubAuthorizationRolesActivity.this, "授权函件",
                                            ((GetAuthInfoList2Res.Role) item).FileUrl);
                                }
                            }
                        });
                    } else {
                        // AuthType rows get no file action, so the second child is hidden.
                        delView.setVisibility(View.GONE);
                    }
                    Observer<Set<Object>> observer =
                            new Observer<Set<Object>>() {
                                void onSelectionChanged(Set<Object> selectedTypes) {
                                    boolean selected = selectedTypes.contains(item);
                                    // Here the tag sits on the row ViewGroup, which updateView
                                    // also tags, while nameView gets the icon and text colour.
                                    Boolean tag = (Boolean) itemView.getTag();
                                    if (selected != (tag != null && tag)) {
                                        updateView(itemView, nameView, selected);
                                    }
                                }

                                @Override
                                public void onChanged(Set<Object> selectedTypes) {
                                    onSelectionChanged(selectedTypes);
                                }
                            };
                    addedObservers.add(observer);
                    viewModel.selectedRoleMap.observe(EditSubAuthorizationRolesActivity.this, observer);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same in-place toggle as on candidate rows, re-set so row observers
                            // and the select-all and del-button observer re-run.
                            Set<Object> set = viewModel.selectedRoleMap.getValue();
                            if (set.contains(item)) {
                                set.remove(item);
                            } else {
                                set.add(item);
                            }
                            viewModel.selectedRoleMap.setValue(set);
                        }
                    });
                    authL.addView(itemView);
                }
            }

            @Override
            public void onChanged(List<Object> roles) {
                renderAuthItems(roles);
            }
        });

        // Keeps the candidate select-all and the add button in step with the selection.
        viewModel.selectedTypeMap.observe(this, new Observer<Set<Object>>() {
            void updateNotAuthAll(Set<Object> types) {
                // Select-all is active only for a non-empty selection that covers the whole list,
                // so 0 candidates with 0 selected leaves it off. authTypeList must already hold a
                // value.
                int n = types.size();
                // 待授权列表全选的状态
                notAuthAll.setActivated(n != 0 && n == viewModel.authTypeList.getValue().size());
                // 新增按钮的状态
                add.setActivated(n > 0);
            }

            @Override
            public void onChanged(Set<Object> authTypes) {
                updateNotAuthAll(authTypes);
            }
        });

        viewModel.selectedRoleMap.observe(this, new Observer<Set<Object>>() {
            void updateAuthAll(Set<Object> roles) {
                // Same rule as the candidate side, measured against roleList, which must already
                // hold a value.
                int n = roles.size();
                // 已授权列表全选的状态
                authAll.setActivated(n != 0 && n == viewModel.roleList.getValue().size());
                // 删除按钮的状态
                del.setActivated(n > 0);
            }

            @Override
            public void onChanged(Set<Object> roles) {
                updateAuthAll(roles);
            }
        });

        // Recomputes submit's activated state from roleList, authTypeList and submitLoading
        // together, working from the three values handed to the callback.
        LD.observe3(viewModel.roleList, viewModel.authTypeList, viewModel.submitLoading,
                this, new LD.OnChanged3<List<Object>, List<Object>, Boolean>() {
                    void updateSubmitState(List<Object> roles,
                                           List<Object> authTypes,
                                           Boolean submitLoading) {
                        // Until both lists have values, the button is left as it is.
                        if (roles == null || authTypes == null) {
                            return;
                        }
                        // A running submit always deactivates the button.
                        if (Boolean.TRUE.equals(submitLoading)) {
                            submit.setActivated(false);
                            return;
                        }
                        // Active if any granted item is an AuthType or a Role with State 0.
                        for (Object item : roles) {
                            if (item instanceof CloudSignAuthTypesRes.AuthType ||
                                    ((GetAuthInfoList2Res.Role) item).State == 0) {
                                submit.setActivated(true);
                                return;
                            }
                        }
                        // Otherwise active if any Role sits among the candidates; e.g. roles [Role
                        // with State 1] and candidates [AuthType] leave it inactive, while moving
                        // that Role back to candidates activates it.
                        for (Object item : authTypes) {
                            if (item instanceof GetAuthInfoList2Res.Role) {
                                submit.setActivated(true);
                                return;
                            }
                        }
                        // No granted AuthType, no State-0 Role and no Role among candidates leaves
                        // submit inactive.
                        submit.setActivated(false);
                    }

                    @Override
                    public void onChanged(List<Object> roles,
                                          List<Object> authTypes,
                                          Boolean submitLoading) {
                        updateSubmitState(roles, authTypes, submitLoading);
                    }
                });

        viewModel.getActionEvent().observe(this, new Observer<ActionEvent>() {
            void handleActionEvent(ActionEvent event) {
                // Only type 4 is handled here; null and other types are ignored.
                if (event != null && event.type == 4) {
                    // RESULT_OK is set before either branch, so SubAuthorizationInfoActivity's
                    // launcher also closes that screen once this one ends.
                    setResult(RESULT_OK);
                    Object data = event.data;
                    if (data != null) {
                        // A non-null payload must be an AddEditSubAuthorizationRes.Data, and its
                        // authIds must be an ArrayList at runtime for the cast below.
                        AddEditSubAuthorizationRes.Data data2 =
                                (AddEditSubAuthorizationRes.Data) data;
                        CloudSignCommonwork.downloadAndOpenPdf(EditSubAuthorizationRolesActivity.this,
                                "确认授权",
                                data2.fileUrl,
                                10, "",
                                (ArrayList<String>) data2.authIds, null, 8, EditSubAuthorizationRolesActivity.this);
                    } else {
                        // Without a payload the screen closes straight away.
                        finish();
                    }
                }
            }

            @Override
            public void onChanged(ActionEvent event) {
                handleActionEvent(event);
            }
        });
    }

    /**
     * Draws a row as selected or not: selected shows the pressed icon, a tinted background and the
     * theme text colour, unselected the normal icon, no background and grey text. img receives
     * background and tag and t the icon and colour; for candidate rows both are the same TextView.
     */
    private void updateView(View img/*可见主视图*/, TextView t, boolean b) {
        t.setCompoundDrawablesRelativeWithIntrinsicBounds(b ? R.drawable.singlechoose_press : R.drawable.singlechoose_normal, 0, 0, 0);
        img.setBackgroundColor(b ? 0xFFFDF3F1 : 0);
        t.setTextColor(b ? color : 0xFF797979);
        // Stores the state as a Boolean so row observers can skip redraws when nothing changed.
        img.setTag(b);
    }

    /**
     * Loading state lives in submitLoading, so isLoading, setLoading, the file actions and the
     * submit observer share one flag; null reads as not loading.
     */
    @Override
    public boolean isLoading() {
        return Boolean.TRUE.equals(viewModel.submitLoading.getValue());
    }

    @Override
    public void setLoading(boolean loading) {
        // LiveData.setValue must be called on the main thread.
        viewModel.submitLoading.setValue(loading);
    }

    /**
     * Handles clicks from add, del, both select-all toggles and submit.
     */
    @Override
    public void onClick(View v) {
        if (v == add || v == del) {
            // add moves the selected candidates into the granted list, and del moves selected
            // roles back. Both lists are changed in place and then passed to setValue().
            Set<Object> typesToMove = v == add ? viewModel.selectedTypeMap.getValue()
                    : viewModel.selectedRoleMap.getValue();
            // An empty selection does nothing, whatever the button's activated state.
            if (typesToMove.size() > 0) {
                List<Object> fromList;
                if (v == add) {
                    fromList = viewModel.authTypeList.getValue();
                } else {
                    fromList = viewModel.roleList.getValue();
                }
                // Items are removed from the source and copied into the target before the
                // selection is cleared below, since typesToMove is that same set. E.g. candidates
                // [A,B,C] with {A,C} selected and roles [R]: candidates become [B], roles [R,A,C].
                fromList.removeAll(typesToMove);
                List<Object> toList;
                if (v == add) {
                    toList = viewModel.roleList.getValue();
                } else {
                    toList = viewModel.authTypeList.getValue();
                }
                // Moved items are appended at the end in the selection set's iteration order.
                toList.addAll(typesToMove);
                ((MutableLiveData<List<Object>>) (v == add ? viewModel.authTypeList : viewModel.roleList))
                        .setValue(fromList);
                ((MutableLiveData<List<Object>>) (v == add ? viewModel.roleList : viewModel.authTypeList))
                        .setValue(toList);
                // Setting both lists re-renders both sides; then the source selection is cleared
                // and re-set so its row and select-all observers see an empty set.
                MutableLiveData<Set<Object>> liveData = v == add ? viewModel.selectedTypeMap : viewModel.selectedRoleMap;
                typesToMove.clear();
                liveData.setValue(typesToMove);
                // The other selection is re-set unchanged because its select-all state compares
                // against a list whose size just changed.
                liveData = v == add ? viewModel.selectedRoleMap : viewModel.selectedTypeMap;
                liveData.setValue(liveData.getValue());
            }
        } else if (v == notAuthAll) {
            // Select-all toggles: a selection already matching the list size is cleared, otherwise
            // every item is added; e.g. 3 candidates with 1 selected become all 3, with 3 selected
            // become none.
            Set<Object> allTypes = viewModel.selectedTypeMap.getValue();
            if (allTypes.size() == viewModel.authTypeList.getValue().size()) {
                allTypes.clear();
            } else {
                allTypes.addAll(viewModel.authTypeList.getValue());
            }
            viewModel.selectedTypeMap.setValue(allTypes);
        } else if (v == authAll) {
            // Same toggle for granted roles against roleList.
            Set<Object> allRoles = viewModel.selectedRoleMap.getValue();
            if (allRoles.size() == viewModel.roleList.getValue().size()) {
                allRoles.clear();
            } else {
                allRoles.addAll(viewModel.roleList.getValue());
            }
            viewModel.selectedRoleMap.setValue(allRoles);
        } else if (v == submit && submit.isActivated()) {
            //提交
            Intent intent = getIntent();
            // Submission reads the picture URIs, name, id, phone and code from the launching
            // intent; extras that were never put arrive as null.
            viewModel.submitAuth((Uri) intent.getParcelableExtra("img")
                    , (Uri) intent.getParcelableExtra("img2")
                    , intent.getStringExtra("name")
                    , intent.getStringExtra("id")
                    , intent.getStringExtra("phone")
                    , intent.getStringExtra("code"));
        }
    }
}
