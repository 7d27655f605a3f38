/*
 * Hosts a QuotationDetailFragment in a FrameLayout built in code. onCreate reads the catalog list,
 * brand list, catalog ID and brand ID from the launching Intent and hands them to showDetails,
 * which adds the fragment tagged with its class name.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class QuotationDetailActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // The "catalog" and "brand" extras are cast without a check, and a missing extra reaches
        // the fragment as null.
        showDetails((ArrayList<SlidingEntity>) getIntent().getSerializableExtra("catalog")
                ,(ArrayList<SlidingpinpaiEntity>) getIntent().getSerializableExtra("brand")
                , getIntent().getStringExtra("catalogID"), getIntent().getStringExtra("brandId"));
    }

    public void showDetails(ArrayList<SlidingEntity> data, ArrayList<SlidingpinpaiEntity> data1, String catalogID, String brandId) {
        String name = QuotationDetailFragment.class.getName();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment added earlier, so adding only
        // when the tag is absent prevents a second copy stacked in the same container.
        if (fm.findFragmentByTag(name) == null) {
            Fragment fragment = QuotationDetailFragment.newInstance(data, data1, catalogID, brandId);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragment, name);
            transaction.commit();
        }
    }

}
