/*
 * Reads its catalog and brand lists from the arguments and picks the starting page whose CatalogID
 * equals catalogID. It records that page in preferences and builds a pager with one sub-page per
 * catalog. On every page change it rewrites the two preference keys. The drawer list shows brand
 * names, and a tap sends the ACTION_OPEN_MORE broadcast with a PPName extra and then closes the
 * drawer. A non-empty brandId argument sends the same broadcast once, after a post.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.quotation.QuotationSubFragment2;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价单详情：每个分类一页品牌分组（QuotationSubFragment2），侧边抽屉列出品牌，点一个品牌展开它的分组。
 * 当前页记在 "pageid"，它的分类号记在 "fenid"，分页的商品请求读它们。
 */
public class QuotationDetailFragment extends SuperFragment {
    /**
     * Assigned in onViewCreated; it is null before then, which closeDrawer checks.
     */
    private DrawerLayout drawer;

    /**
     * Both lists are stored as serializable ArrayLists; onViewCreated reads them back under the
     * same keys.
     */
    public static QuotationDetailFragment newInstance(ArrayList<SlidingEntity> catalogs, ArrayList<SlidingpinpaiEntity> brands,
                                                      String catalogID, String brandId) {
        Bundle args = new Bundle();
        args.putSerializable("catalog", catalogs);
        args.putSerializable("brand", brands);
        args.putString("catalogID", catalogID);
        args.putString("brandId", brandId);
        QuotationDetailFragment fragment = new QuotationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quotation_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold both lists, since catalogs.size() and the brand loop run on them
        // without a null check.
        final List<SlidingEntity> catalogs = (List<SlidingEntity>) getArguments().getSerializable("catalog");
        final List<SlidingpinpaiEntity> brands = (List<SlidingpinpaiEntity>) getArguments().getSerializable("brand");
        drawer = view.findViewById(R.id.drawer);
        final ViewPager pager = view.findViewById(R.id.pager);
        // Stays 0 when no catalog matches, including when catalogID is null. The loop does not
        // break, so with duplicate ids the last match wins. Example: ids A, B, C with catalogID
        // "B" give 1.
        int current = 0;
        for (int i = 0; i < catalogs.size(); i++) {
            if (catalogs.get(i).CatalogID.equals(getArguments().getString("catalogID"))) current = i;
        }
        // Called directly because the page-change listener is added only after setCurrentItem, so
        // the starting page would otherwise never be recorded.
        onPage(catalogs, current);
        // With this behavior only the visible page is resumed; the other pages created by the
        // adapter stay at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The position goes to the sub-page as a string, the same form onPage stores under
                // pageid.
                return QuotationSubFragment2.newInstance(catalogs.get(position).CatalogID, String.valueOf(position));
            }

            @Override
            public int getCount() {
                return catalogs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return catalogs.get(position).CatalogName;
            }
        });
        // The jump to the starting page is not animated.
        pager.setCurrentItem(current, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPage(catalogs, position);
            }
        });

        List<String> names = new ArrayList<>();
        // The names keep the order of brands, so a list position indexes brands directly.
        for (SlidingpinpaiEntity brand : brands) names.add(brand.Name);
        ListView list = view.findViewById(R.id.brand_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The broadcast carries the brand's Name as PPName.
                openBrand(brands.get(position).Name);
                closeDrawer();
            }
        });
        view.findViewById(R.id.brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.END);
            }
        });
        // The brand chosen in the list opens once its page has loaded its receiver.
        final String brandId = getArguments().getString("brandId");
        // A null or empty brandId skips the automatic open; otherwise the brandId string itself is
        // sent as PPName.
        if (brandId != null && !brandId.isEmpty()) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    openBrand(brandId);
                }
            });
        }
    }

    /**
     * Example: position 2 stores pageid "2", and fenid stores catalogs.get(2).CatalogID. Both are
     * overwritten on every page change.
     */
    private static void onPage(List<SlidingEntity> catalogs, int position) {
        AppPreferences.getInstance().putString("pageid", String.valueOf(position));
        AppPreferences.getInstance().putString("fenid", catalogs.get(position).CatalogID);
    }

    private void openBrand(String name) {
        // This is a regular Context broadcast, not a local one, so receivers must be registered
        // through the Context for this action string.
        getActivity().sendBroadcast(new Intent("com.elvelin.vip.ACTION_OPEN_MORE").putExtra("PPName", name));
    }

    /**
     * @return 抽屉原来开着、现已关上
     */
    public boolean closeDrawer() {
        // Returns false when the view was never created or the end drawer is already shut.
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            return true;
        }
        return false;
    }
}
