/*
 * Shows the orders section: order-state rows whose visibility follows the menu list, with count
 * badges, each row acting on tap. Views are bound and click listeners set in onViewCreated.
 * onActivityCreated then builds a MyOrderVM tied to the parent OnMenuMyFragment's view model and
 * observes its menu and quantity streams against the view lifecycle. Taps branch on the role id
 * read when the fragment object is constructed: four role ids open OrderManageActivity with an
 * OrderState extra, while other roles post to AppConfig.menuSelection or get a toast.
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
import androidx.core.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.order.activity.OrderManageActivity;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;
import com.elvelin.vip.DensityUtil;

import java.util.List;

public class MyOrdersFragment extends Fragment implements View.OnClickListener{
    TextView daishouhuo_num;
    TextView daifahuo_num;
    TextView daifukuan_num;


    MyOrderVM vm;

    /**
     * Read once when the fragment object is constructed, so a role change later is not seen by
     * this instance.
     */
    String  selectRoleId=ActivityUtils.getRoleId();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dt_activity_myself_dd_xb_2,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only six rows get this listener; lly_my_orderdqr is shown or hidden by the menu list but
        // never reaches onClick.
        view.findViewById(R.id.lly_my_orderdfk).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderdfh).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderdsh).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderygb).setOnClickListener(this);
        view.findViewById(R.id.lly_my_order_cancel).setOnClickListener(this);
        view.findViewById(R.id.llyt_myself_order).setOnClickListener(this);


        daifukuan_num = view.findViewById(R.id.daifukuan_num);
        daifahuo_num = view.findViewById(R.id.daifahuo_num);
        daishouhuo_num = view.findViewById(R.id.daishouhuo_num);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      // Scoped to this fragment's own store: the factory runs only when no MyOrderVM is cached
      // there, and it requires the parent fragment to be an OnMenuMyFragment.
      vm= new ViewModelProvider(getViewModelStore(),new ViewModelProvider.Factory(){
          @NonNull
          @Override
          public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
              return (T)new MyOrderVM(getActivity().getApplication(),((OnMenuMyFragment)getParentFragment()).vm);
          }
      }).get(MyOrderVM.class);
    // Bound to the view lifecycle, so updates stop when the view is destroyed and resume for a
    // recreated view.
    vm.orderMenus.observe(getViewLifecycleOwner(), new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
           updateMenuVisibility((List<Menu>) o);
        }

        public void updateMenuVisibility(@Nullable List<Menu> menuList) {
            // A null list leaves every row unchanged.
            if (menuList == null) return;

            boolean hasAllOrders = false;
            boolean hasPendingConfirmationOrders = false;
            boolean hasPendingPaymentOrders = false;
            boolean hasPendingShippingOrders = false;
            boolean hasInTransitOrders = false;
            boolean hasCancelledOrders = false;
            boolean hasCompletedOrders = false;

            for (Menu m : menuList) {
                // Hidden menus count as absent, so a hidden entry hides its row just as a missing
                // one does.
                if (m.Hidden) {
                    continue;
                }
                if (m.Description.equals("queryAll")) {
                    hasAllOrders = true;
                } else if (m.Description.equals("toBeConfirmed")) {
                    hasPendingConfirmationOrders = true;
                } else if (m.Description.equals("pending")) {
                    hasPendingPaymentOrders = true;
                } else if (m.Description.equals("processing")) {
                    hasPendingShippingOrders = true;
                } else if (m.Description.equals("pendingReceipt")) {
                    hasInTransitOrders = true;
                } else if (m.Description.equals("cancelled")) {
                    hasCancelledOrders = true;
                } else if (m.Description.equals("completed")) {
                    hasCompletedOrders = true;
                }
            }

            // Each flag drives one row; for example a list with visible "pending" and "completed"
            // entries shows only lly_my_orderdfk and lly_my_orderygb and hides the other five.
            getView().findViewById(R.id.llyt_myself_order).setVisibility(hasAllOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_orderdqr).setVisibility(hasPendingConfirmationOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_orderdfk).setVisibility(hasPendingPaymentOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_orderdfh).setVisibility(hasPendingShippingOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_orderdsh).setVisibility(hasInTransitOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_order_cancel).setVisibility(hasCancelledOrders?View.VISIBLE:View.GONE);
            getView().findViewById(R.id.lly_my_orderygb).setVisibility(hasCompletedOrders?View.VISIBLE:View.GONE);
        }
    });

        vm.orderQuantity.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showOrderCounts((OrderQuantityEntity) o);
            }

            public void showOrderCounts(@Nullable OrderQuantityEntity d) {
                // Null data leaves the three badges as they were.
                if (d == null) return;

                updateNumView(daifukuan_num, d.UnPayQty);
                updateNumView(daifahuo_num, d.DoingQty);
                updateNumView(daishouhuo_num, d.ReceiveQty);
            }
        });
    }

    /**
     * Zero hides the badge, 99 or more shows 99+, and any other value shows the original string.
     * With DensityUtil.toInt giving the number, "0" hides the badge, "150" shows 99+ and "7" shows
     * 7.
     */
    private void updateNumView(TextView textView, String val) {
        int num = DensityUtil.toInt(val);
        if (num == 0) {
            textView.setVisibility(View.GONE);
        } else if (num >= 99) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("99+");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(val);
        }
    }

    /**
     * Opens OrderManageActivity with the given code placed in the OrderState string extra.
     */
    private void order( String orderType) {
        startActivity(new Intent(getActivity(), OrderManageActivity.class)
                .putExtra("OrderState", orderType));
    }

    @Override
    public void onClick(View v) {
        // For these four role ids each row opens the order screen directly, passing codes 2 to 6
        // for the state rows and 0 for llyt_myself_order.
        if("6".equals(selectRoleId)||"8".equals(selectRoleId)||"13".equals(selectRoleId)||"7".equals(selectRoleId)){
            switch (v.getId()) {
                case R.id.lly_my_orderdfk:
                    order("2");
                    break;
                case R.id.lly_my_orderdfh:
                    order("3");
                    break;
                case R.id.lly_my_orderdsh:
                    order("4");
                    break;
                case R.id.lly_my_orderygb:
                    order("5");
                    break;
                case R.id.lly_my_order_cancel:
                    order("6");
                    break;
                case R.id.llyt_myself_order:
                    order("0");
                    break;

                default:
                    break;
            }
        }else{
            // Other roles switch the app's menu instead. postValue hands the pair to
            // AppConfig.menuSelection asynchronously on the main thread. Both lly_my_orderdsh and
            // llyt_myself_order select pendingReceipt under myOrders.
            switch (v.getId()) {
                case R.id.lly_my_orderdsh:
                    AppConfig.menuSelection.postValue(new Pair<>("myOrders", "pendingReceipt"));
                    break;
                case R.id.lly_my_orderygb:
                    AppConfig.menuSelection.postValue(new Pair<>("myOrders", "completed"));
                    break;
                case R.id.llyt_myself_order:
                    AppConfig.menuSelection.postValue(new Pair<>("myOrders", "pendingReceipt"));
                    break;

                // For these roles lly_my_orderdfk, lly_my_orderdfh and lly_my_order_cancel land
                // here and only show a toast.
                default:
                    ToastUtils.showToast("暂不支持");
                    break;
            }
        }

    }
}
