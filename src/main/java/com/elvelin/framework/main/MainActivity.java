/*
 * Hosts the main screen: a content area for tab fragments above a tab bar, both built in code.
 * Each change to MainViewModel.menus rebuilds the bar and clears fragments, while selectedMenu
 * decides which fragment is visible and which tab is activated. Taps, AppConfig.tabSwitchEvent
 * routes and the "tabNum" or "tabName" intent extras all select a tab by setting selectedMenu, and
 * GlobalData's pendingCount feeds a badge on the "cart" tab. Informer is registered on the
 * lifecycle to show message dialogs, and closing one calls its refresh.
 */
package com.elvelin.framework.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.activity.WebViewDialog;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.util.List;

public class MainActivity extends SuperActivity implements WebViewDialog.OnWebDialogCloseListener {

    public MainViewModel mainViewModel;
    FrameLayout content;
    LinearLayout tabBar;
    private IIconsManager iconsManager;
    private Informer informer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(this);
        content.setId(R.id.content);
        // Height 0 with weight 1 lets the content frame take all the height the tab bar leaves
        // free.
        rootLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(tabBar);
        this.setContentView(rootLayout);
        iconsManager = IconsManagerProvider.getIconsManager(getApplicationContext());
        // The custom factory passes the Application into MainViewModel's constructor;
        // ViewModelProvider keeps the same instance across configuration changes.
        mainViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new MainViewModel(MainActivity.this.getApplication());
            }
        }).get(MainViewModel.class);
        mainViewModel.menus.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateTabs((List<Menu>) o);
            }

            // Rebuilding the bar creates badges that start hidden, so the current cart count is
            // applied again right after, with a null count treated as 0.
            public void updateTabs(@Nullable List<Menu> menus) {
                MainActivity.this.update(menus);
                Menu cart = MenuUtils.findMenu(menus, "cart");
                if (cart != null) {
                    Integer cartCount = GlobalData.getInstance(getApplication()).pendingCount.getValue();
                    setTabNum(cart, cartCount == null ? 0 : cartCount);
                }
            }
        });
        mainViewModel.selectedMenu.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                switchTab((Menu) o);
            }

            public void switchTab(@Nullable Menu menu) {
                MainActivity.this.switchToTab(menu);
            }
        });
        GlobalData.getInstance(getApplication()).pendingCount.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object cartCount) {
                setCartCount((Integer) cartCount);
            }

            public void setCartCount(@Nullable Integer cartCount) {
                // The cart tab is looked up in the current menu list, and the count is dropped
                // when no cart menu is found.
                Menu menu = MenuUtils.findMenu(mainViewModel.menus.getValue(), "cart");
                if (menu != null) {
                    setTabNum(menu, cartCount == null ? 0 : cartCount);
                }
            }
        });
        AppConfig.tabSwitchEvent.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object routeEvent) {
                onRouteChanged((Pair<String, Object>) routeEvent);
            }

            // The pair's first value names the target menu; null events and unmatched names leave
            // the selection unchanged.
            public void onRouteChanged(@Nullable Pair<String, Object> routeEvent) {
                if (routeEvent == null) {
                    return;
                }
                Menu menu = MenuUtils.findMenu(mainViewModel.menus.getValue(), routeEvent.first);
                if (menu != null)
                    mainViewModel.selectedMenu.setValue(menu);
            }
        });
        getLifecycle().addObserver(new Updater(this));
        // Kept in a field so onWebDialogClose can reach refresh; adding it as an observer here
        // lets its ON_CREATE handler run for this activity.
        informer = new Informer(this);
        getLifecycle().addObserver(informer);
    }


    /**
     * Clears everything the previous menu list produced: every fragment in the support manager is
     * removed, not just tab fragments, and all tab views are dropped. Then one tab is added for
     * each menu whose Hidden flag is false. A null or empty list leaves the bar empty.
     */
    private void update(List<Menu> data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment:fragmentList) {
                transaction.remove(fragment);
            }

            transaction.commit();
        }

        tabBar.removeAllViews();

        if (data == null || data.size() == 0){
            return;
        }


        for (Menu menu : data) {
            if (menu.Hidden)
                continue;
            View tabView = getTab(menu);
            // Width 0 with weight 1 makes the visible tabs share the bar width equally; four tabs
            // get a quarter each.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Builds one tab: a frame holding a centred icon-and-title column plus a round count badge,
     * tagged with its Menu so setTabNum and switchToTab can find it by reference.
     */
    private View getTab(final Menu menu) {
        FrameLayout tab = new FrameLayout(this);
        LinearLayout tabItem = new LinearLayout(this);
        tabItem.setOrientation(LinearLayout.VERTICAL);
        tabItem.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(this, 5.0f);
        tabItem.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams tabItemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int marginIcon = DensityUtil.dpToPx(this, 4.0f);
        tabItemLayoutParams.setMargins(marginIcon, marginIcon, marginIcon, marginIcon);
        tab.addView(tabItem, tabItemLayoutParams);
        final ImageView icon = new ImageView(this);
        // The icon LiveData is observed only while the view is attached. On detach the observer is
        // removed, and both the normal and gray icon entries are released from the icons manager.
        icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private LiveData icoData;
            private final Observer icoObserver = new Observer() {
                            @Override
                            public void onChanged(@Nullable Object iconDrawable) {
                                setIcon((Drawable) iconDrawable);
                            }

                            public void setIcon(@Nullable Drawable iconDrawable) {
                                icon.setImageDrawable(iconDrawable);
                            }
                        };

            @Override
            public void onViewAttachedToWindow(View v) {
                icoData = iconsManager.getIco(menu.Icon, iconsManager.getGrayImgName(menu.Icon));
                icoData.observe(MainActivity.this, icoObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (icoData != null) {
                    icoData.removeObserver(icoObserver);
                    icoData = null;
                }
                iconsManager.removeIco(menu.Icon);
                iconsManager.removeIco(iconsManager.getGrayImgName(menu.Icon));
            }
        });
        tabItem.addView(icon);
        TextView text = new TextView(this);
        text.setText(menu.Title);
        // The title colour follows the activated state, which switchToTab sets on the selected
        // tab: activated uses order_red_custom, otherwise order_item_textSize.
        text.setTextColor(
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_activated},
                                new int[]{}
                        },
                        new int[]{
                                ContextCompat.getColor(this, R.color.order_red_custom),
                                ContextCompat.getColor(this, R.color.order_item_textSize)
                        }
                )
        );
        tabItem.addView(text, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A tap only sets selectedMenu; the selectedMenu observer in onCreate performs the
               // switch.
               mainViewModel.selectedMenu.setValue(menu);
            }
        });
        TextView count = new TextView(this);
        count.setId(R.id.count);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setColorFilter
                (ContextCompat.getColor(this, R.color.red_custom1),
                        PorterDuff.Mode.SRC
                );
        count.setBackground(shapeDrawable);
        count.setTextColor(0xFFFFFFFF);
        count.setPadding(marginIcon, marginIcon, marginIcon, marginIcon);
        count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        count.setGravity(Gravity.CENTER);
        // The badge starts hidden, and setTabNum shows it once a positive count arrives.
        count.setVisibility(View.GONE);
        int diameter = DensityUtil.dpToPx(this, 23);
        // A 23dp circle is centred horizontally and then pushed toward the end by one diameter, so
        // it sits off to the side of the tab's centre.
        FrameLayout.LayoutParams countLayoutParams = new FrameLayout.LayoutParams(diameter, diameter, Gravity.CENTER_HORIZONTAL);
        countLayoutParams.setMarginStart(diameter);
        tab.addView(count, countLayoutParams);

        tab.setTag(menu);
        return tab;
    }

    /**
     * Matches by reference (tab tag == menu), so menu must be an instance from the current list. A
     * count of 0 or below hides the badge, 1 to 99 shows the number, and 100 or more shows "99+";
     * 150, for example, displays "99+".
     */
    private void setTabNum(Menu menu, int num) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            if (tab.getTag() == menu) {
                TextView tv = (TextView) tab.findViewById(R.id.count);
                tv.setVisibility(num <= 0 ? View.GONE : View.VISIBLE);
                tv.setText(num < 100 ? "" + num : "99+");
                break;
            }
        }
    }


    /**
     * Works in one transaction. It marks only the chosen tab as activated and hides every existing
     * tab fragment. It then shows the chosen tab's fragment, or adds it under its tag on first
     * selection. When the chosen menu has no registered creator, only the hides are committed and
     * the content area is left blank.
     */
    private void switchToTab(Menu menu) {
        if (menu == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            // This is an identity comparison, so the selected Menu must be the same object that
            // was used as the tag.
            tab.setActivated(tab.getTag() == menu);
            FragmentCreator other = MenuFragmentRegistry.getCreator(((Menu) tab.getTag()).Description);
            if (other != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(other.getFragmentTag());
                if (fragment != null)
                    transaction.hide(fragment);
            }
        }
        FragmentCreator fragmentCreator = MenuFragmentRegistry.getCreator(menu.Description);
        if (fragmentCreator == null) {
            transaction.commit();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentCreator.getFragmentTag());
        if (fragment == null)
            transaction.add(R.id.content, fragmentCreator.onCreateFragment(), fragmentCreator.getFragmentTag());
        else
            transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // tabNum indexes the full menus list, hidden menus included, so tabNum 2 selects
        // menus.get(2) even when an earlier menu has no visible tab. Without tabNum (default -1),
        // the "tabName" extra is matched against each menu's Description.
        int tabNum = intent.getIntExtra("tabNum", -1);
        if (tabNum >= 0) {
            List<Menu> menus = mainViewModel.menus.getValue();
            if (menus != null && tabNum < menus.size()) {
                mainViewModel.selectedMenu.setValue(menus.get(tabNum));
            }
        } else {
            String tabName = intent.getStringExtra("tabName");
            if (StringUtils.isNotEmpty(tabName)) {
                List<Menu> menus = mainViewModel.menus.getValue();
                if (menus != null) {
                    for (Menu m : menus)
                        if (tabName.equals(m.Description)) {
                            mainViewModel.selectedMenu.setValue(m);
                            break;
                        }
                }
            }
        }
    }

    @Override
    public void onWebDialogClose() {
        // The informer's observer runs again and shows the next item from its iterator.
        informer.refresh();
    }
}
