/*
 * Shows the "My" tab: a header with name, account and role, a settings button, a switch-account
 * button, and one child fragment per visible menu entry. onActivityCreated creates the
 * OnMenuMyFragmentVM, whose menuList drives update, which rebuilds the child fragments. The VM's
 * loading flag drives the swipe spinner. A pull to refresh reloads seller info and rebuilds the
 * children from the current list. onViewCreated runs before onActivityCreated, so the swipe widget
 * and the name view exist when the observers first fire.
 */
package com.elvelin.framework.main.my;

import com.elvelin.framework.common.FragmentCreator;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.main.MenuFragmentRegistry;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.vip.R;

import java.util.List;

public class OnMenuMyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    SwipeRefreshLayout mSwipeRefreshWidget;
    OnMenuMyFragmentVM vm;
    private TextView mMyself_name;
    GlobalData globalData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dt_activity_myself_sh_on_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        mSwipeRefreshWidget = (SwipeRefreshLayout) rootView.findViewById(R.id.myself_swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color1)
                , ContextCompat.getColor(getActivity(), R.color.color2)
                , ContextCompat.getColor(getActivity(), R.color.color3)
                , ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);

        rootView.findViewById(R.id.myself_setting).setOnClickListener(this);
        rootView.findViewById(R.id.switch_btn).setOnClickListener(this);

        // Account and role are read from preferences once, when the view is built, with an empty
        // string if nothing is stored; a pull to refresh does not re-read them.
        mMyself_name = (TextView) rootView.findViewById(R.id.myself_name);
        ((TextView) rootView.findViewById(R.id.account_no)).setText("登录账号：" + AppPreferences.getInstance().getPreferences().getString("Account_Login", ""));
        ((TextView) rootView.findViewById(R.id.role_name)).setText("角色：" + AppPreferences.getInstance().getPreferences().getString("SelectUserDefaultRoleName", ""));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        globalData = GlobalData.getInstance(getActivity().getApplication());

        globalData.userInfo.observe(getViewLifecycleOwner(), new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                // A null user leaves the previously shown name in place.
                if (userEntity == null) {
                    return;
                }
                mMyself_name.setText(userEntity.Name);
            }
        });

        // The factory is needed because the VM takes the activity's mainViewModel, so the host
        // must be a MainActivity or the cast throws. Using the fragment's own ViewModelStore ties
        // the VM to this fragment rather than to the activity.
        vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @Override
            public @NonNull
            <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OnMenuMyFragmentVM(getActivity().getApplication(),
                        ((MainActivity) getActivity()).mainViewModel);
            }
        }).get(OnMenuMyFragmentVM.class);

        // Observers use the view lifecycle, so they stop with the view and are added again when it
        // is recreated.
        vm.menuList.observe(getViewLifecycleOwner(), new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                update(menus);
            }
        });

        vm.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                mSwipeRefreshWidget.setRefreshing(Boolean.TRUE.equals(loading));
            }
        });
    }

    private void update(List<Menu> list) {
        // An empty or null list returns before any transaction, so the existing child fragments
        // stay as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        //删除原来的
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            ft.remove(fragment);
        }

        //添加新的
        for (Menu menu : list) {
            if (menu.Hidden) continue;//过滤隐藏

            // Descriptions with no registered creator are skipped, so only menus the registry
            // knows get a fragment.
            FragmentCreator fragmentCreator = MenuFragmentRegistry.getCreator(menu.Description);
            if (fragmentCreator == null) {
                continue;//过滤无对应Fragment
            }
            ft.add(R.id.content, fragmentCreator.onCreateFragment(), fragmentCreator.getFragmentTag());
        }
        ft.commit();
    }

    @Override
    public void onRefresh() {
        // refresh only asks GlobalData to reload seller info. The update call rebuilds the
        // children from the list already held, which recreates each child fragment even if the
        // list is unchanged.
        vm.refresh();
        update(vm.menuList.getValue());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myself_setting:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;

            case R.id.switch_btn:
                ActivityUtils.switchAccount(getActivity(),0);
                break;
        }
    }
}
