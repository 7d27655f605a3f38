/*
 * Keeps the shared menu list flowing: onCreate feeds commonViewModel.menus through
 * MenuUtils.findChildren into sharedState.orders, and observers added in onActivityCreated rebuild
 * the child fragments on each emission and mirror the loading flag on the refresh spinner. Those
 * observers use the view lifecycle, so they stop with the view while the mediator source lasts as
 * long as the fragment. Children are created by MenuFragmentRegistry from each menu's Description
 * and placed in R.id.content in one transaction.
 */
package order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenuFragmentRegistry;
import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.vip.R;

import java.util.List;

/**
 * The "my" tab: a header with the seller, account and role, settings and switch-account buttons,
 * and one child fragment per visible child menu of the "my" menu. The children reach sharedState
 * through getParentFragment(); it holds those child menus and the loading flag shown as
 * pull-to-refresh progress.
 */
public class ViewModelHolder extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created with the fragment object, so it survives view recreation but not the fragment
     * itself.
     */
    public final OrderSharedState sharedState = new OrderSharedState();
    private SwipeRefreshLayout refreshLayout;
    private TextView nameView;
    private CommonViewModel commonViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wiring the source in onCreate adds it once per fragment; doing it in a view callback
        // would add it again for each new view, and addSource throws when a source is re-added
        // with a different observer.
        commonViewModel = CommonViewModel.getInstance(getActivity().getApplication());
        // The shared list is the Children of the "my" menu, null while menus are not loaded.
        sharedState.orders.addSource(commonViewModel.menus, new Observer<List<Menu>>() {
            @Override
            public void onChanged(List<Menu> menus) {
                // Every change to menus emits here, even with equal content, and each emission
                // rebuilds the children.
                sharedState.orders.setValue(MenuUtils.findChildren(menus, "my"));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dt_activity_myself_sh_on_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.myself_swipe_refresh_widget);
        // The spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color1)
                , ContextCompat.getColor(getActivity(), R.color.color2)
                , ContextCompat.getColor(getActivity(), R.color.color3)
                , ContextCompat.getColor(getActivity(), R.color.color4));
        refreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.myself_setting).setOnClickListener(this);
        view.findViewById(R.id.switch_btn).setOnClickListener(this);

        nameView = view.findViewById(R.id.myself_name);
        // Read once per view, so a later bootInfo change shows only when the view is recreated; a
        // null bootInfo or field leaves the label with nothing after it.
        BootInfo bootInfo = commonViewModel.bootInfo;
        ((TextView) view.findViewById(R.id.account_no)).setText("登录账号：" + (bootInfo == null || bootInfo.account == null ? "" : bootInfo.account));
        ((TextView) view.findViewById(R.id.role_name)).setText("角色：" + (bootInfo == null || bootInfo.roleName == null ? "" : bootInfo.roleName));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // nameView is set in onViewCreated, which runs before this, so the observer can write to
        // it.
        commonViewModel.sellerInfo.observe(getViewLifecycleOwner(), new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity userEntity) {
                nameView.setText(userEntity == null || userEntity.Name == null ? "" : userEntity.Name);
            }
        });

        // Every menu emission rebuilds all child fragments.
        sharedState.orders.observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List menus) {
                update(menus);
            }
        });

        sharedState.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null flag, before any child has set it, counts as not loading.
                refreshLayout.setRefreshing(Boolean.TRUE.equals(loading));
            }
        });
    }

    /**
     * A null or empty list leaves the current children in place. Hidden menus and descriptions
     * without a creator get no child; list order decides the order in R.id.content.
     */
    private void update(List<Menu> menus) {
        if (menus == null || menus.size() == 0) {
            return;
        }
        // Removes and adds share one transaction, so the old children leave and the new ones
        // arrive together.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Lists the fragments now in this child manager, which are the ones the last rebuild
        // added.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            ft.remove(fragment);
        }
        for (Menu menu : menus) {
            if (menu.Hidden || menu.Description == null) continue;
            // Description picks the fragment type; the menu itself is passed along as well.
            FragmentCreator creator = MenuFragmentRegistry.createCreator(menu.Description, menu);
            if (creator == null) continue;
            ft.add(R.id.content, creator.onCreateFragment(), creator.getFragmentTag());
        }
        // commit is queued, not immediate; the children appear on a later main-thread pass.
        ft.commit();
    }

    /**
     * Reloads the seller info and rebuilds the children, which then reload their own data.
     */
    @Override
    public void onRefresh() {
        // The new info arrives through the sellerInfo observer, not here.
        commonViewModel.loadSellerInfo(false);
        // Recreating each child is what makes its data reload; a null or empty list rebuilds
        // nothing.
        update(sharedState.orders.getValue());
        // The swipe gesture turns the spinner on; this sets it to the shared flag at once, so it
        // stops right away unless a child has already marked loading.
        refreshLayout.setRefreshing(Boolean.TRUE.equals(sharedState.loading.getValue()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myself_setting:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
            case R.id.switch_btn:
                ActivityUtils.switchAccount(getActivity(), 0);
                break;
        }
    }
}
