/*
 * Hosts the app's bottom tab bar, built in code from the menu list in MainViewModel, and swaps
 * child fragments in the content frame above it. onCreateView lays out the content frame, a
 * divider, the bar and a spacer sized to the navigation-bar inset. onActivityCreated then creates
 * the view model and wires observers. The menu list re-renders the bar, selectedMenu switches the
 * visible fragment, the cart unread count drives a badge, and app-wide switch-tab events pick a
 * tab. Each tab view is tagged with its Menu, and selection and badges find views by comparing
 * that tag by identity. Closing a message dialog asks CheckInfoObserver for the next one.
 */
package com.elvelin.framework.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.activity.WebViewDialog;
import com.elvelin.framework.code.CodeActivity;
import com.elvelin.framework.common.FragmentCreator;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

import java.util.List;

import app.cart.CartFragment;
import events.AppEvents;
import utils.ListUtils;

public class MainTabsFragment extends Fragment implements WebViewDialog.OnWebDialogCloseListener {
    public MainViewModel viewModel;
    private IIconsManager iconsManager;
    private LinearLayout menuBar;
    private FrameLayout contentFrame;
    CheckInfoObserver checkInfoObserver;

    /**
     * Rebuilds the bar from scratch. Every child fragment is removed in one committed transaction
     * and all tab views are dropped. Then one view is added per non-hidden menu, so creators later
     * recreate fragments for the new list.
     */
    private void renderMenus(List<Menu> menus){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
        }
        menuBar.removeAllViews();

