/*
 * Turns the shared orders list into the order menus and loads order counts. Each time the shared
 * orders change, the "myOrders" children are posted to myOrders and a count request is sent. The
 * request sets the shared loading flag before it is sent and clears it when the response arrives,
 * and successful data goes into orderQuantity.
 */
package order;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.response.OrderQuantityResponse;

import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

public class MyOrderViewModel extends BaseViewModel {

    /**
     * 订单菜单
     */
    public final MediatorLiveData<List> myOrders = new MediatorLiveData<>();
    /**
     * 订单数量
     */
    public final MediatorLiveData<OrderQuantityEntity> orderQuantity = new MediatorLiveData<>();

    public OrderSharedState sharedState;

    public MyOrderViewModel(@NonNull Application application, OrderSharedState sharedState) {
        super(application);
        this.sharedState = sharedState;
        // A MediatorLiveData observes its sources only while it has active observers, so the menu
        // update and count refresh run only while something observes myOrders.
        this.myOrders.addSource(sharedState.orders, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // postValue delivers later on the main thread, while refresh starts the count
                // request at once.
                myOrders.postValue(MenuUtils.findChildren(list, "myOrders"));
                MyOrderViewModel.this.refresh();
            }
        });
    }

    public final void loadOrderQuantity() {
        sharedState.loading.setValue(Boolean.TRUE);
        RequestSender.send(new OrderQuantityRequest())
                .observe(this.orderQuantity, new Observer<OrderQuantityResponse>() {
                    @Override
                    public void onChanged(OrderQuantityResponse orderQuantityResponse) {
                        sharedState.loading.setValue(Boolean.FALSE);
                        // A null or failed response leaves the previous counts in place, but the
                        // loading flag is cleared either way.
                        if (orderQuantityResponse != null && orderQuantityResponse.isSuccess()) {
                            orderQuantity.setValue(orderQuantityResponse.Data);
                        }
                    }
                });
    }


    public void refresh() {
        loadOrderQuantity();
    }

}
