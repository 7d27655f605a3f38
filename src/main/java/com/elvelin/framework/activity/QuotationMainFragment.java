/*
 * Hosts the quotation screens in a child container. On view creation it adds a
 * QuotationListFragment; showDetails layers a QuotationDetailFragment over it with a back-stack
 * entry. popBackStack lets the parent route the back key to the detail's drawer first and then to
 * the child back stack.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class QuotationMainFragment extends SuperFragment {



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.container);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = QuotationListFragment.class.getName();
        FragmentManager fm = getChildFragmentManager();
        // Skipping when the tag exists prevents a second list after the child FragmentManager
        // restores the first one.
        if (fm.findFragmentByTag(name) == null) {
            // Created without arguments, so its fullScreen flag stays true.
            Fragment fragment = new QuotationListFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragment, name);
            transaction.commit();
        }
    }

    public void showDetails(ArrayList<SlidingEntity> data , ArrayList<SlidingpinpaiEntity> data1 ,String catalogID, String brandId) {
        String name = QuotationDetailFragment.class.getName();
        FragmentManager fm = getChildFragmentManager();
        // If a detail is already shown the call does nothing, and the new data is not applied.
        if (fm.findFragmentByTag(name) == null) {
            Fragment fragment = QuotationDetailFragment.newInstance(data,data1,catalogID,brandId);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragment, name);
            // The back-stack entry lets popBackStack remove the detail and reveal the list
            // underneath.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * 返回键
     *
     * @return 是否已处理
     */
    public boolean popBackStack() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(QuotationDetailFragment.class.getName());
        if (fragment == null) {
            // With only the list present, which was added without a back-stack entry, this returns
            // false and the back key is left to the caller.
            return getChildFragmentManager().popBackStackImmediate();
        }
        // The stack is popped only when closeDrawer returns false. The method returns true if
        // either step handled the key.
        return ((QuotationDetailFragment) fragment).closeDrawer() || getChildFragmentManager().popBackStackImmediate();
    }

}