        if(menus != null && menus.size() != 0){
            for(Menu menu : menus){
                if(menu.Hidden){
                    continue;
                }
                // Zero width with weight 1 splits the bar equally. With four visible menus, each
                // tab gets a quarter of the width.
                menuBar.addView(createMenuView(menu), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /**
     * Returns a FrameLayout holding a vertical icon-and-title column plus a badge overlay. The
     * outer view carries the Menu as its tag, which updateBadge and selectMenu rely on.
     */
    private View createMenuView(final Menu menu){
        final Context c = getContext();
        FrameLayout menuView = new FrameLayout(c);

        LinearLayout linearLayout = new LinearLayout(c);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        int paddingH = ListUtils.dpToPx(c, 5);
        linearLayout.setPadding(paddingH, paddingH, paddingH, paddingH);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = ListUtils.dpToPx(c, 4);
        params.setMargins(margin, margin, margin, margin);
        menuView.addView(linearLayout, params);

        final ImageView iconView = new ImageView(c);
        // Icons are observed from attach; on detach the observer is removed and both cached
        // icons are released.
        iconView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // The LiveData currently observed, kept so detaching removes this exact observer and
            // releases the reference.
            private LiveData<Drawable> icon;
            private final Observer<Drawable> iconObserver = new Observer<Drawable>() {
                            private void handle(Drawable drawable){
                                iconView.setImageDrawable(drawable);
                            }
                            @Override
                            public void onChanged(Drawable drawable) {
                                handle(drawable);
                            }
                        };
            @Override
            public void onViewAttachedToWindow(View view) {
                // The icon is requested under its own name together with its gray variant's name.
                // It is observed with the fragment as owner, so updates also stop when the
                // fragment is destroyed.
                icon = iconsManager.getIco(menu.Icon,iconsManager.getGrayImgName(menu.Icon));
                icon.observe(MainTabsFragment.this, iconObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if(icon != null){
                    icon.removeObserver(iconObserver);
                    icon = null;
                }
                iconsManager.removeIco(menu.Icon);
                iconsManager.removeIco(iconsManager.getGrayImgName(menu.Icon));
            }
        });
        linearLayout.addView(iconView);

        TextView titleView = new TextView(c);
        titleView.setText(menu.Title);
        // Activated state gets the red color and every other state the default. selectMenu
        // activates the tab's outer view, and activation propagates to children, so the title
        // color follows the selection.
        titleView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(c, R.color.order_red_custom),
                        ContextCompat.getColor(c, R.color.order_item_textSize)
                }
        ));
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A click only sets selectedMenu. The actual switch happens in the selectedMenu observer,
        // so clicks, intents and events all take the same path.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.selectedMenu.setValue(menu);
            }
        });

        //角标
        TextView countView = new TextView(c);
        // This id is how updateBadge finds the badge inside a tab view.
        countView.setId(R.id.count);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // SRC mode fills the oval entirely with the filter color.
        shapeDrawable.setColorFilter(ContextCompat.getColor(c, R.color.red_custom1), PorterDuff.Mode.SRC);
        countView.setBackground(shapeDrawable);
        countView.setTextColor(Color.WHITE);
        countView.setPadding(margin, margin, margin, margin);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        countView.setGravity(Gravity.CENTER);
        // Stays hidden until updateBadge receives a positive count.
        countView.setVisibility(View.GONE);
        int dimen = ListUtils.dpToPx(c, 23);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dimen, dimen, Gravity.CENTER_HORIZONTAL);
        // Centered horizontally, then pushed toward the end by a margin equal to its own 23 dp
        // size.
        lp2.setMarginStart(dimen);
        menuView.addView(countView, lp2);

        menuView.setTag(menu);

        return menuView;
    }

    /**
     * A "tabNum" index wins when present; its default of -1 means absent. The index counts all
     * menus, hidden ones included, and an out-of-range index does nothing. Otherwise "tabName" is
     * compared with each menu's Description and the first match is selected. Nothing happens if
     * menus are not loaded yet.
     */
    public void selectTabFromIntent(Intent intent){
        int position = intent.getIntExtra("tabNum", -1);
        if(position >= 0){
            List<Menu> menus = viewModel.menus.getValue();
            if(menus != null && position < menus.size()){
                viewModel.selectedMenu.setValue(menus.get(position));
            }
        }else{
            String description = intent.getStringExtra("tabName");
            if(StringUtil.isNotEmpty(description)){
                List<Menu> menus = viewModel.menus.getValue();
                if(menus != null){
                    for(Menu menu : menus){
                        if(description.equals(menu.Description)){
                            viewModel.selectedMenu.setValue(menu);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void openCodeActivity(){
        startActivity(new Intent(getActivity(), CodeActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iconsManager = IconsManagerProvider.getIconsManager(getContext());
        // Scoped to this fragment. The factory ignores the requested class and always builds a
        // MainViewModel from the activity's Application.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T)new MainViewModel(getActivity().getApplication());
            }
        }).get(MainViewModel.class);

        // These observers use the view lifecycle, so they are dropped when the view is destroyed.
        // Rendering recreates the badge hidden, so the current unread count is applied again right
        // away, with null treated as zero.
        viewModel.menus.observe(getViewLifecycleOwner(), new Observer<List<Menu>>() {
            @Override
            public void onChanged(List<Menu> menus) {
                renderMenus(menus);
                Menu cart = MenuUtils.findMenu(menus, "cart");
                if(cart != null){
                    Integer unread = (Integer) CommonViewModel.getInstance(getActivity().getApplication()).unreadCount.getValue();
                    updateBadge(cart, unread == null ? 0 : unread);
                }
            }
        });
        viewModel.selectedMenu.observe(getViewLifecycleOwner(), new Observer<Menu>() {
            @Override
            public void onChanged(Menu menu) {
                selectMenu(menu);
            }
        });
        // The badge is only shown on the menu whose Description is "cart". Without such a menu,
        // unread counts are ignored.
        CommonViewModel.getInstance(getActivity().getApplication()).unreadCount
                .observe(getViewLifecycleOwner(), new Observer<Integer>() {
                    private void handle(Integer unread){
                        Menu menu = MenuUtils.findMenu(viewModel.menus.getValue(), "cart");
                        if(menu != null){
                            updateBadge(menu, unread == null ? 0 : unread);
                        }
                    }
                    @Override
                    public void onChanged(Integer unread) {
                        handle(unread);
                    }
                });

        // The pair's first value is matched against menu descriptions; the second is not used
        // here.
        AppEvents.switchTabEvent.observe(getViewLifecycleOwner(), new Observer<Pair<String, String>>() {
            private void handle(Pair<String, String> intent){
                if(intent != null){
                    Menu menu = MenuUtils.findMenu(viewModel.menus.getValue(), intent.first);
                    if(menu != null){
                        viewModel.selectedMenu.setValue(menu);
                    }
                }
            }
            @Override
            public void onChanged(Pair<String, String> intent) {
                handle(intent);
            }
        });

        UpdateChecker.checkForUpdate(getActivity(), true);

        // Registered on the fragment lifecycle, which is already past CREATED here. The lifecycle
        // replays the missed events, so the observer's onCreate and its message request run
        // immediately.
        checkInfoObserver = new CheckInfoObserver(this);
        getLifecycle().addObserver(checkInfoObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context c = getContext();
        final LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);

        contentFrame = new FrameLayout(c);
        contentFrame.setId(R.id.content);
        // Zero height with weight 1 gives the content frame all the height left after the divider,
        // bar and spacer.
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View divider = new View(c);
        divider.setBackgroundColor(ContextCompat.getColor(c, R.color.gray_custom));
        // The divider is one raw pixel tall, not one dp.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        menuBar = new LinearLayout(c);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(menuBar);

        final View insetSpacer = new View(c);
        root.addView(insetSpacer);

        // Set on the activity's decor view, which replaces any listener already there. The
        // status-bar top inset is published for tabs to pad under. The spacer takes the
        // navigation-bar bottom inset so the bar sits above it. Insets are returned unconsumed.
        getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);
                viewModel.systemInset.setValue(windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top);
                // addView gave the spacer default layout params, so lp is non-null here.
                ViewGroup.LayoutParams lp= insetSpacer.getLayoutParams();
                lp.height = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                insetSpacer.setLayoutParams(lp);
                return insets;
            }
        });

        return root;
    }

    @Override
    public void onWebDialogClose() {
        // Re-publishing the iterator makes the observer show the next pending message, if any.
        checkInfoObserver.refresh();
    }

    /**
     * Finds the first tab whose tag is this exact Menu instance. A count of 0 or less hides the
     * badge. Counts below 100 show as-is, so 7 shows "7", and anything larger shows "99+", so 120
     * shows "99+".
     */
    public void updateBadge(Menu menu, int count){
        for(int i = 0; i <menuBar.getChildCount(); i++){
            View view = menuBar.getChildAt(i);
            if(view.getTag() == menu){
                TextView countView = view.findViewById(R.id.count);
                countView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                countView.setText(count < 100 ? count + "" : "99+");
                break;
            }
        }
    }

    /**
     * Highlights only the matching tab, detaches every tab's existing fragment, then attaches or
     * creates the selected one, all in one transaction. If the menu has no registered creator,
     * every tab's fragment is detached and none attached.
     */
    public void selectMenu(Menu menu) {
        if (menu != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < menuBar.getChildCount(); i++) {
                View view = menuBar.getChildAt(i);
                view.setActivated(view.getTag() == menu);
                // Each tab's creator is looked up by Description. Tabs without a registered
                // creator are skipped, and an existing fragment is found through the creator's
                // tag.
                FragmentCreator creator = MenuFragmentRegistry.getCreator(((Menu) view.getTag()).Description);
                if (creator != null) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(creator.getFragmentTag());
                    if (fragment != null) {
                        // Detaching removes the fragment's view but keeps the instance and its
                        // state in the manager for the next attach.
                        fragmentTransaction.detach(fragment);
                    }
                }
            }

            FragmentCreator selectedCreator = MenuFragmentRegistry.getCreator(menu.Description);
            if (selectedCreator != null) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(selectedCreator.getFragmentTag());
                // The first visit creates the fragment and adds it under the creator's tag, so
                // later visits find it and attach it instead.
                if (fragment == null) {
                    fragment = selectedCreator.onCreateFragment();
                    fragmentTransaction.add(R.id.content, fragment, selectedCreator.getFragmentTag());
                } else {
                    fragmentTransaction.attach(fragment);

                    // Only a reattached cart is refreshed; a newly created one is not refreshed
                    // here.
                    if (fragment instanceof CartFragment) { // 刷新购物车
                        final CartFragment cartFragment = (CartFragment) fragment;
                        cartFragment.viewModel.refresh();
                    }
                }
            }
            // commit schedules the transaction to run asynchronously on the main thread.
            fragmentTransaction.commit();
        }
    }
}
