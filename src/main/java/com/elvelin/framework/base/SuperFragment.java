/*
 * Base fragment offering toast helpers, a single reusable progress dialog and child fragment
 * replacement. Toasts are sent as messages to the application handler: what 0 carries text or a
 * string resource id, and what 1 carries a custom object. The progress dialog is held in
 * mProgressDialog; showing while it is visible only updates its message, and hiding dismisses it
 * and drops the reference. Child fragments are placed by tag through the child fragment manager,
 * and the transaction is skipped when that tag is already present.
 */
package com.elvelin.framework.base;

import com.elvelin.framework.common.FragmentCreator;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.util.List;

public class SuperFragment extends Fragment {

    private String tag = getClass().getSimpleName();
    public ProgressDialog mProgressDialog;

    public void showToast(String text) {
        App.getInstance().handler.obtainMessage(0,
                text).sendToTarget();
    }

    public void showToast(int id) {
        App.getInstance().handler.obtainMessage(0,
                id).sendToTarget();
    }

    public void showToastCustom(Object msgObject) {
        App.getInstance().handler.obtainMessage(1, msgObject)
                .sendToTarget();
    }


    public void showProgressDialog(int msgResID) {
        showProgressDialog(msgResID, false);
    }

    public void showProgressDialog(int msgResID, boolean cancelable) {
        String msg = null;
        try {
            // A bad resource id leaves msg null, which the next overload replaces with the loading
            // text.
            msg = getString(msgResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(msg, cancelable);
    }


    public void showProgressDialog(String msg, boolean cancelable) {
        // While a dialog is visible only its message changes. The cancelable flag is applied only
        // when a new dialog is created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
        } else {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // The reference is cleared only for a dialog that was showing. A dialog that
                // exists but is not showing stays referenced and is replaced on the next show.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 看当前容器中是否有Fragment
     */
    boolean hasFragment() {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        // Returns true at the first non-null entry, so a list holding only null entries counts as
        // empty.
        if (fragments == null || fragments.size() == 0) return false;
        for (Fragment f : fragments) {
            if (f != null) return true;
        }
        return false;
    }

    protected void replaceFragment(@NonNull FragmentCreator creator, @IdRes int containerId) {
        // Goes through the same tag check, so an existing fragment with the creator's tag is kept.
        // The transaction is never added to the back stack.
        replaceFragmentIfNotExist(creator, containerId, false);
    }

    protected void replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerId) {
        // The back stack is used only when a child fragment is already present, so the first
        // fragment placed into the container is not on it.
        replaceFragmentIfNotExist(creator, containerId, this.hasFragment());
    }

    protected void replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerId, boolean add2BackStack) {

        // Matching is by tag only. A fragment with this tag is kept even if it sits in a different
        // container than containerId.
        Fragment oldFragment = getChildFragmentManager().findFragmentByTag(creator.getFragmentTag());
        if (oldFragment != null) {
            return;
        }

        Fragment fragment = creator.onCreateFragment();
        FragmentTransaction transaction
                = getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, creator.getFragmentTag());
        if (add2BackStack) transaction.addToBackStack(null);
        // commit schedules the transaction, so the new fragment may not be found by tag until the
        // transaction has run.
        transaction.commit();
    }


}
