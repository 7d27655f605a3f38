/*
 * Boot step that always runs. It starts loading seller info, sale types and menus from the shared
 * CommonViewModel, then waits until menus is non-null before it advances the chain.
 */
package com.elvelin.framework.boot;

import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class GlobalDataMiddleware implements Middleware {
    public static boolean dataLoaded = false;

    @Override public boolean onIntercept(BootFragment fragment) {
        return true;
    }
    @Override public void onRun(BootFragment fragment, int parentId) {
        CommonViewModel globalData = App.getInstance().getGlobalData();
        globalData.loadSellerInfo(true);
        globalData.loadSaleTypes();
        globalData.loadMenus();

        // 只在进程内首次执行
        if (!dataLoaded) {
            globalData.loadUpdate();
            dataLoaded = true;
        }

        final WeakReference<BootFragment> ref = new WeakReference<>(fragment);
        // The fragment is the lifecycle owner, so the wait ends with the fragment. A null menu
        // list means not loaded yet, so only a non-null value calls runNext.
        globalData.menus.observe(fragment, new Observer<List>() {
            @Override public void onChanged(List list) {
                if (list == null) return;
                ref.get().runNext();
            }
        });
    }
}
