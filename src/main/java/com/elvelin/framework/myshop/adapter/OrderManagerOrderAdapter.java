/*
 * Turns a list of order entities into list rows for an order-management screen. The constructor
 * starts with an empty list that callers fill through getList(). getView inflates a row only when
 * no recycled view is offered and caches its child views in a ViewHolder stored as the row's tag.
 * On each call it binds the order's first goods item, consignee details and order number, and the
 * order's state string chooses which of the pay, state and cancel buttons show. Any exception
 * while binding is printed, and the row is returned as far as it was filled.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class OrderManagerOrderAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; the fields
     * are filled only in the inflate branch of getView.
     */
    class ViewHolder {
        private ImageView productImage;
        private TextView shopName;// 商品名称
        private TextView sellingPrice;// 商品价格
        private TextView shopNum;// 商品数量

        private TextView buyer;// 买家
        private TextView consignee;// 收货人
        private TextView phone;// 收货人电话
        private TextView address;// 收货地址

        private TextView orderNo;// 订单编号
        private TextView orderTime;// 下单时间

        private Button payMoneyBtn;// 支付货款按钮
        private Button stateBtn; // 修改订单状态
        private Button cancelBtn;

        private TextView userName;// 客户名称
        private LinearLayout userLayout;

        private TextView consigneeTv;// 收货人
        private TextView addressTv;// 收货地址

        private TextView copyOrderNo;// 复制订单号
    }

    Context context;
    ArrayList<OrderManagerOrderEntity> list;
    /**
     * Overwritten with the position on every getView call, so it holds the position bound most
     * recently, which with row recycling is not tied to any particular visible row.
     */
    int index;
    /**
     * Set to the row currently being bound, whether recycled or newly inflated.
     */
    View view;

    public OrderManagerOrderAdapter(Context context) {
        super();
        this.context = context;
        this.list = new ArrayList<OrderManagerOrderEntity>();
    }

    /**
     * Returns the live backing list rather than a copy; the ListView only sees changes after
     * notifyDataSetChanged is called.
     */
    public ArrayList<OrderManagerOrderEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            // Reuse path: the holder comes back from the tag set on the newly inflated row below.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the layout_ attributes on the item layout's root
                // are not applied.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.order_manager_order_item, null);
                viewHolder.productImage = (ImageView) convertView
                        .findViewById(R.id.order_manager_order_item_image);
                viewHolder.shopName = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_shopName);
                viewHolder.sellingPrice = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_sellingPrice);
                viewHolder.shopNum = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_shopNum);
                viewHolder.buyer = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_buyer);
                viewHolder.consignee = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee);
                viewHolder.phone = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_phone);
                viewHolder.address = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_address);
                viewHolder.orderNo = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_no);
                viewHolder.orderTime = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_time);
                viewHolder.stateBtn = (Button) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
                viewHolder.payMoneyBtn = (Button) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
                viewHolder.userLayout = (LinearLayout) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll);
                viewHolder.userName = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_user);
                viewHolder.consigneeTv = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consigneeTv);
                viewHolder.addressTv = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_addressTv);
                viewHolder.copyOrderNo = (TextView) convertView.findViewById(R.id.copy_orderNO);
                viewHolder.cancelBtn = (Button) convertView.findViewById(R.id.order_cancel_btn);
                // The tag is what lets the reuse branch above recover the holder without new
                // lookups.
                convertView.setTag(viewHolder);
                view = convertView;
            }
            final OrderManagerOrderEntity order = list.get(position);
            index = position;
            ArrayList<GoodsEntity> goodsEntities = order.getGoodsEntities();
            // Only the first goods entry is shown; an order with an empty goods list throws here,
            // the exception is caught below, and a recycled row keeps the previous order's
            // content.
            ImageLoader.display(context, goodsEntities.get(0).getImgUrl(), viewHolder.productImage);
            viewHolder.shopName.setText(goodsEntities.get(0).getName());
            viewHolder.sellingPrice
                    .setText(goodsEntities.get(0).getPrice());
            viewHolder.shopNum.setText(goodsEntities.get(0).getGoods_nums());
            viewHolder.consignee
                    .setText(order.getConsignee());
            viewHolder.phone.setText(order.getConsigneePhone());
            String address = order.getAddress();
            viewHolder.address.setText(address);
            viewHolder.orderNo.setText(order.getOrder_no());
            viewHolder.orderTime.setText(order.getOrderTime());

            viewHolder.userName.setText("客户订单");

            // State "15" or "16" shows the pay and cancel buttons, "3" shows the complete-shipment
            // and cancel buttons, "4" shows only the close-order button, and any other state hides
            // all three. Each branch sets all three visibilities, so a recycled row never keeps
            // another order's buttons. A null state throws and is caught below.
            if (order.getState().equals("15")
                    || order.getState().equals("16")) {
                viewHolder.stateBtn.setVisibility(View.GONE);
                viewHolder.payMoneyBtn.setVisibility(View.VISIBLE);
                viewHolder.payMoneyBtn
                        .setText(context
                                .getString(R.string.order_manager_readyPayment));
                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                viewHolder.cancelBtn.setText(context
                        .getString(R.string.cancel));
            } else if (order.getState().equals("3")) {
                viewHolder.stateBtn.setVisibility(View.VISIBLE);
                viewHolder.payMoneyBtn.setVisibility(View.GONE);
                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                viewHolder.stateBtn.setText(context
                        .getString(R.string.order_manager_completeSendGoods));// 完成发货

            } else if (order.getState().equals("4")) {
                viewHolder.stateBtn.setVisibility(View.VISIBLE);
                viewHolder.payMoneyBtn.setVisibility(View.GONE);
                viewHolder.cancelBtn.setVisibility(View.GONE);
                viewHolder.stateBtn.setText(context
                        .getString(R.string.order_manager_closeOrder));// 关闭订单
            } else {
                viewHolder.cancelBtn.setVisibility(View.GONE);
                viewHolder.payMoneyBtn.setVisibility(View.GONE);
                viewHolder.stateBtn.setVisibility(View.GONE);
            }


            // The listener is replaced on every bind and captures this row's final order, so a
            // click always acts on the order currently shown.
            viewHolder.copyOrderNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies "D" followed by the order number from its third character on, e.g.
                    // "XY123" becomes "D123". The context must be an Activity, and an order number
                    // shorter than two characters throws inside the click handler, outside the try
                    // block.
                    PriceFormatter.copyToClipboard((Activity) context, "D" + order.getOrder_no().substring(2, order.getOrder_no().length()));
                }
            });
            viewHolder.payMoneyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


}
