/*
 * Makes a fragment when asked and supplies the tag used to look it up.
 */
package com.elvelin.framework.common;

import androidx.fragment.app.Fragment;

/**
 * 按需创建一个 Fragment，并给出查找它所用的 tag。
 */
public interface FragmentCreator {
    String getFragmentTag();

    Fragment onCreateFragment();
}
