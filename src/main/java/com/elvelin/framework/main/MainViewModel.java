/*
 * Derives tab-bar state from the shared CommonViewModel menu list. menus mirrors that list.
 * selectedMenu is recomputed whenever the list changes, and the fragment can also set it directly.
 * Mediator sources only deliver while the mediator itself has an active observer.
 */
package com.elvelin.framework.main;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;

import java.util.List;

import base.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    public MediatorLiveData<List<Menu>> menus = new MediatorLiveData<>();
    public MediatorLiveData<Menu> selectedMenu = new MediatorLiveData<>();
    /**
     * Set by MainTabsFragment from the status-bar top inset.
     */
    public MediatorLiveData<Integer> systemInset = new MediatorLiveData<>();
    /** The top space a tab leaves for the status bar: the same values as systemInset. */
    public MediatorLiveData<Integer> spaceHeight = systemInset;
    /** How much of a tab the bottom bar covers: none, since the content frame ends above the bar. */
    public MediatorLiveData<Integer> bottomBarHeight = new MediatorLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);

        menus.addSource(CommonViewModel.getInstance(application).menus, new Observer<List<Menu>>() {
            private void handle(List<Menu> menus1){
                menus.setValue(menus1);
            }
            @Override
            public void onChanged(List<Menu> menus1) {
                handle(menus1);
            }
        });

        // Picks the first menu with isChecked, else the first menu, else null for a null or empty
        // list. For example, [home, cart(checked)] selects cart. Any new list replaces whatever
        // the user had selected.
        selectedMenu.addSource(CommonViewModel.getInstance(application).menus, new Observer<List<Menu>>() {
            private void handle(List<Menu> menus1){
                Menu menu = null;
                if (menus1 != null && menus1.size() > 0) {
                    for (Menu m : menus1) {
                        if (m.isChecked) {
                            menu = m;
                            break;
                        }
                    }
                    if (menu == null) {
                        menu = menus1.get(0);
                    }
                }
                selectedMenu.setValue(menu);
            }
            @Override
            public void onChanged(List<Menu> menus1) {
                handle(menus1);
            }
        });
    }
}
