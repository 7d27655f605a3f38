/*
 * Creates fragments of a given class through its public no-argument constructor and tags them with
 * the class's fully qualified name, so every factory for the same class yields the same tag.
 */
package app.vip.ui;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.common.FragmentCreator;

import java.lang.reflect.Constructor;

public class FragmentFactory implements FragmentCreator {
    public Class fragmentClass;

    public FragmentFactory(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public static FragmentFactory of(Class fragmentClass) {
        return new FragmentFactory(fragmentClass);
    }

    @Override
    public String getFragmentTag() {
        return fragmentClass.getName();
    }

    @Override
    public Fragment onCreateFragment() {
        try {
            Constructor constructor = fragmentClass.getConstructor();
            return (Fragment) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
