/*
 * Shows a row of order-status entries that ItemsObserver builds inside the container view. Each
 * entry's count badge follows the view model's order quantities, and taps are routed by role.
 * onViewCreated must find the container before the menu list arrives. onActivityCreated creates
 * the view model through a factory that takes shared state from the parent fragment, which must
 * implement ViewModelHolder. Taps open the order list for a status when the role id is one of four
 * values. For any other role a tap posts an app event or shows a toast.
 */
package order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.ui22.order.list.OrderListActivity;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import androidx.core.util.Pair;
import events.AppEvents;
import utils.ListUtils;

public class MyOrderFragment extends Fragment implements View.OnClickListener {
    public ViewGroup container;
    public MyOrderViewModel viewModel;
    /**
     * The role id is read once, when the fragment object is built, and is not re-read when a tap
     * is handled.
     */
    public String userType = RoleUtil.getRoleId();

    /**
     * Set as each entry's view tag. type holds the menu description, which the count observer and
     * onClick switch on.
     */
    public static class ItemTag {
        public String type;
        public ImageView icon;
        public TextView countView;

        public ItemTag(String type, ImageView icon, TextView countView) {
            this.type = type;
            this.icon = icon;
            this.countView = countView;
        }
    }


    public MyOrderFragment() {
    }

    public final void openOrderList(int orderReqState) {
        //  跳转到订单列表
        OrderListActivity.start(getContext(), false, orderReqState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = view.findViewById(R.id.container);
    }

    /**
     * A count of zero hides the badge, 99 or more shows "99+", and any other value shows the text
     * unchanged. For example, "5" shows "5" and "120" shows "99+".
     */
    public final void setCountText(TextView countView, String countText) {
        int i = ListUtils.parseInt(countText);
        if (i == 0) {
            countView.setVisibility(View.GONE);
        } else if (i >= 99) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("99+");
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(countText);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory ignores modelClass and always builds a MyOrderViewModel. The model is stored
        // in this fragment's own store, but its shared state comes from the parent fragment.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                ViewModelHolder viewModelHolder = (ViewModelHolder) getParentFragment();
                return (T) new MyOrderViewModel(getActivity().getApplication(), viewModelHolder.sharedState);
            }
        }).get(MyOrderViewModel.class);

        // Both observers are tied to the view lifecycle, so they stop at onDestroyView and start
        // again with the next view.
        viewModel.myOrders.observe(getViewLifecycleOwner(), new ItemsObserver(this));

        this.viewModel.orderQuantity.observe(getViewLifecycleOwner(), new Observer<OrderQuantityEntity>() {
            @Override
            public void onChanged(OrderQuantityEntity orderQuantityResponse) {
                if (orderQuantityResponse != null) {
                    // Every container child is cast to ItemTag, as createMenuItem sets it.
                    // "queryAll" and "received" entries match no branch and keep no count.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View childAt = container.getChildAt(i);
                        ItemTag tag = (ItemTag) childAt.getTag();

                        if (tag.type.equals("pending")) {
                            updateCountView(MyOrderFragment.this, tag.countView, orderQuantityResponse.UnPayQty);
                        } else if (tag.type.equals("processing")) {
                            updateCountView(MyOrderFragment.this, tag.countView, orderQuantityResponse.DoingQty);
                        } else if (tag.type.equals("pendingReceipt")) {
                            updateCountView(MyOrderFragment.this, tag.countView, orderQuantityResponse.ReceiveQty);
                        } else if (tag.type.equals("toBeConfirmed")) {
                            updateCountView(MyOrderFragment.this, tag.countView, orderQuantityResponse.UnConfirmQty);
                        }
                    }
                }
            }
        });
    }

    public static void updateCountView(MyOrderFragment fragment, TextView countView, String countText) {
        fragment.setCountText(countView, countText);
    }

    @Override
    public void onClick(View v) {
        // Role ids "6", "8", "13" and "7" open the matching order list directly. The enum's
        // reqState value is passed to the list screen.
        if ("6".equals(userType) || "8".equals(userType) || "13".equals(userType) || "7".equals(userType)) {
            ItemTag itemTag = ((ItemTag) v.getTag());
            switch (itemTag.type) {
                case "pending":
                    openOrderList(OrderReqState.TO_PAY.reqState);
                    break;
                case "processing":
                    openOrderList(OrderReqState.HANDLING.reqState);
                    break;
                case "pendingReceipt":
                    openOrderList(OrderReqState.TO_RECEIVE.reqState);
                    break;
                case "toBeConfirmed":
                    openOrderList(OrderReqState.TO_CONFIRM.reqState);
                    break;
                case "queryAll":
                    openOrderList(OrderReqState.ALL.reqState);
                    break;
                case "received":
                    openOrderList(OrderReqState.RECEIVED.reqState);
                    break;
            }
        } else {
            //发送事件
            switch (((ItemTag) v.getTag()).type) {
                case "pendingReceipt":
                case "queryAll":
                    AppEvents.events.post(new Pair("myOrders", "pendingReceipt"));
                    break;
                case "received":
                    AppEvents.events.post(new Pair("myOrders", "received"));
                    break;
                default:
                    ToastUtil.showMessage("暂不支持");
                    break;
            }


        }
    }

}
