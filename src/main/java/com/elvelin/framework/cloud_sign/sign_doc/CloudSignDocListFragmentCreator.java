package com.elvelin.framework.cloud_sign.sign_doc;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.common.FragmentCreator;

/**
 * Creates the document list of one tab: 0 to sign, 1 signed. Each tab has its own tag.
 */
public class CloudSignDocListFragmentCreator implements FragmentCreator {
    public int position;

    public CloudSignDocListFragmentCreator(int position) {
        this.position = position;
    }

    @Override
    public String getFragmentTag() {
        return CloudSignDocListFragment.class.getName() + position;
    }

    @Override
    public Fragment onCreateFragment() {
        return CloudSignDocListFragment.newInstance(position);
    }
}
