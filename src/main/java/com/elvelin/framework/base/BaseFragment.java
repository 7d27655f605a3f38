/*
 * Fragment base that keeps one progress dialog per fragment and places child fragments into a
 * container view. addFragmentWithBackStack looks a fragment up by the creator's tag. Only when
 * none exists does it build the fragment and replace the container's content in one transaction.
 * addFragment never uses the back stack, and addFragmentNested uses it only when a child is
 * already present.
 */
package com.elvelin.framework.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

public class BaseFragment extends Fragment {
    public ProgressDialog progressDialog;

    /**
     * Returns true as soon as one non-null child is found; an empty or null list, or one holding
     * only nulls, gives false.
     */
    public boolean hasChildFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) {
            return false;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                return true;
            }
        }
        return false;
    }

    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            // If dismiss throws, the error is only printed and the field keeps the old dialog.
            e.printStackTrace();
        }
    }

    public void addFragment(FragmentCreator creator, int resId) {
        addFragmentWithBackStack(creator, resId, false);
    }

    public void addFragmentNested(FragmentCreator creator, int resId) {
        // The first child goes in without a back stack entry, so Back cannot pop it and leave the
        // container empty; later children pop back to it.
        addFragmentWithBackStack(creator, resId, hasChildFragments());
    }

    public void addFragmentWithBackStack(FragmentCreator creator, int resId, boolean addToBackStack) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(creator.getFragmentTag());
        // A fragment already under this tag is left as it is, so repeated calls add nothing and
        // the creator is not asked again.
        if (fragment == null) {
            fragment = creator.onCreateFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(resId, fragment, creator.getFragmentTag());
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }

    public void showProgress(String msg, boolean cancelable) {
        // A dialog already showing only gets its message updated and keeps its first cancelable
        // setting; a null or empty msg falls back to the loading string.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    public void showToastRes(int resId) {
        ToastUtil.showToast(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void showToast(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }
}
