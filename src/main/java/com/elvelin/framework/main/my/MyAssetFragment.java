/*
 * Shows the asset section. It creates a MyAssetVM scoped to this fragment and linked to the parent
 * OnMenuMyFragment's view model, then observes two of its streams. The menu stream decides which
 * of four rows are visible. The data stream fills four amount labels and arms a tap on the summary
 * area that opens AssetInfoActivity.
 */
package com.elvelin.framework.main.my;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.AssetInfoActivity;
import com.elvelin.framework.http.response.AssetRes;
import com.elvelin.framework.main.Menu;
import com.elvelin.vip.R;

import java.util.List;

public class MyAssetFragment extends Fragment {
    MyAssetVM vm;

    TextView mYShow;
    TextView mRed;
    TextView mYongjin;
    TextView employ;
    View asset_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.asset_my_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups run in onViewCreated, before onActivityCreated, so the observers
        // registered there can already write to these fields.
        asset_layout=view.findViewById(R.id.asset_layout);
        mYShow = view.findViewById(R.id.yingshou);
        mRed = view.findViewById(R.id.redbak);
        mYongjin = view.findViewById(R.id.yongjin);
        employ = view.findViewById(R.id.employ);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

       // The store is this fragment's own, so the factory runs only when it holds no MyAssetVM
       // yet; later calls return the cached instance, still tied to the parent it was first built
       // with.
       vm= new ViewModelProvider(getViewModelStore(),new ViewModelProvider.Factory(){
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Requires the parent fragment to be an OnMenuMyFragment and the fragment to be
                // attached; otherwise the cast throws ClassCastException or getActivity() returns
                // null.
                return (T) new MyAssetVM(getActivity().getApplication(),((OnMenuMyFragment)getParentFragment()).vm);
            }
        }).get(MyAssetVM.class);

        // Lifecycle-aware, so menu changes are delivered only while this fragment is at least
        // started.
        vm.assetMenus.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateMenuVisibility((List<Menu>) o);
            }


            public void updateMenuVisibility(@Nullable List<Menu> menuList) {
                // A null list leaves every row as it was rather than hiding them all.
                if (menuList == null) return;

                boolean hasMyRed = false;
                boolean hasMyDiscount = false;
                boolean hasMyEarnings = false;
                boolean hasMyCoupon = false;

                // Descriptions are matched exactly; unknown ones are ignored, repeats change
                // nothing, and unlike the orders section the Hidden flag is not consulted.
                for (Menu m : menuList) {
                    if (m.Description.equals("amount")) {
                        hasMyRed = true;
                    } else if (m.Description.equals("discount")) {
                        hasMyDiscount = true;
                    } else if (m.Description.equals("cash")) {
                        hasMyEarnings = true;
                    } else if (m.Description.equals("occupy")) {
                        hasMyCoupon = true;
                    }
                }

                // Any key absent from the list hides its row; for example a list holding only
                // "cash" shows linear_myself_revenue and hides the other three rows.
                getView().findViewById(R.id.linear_myself_red).setVisibility(hasMyRed ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.linear_myself_subsidies).setVisibility(hasMyDiscount ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.linear_myself_revenue).setVisibility(hasMyEarnings ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.linear_myself_coupon).setVisibility(hasMyCoupon ? View.VISIBLE : View.GONE);
            }
        });

        vm.assetData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
              showAssetSummary((AssetRes.Data) o);
            }

            public void showAssetSummary(@Nullable AssetRes.Data data) {
                // Null data leaves the labels and the tap handler untouched.
                if (data == null) return;

                // Each label gets the ￥ prefix plus the raw field, so a null field appears as the
                // text null after the sign.
                mYShow.setText("￥" + data.Summoney);
                mRed.setText("￥" + data.Credit);
                mYongjin.setText("￥" + data.Discount);
                employ.setText("￥" + data.Employ);
                // The summary area only becomes tappable once data has arrived, and each new value
                // replaces the previous listener.
                asset_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(),AssetInfoActivity.class));

                    }
                });

            }
        });

    }
}
