/*
 * Opens SubmitOrderActivity for an order response, copying the order id, flags, address, trolley
 * list and order type from the response data into intent extras.
 */
package com.elvelin.framework.ui22.order.submit;

import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;

public abstract class SubmitOrderLauncher {

    public static void launch(Context ctx, GetToBeConfirmedOrderDataRes.Data data) {
        Intent intent = new Intent(ctx, SubmitOrderActivity.class);
        intent.putExtra("orderId", data.OrderId);
        intent.putExtra("isChangWei", data.isChangWei());
        intent.putExtra("address", data.getAdrress());
        intent.putExtra("addressChangable", data.addressChangable());
        intent.putExtra("goodsTrolleyEntities", data.getTrolley());
        // istrolley always gets this fixed string here.
        intent.putExtra("istrolley", "istrolleyfalse");
        intent.putExtra("OrderType", data.OrderType);
        ctx.startActivity(intent);
    }
}
