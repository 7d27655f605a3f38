package order;

import com.elvelin.framework.order.response.OrderQuantityResponse;

import config.ApiConstants;
import request.BaseRequest;

/**
 * GetOrderQuantity: the number of orders in each state, with no parameter.
 */
public class OrderQuantityRequest extends BaseRequest<OrderQuantityResponse> {
    public OrderQuantityRequest() {
        super(ApiConstants.ORDER_URL, "GetOrderQuantity", null, OrderQuantityResponse.class);
    }
}
