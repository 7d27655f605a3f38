package com.elvelin.framework.base;

import androidx.fragment.app.Fragment;

/**
 * A step a fragment hands to a cloud-sign flow to run later. The fragment is held weakly, and
 * onAction runs only while it is still added to its activity.
 */
public abstract class FragmentAction<T extends Fragment> extends BaseRefRunnable<T> {

    public FragmentAction(T fragment) {
        super(fragment);
    }

    @Override
    public void execute() {
        Fragment fragment = (Fragment) getRef();
        if (fragment != null && fragment.isAdded()) {
            onAction();
        }
    }

    protected abstract void onAction();
}
