/*
 * Binds one ListView row per shop order. setData replaces the order list and addData appends to
 * it, and getView fills each row from the order's first goods item plus the buyer, address and
 * order details. The order's Status decides which of the state, pay and cancel buttons appear and
 * what they say. Click listeners are rebound on every bind to open the detail or logistics screen,
 * copy the order number, or send a cancel request. Each row's holder is cached in its view tag, so
 * a recycled row only has its values rebound.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CancelOrderTask;
import com.elvelin.framework.myshop.entity.NewGoodsEntity;
import com.elvelin.framework.myshop.entity.NewOrderDetailEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的小店订单管理页面
 */
public class OrderManagerAdapter extends BaseAdapter {

    /**
     * May be null after setData(null); getCount and addData both allow for that.
     */
    List<NewOrderDetailEntity> list;// 数据集
    SuperActivity context;// 环境对象
    View view;
    int index;

    public OrderManagerAdapter(SuperActivity context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    // 设置数据
    public void setData(List<NewOrderDetailEntity> list) {
        // Keeps the caller's list itself rather than a copy, so a later addData appends into that
        // same list object.
        this.list = list;
        this.notifyDataSetChanged();
    }

    // 添加数据
    public void addData(List<NewOrderDetailEntity> list) {
        // A null or empty batch is ignored and triggers no redraw.
        if (list == null || list.size() == 0) {
            return;
        }
        // 防止第一次为空
        if (this.list == null) {
            // Sized to the incoming batch, since that batch is all the list will hold after this
            // call.
            this.list = new ArrayList<>(list.size());
        }

        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    // 获取数据
    public List<NewOrderDetailEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {

        return null != list ? list.size() : 0;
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
        // 单个Item的内存缓存池设置
        OrderViewHolder holder;

        // The whole binding is guarded. If it fails, for example on an order with no goods, the
        // trace is printed and the row is hidden, so it shows no values or actions left from the
        // position it was recycled from.
        try {
            // A recycled row carries the holder stored in its tag below, so the findViewById
            // lookups run only once per inflated row.
            if (convertView != null) {
                holder = (OrderViewHolder) convertView.getTag();

            } else {
                holder = new OrderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item, null);

                holder.image = (ImageView) convertView.findViewById(R.id.order_manager_order_item_image);// 图片显示
                holder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopName);// 商品名称
                holder.sellingPrice = (TextView) convertView.findViewById(R.id.order_manager_order_item_sellingPrice);// 商品出售价格
                holder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopNum);// 商品数量
                holder.buyer = (TextView) convertView.findViewById(R.id.order_manager_order_item_buyer);// 买家
                holder.consignee = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee);// 收货人Tv
                holder.phone = (TextView) convertView.findViewById(R.id.order_manager_order_item_phone);// 手机号码Tv
                holder.address = (TextView) convertView.findViewById(R.id.order_manager_order_item_address);// 收货地址Tv
                holder.orderNo = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_no);// 订单编号Tv
                holder.orderTime = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_time);// 订单时间
                holder.stateButton = (Button) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);// 订单状态btn
                holder.payButton = (Button) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);// 订单付款btn
                holder.userLayout = (LinearLayout) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll);// 订单的买家LL
                holder.userName = (TextView) convertView
                        .findViewById(R.id.order_manager_order_item_consignee_orderState_user);// 买家Tv
                holder.consigneeLabel = (TextView) convertView.findViewById(R.id.order_manager_order_item_consigneeTv);// "收货人"
                holder.addressLabel = (TextView) convertView.findViewById(R.id.order_manager_order_item_addressTv);// "收货地址"
                holder.copyOrderNo = (TextView) convertView.findViewById(R.id.copy_orderNO);//订单号复制

                holder.cancelButton = (Button) convertView.findViewById(R.id.order_cancel_btn);//取消订单

                holder.detailLayout = (RelativeLayout)convertView.findViewById(R.id.relat_orderdetail);

                convertView.setTag(holder);
            }

            view = convertView;
            // A recycled row may have been hidden by the catch below on an earlier bind, so its
            // visibility is reset before it is filled.
            convertView.setVisibility(View.VISIBLE);
            final NewOrderDetailEntity order = list.get(position);
            // Only the order's first goods item is shown in the row, even when the order holds
            // more.
            NewGoodsEntity goods=  order.Goods.get(0);

            ImageLoader.loadImage(context, goods.IMG, holder.image); // 商品图标显示
            // The name and price come from that goods item. A RealPrice that DensityUtil.isNumeric
            // accepts is passed to SystemUtil.formatDecimal with 2 as the second argument, and any
            // other price text is shown unchanged.
            holder.shopName.setText(goods.Name);
            // 商品售价显示
            holder.sellingPrice.setText(DensityUtil.isNumeric(goods.RealPrice)?SystemUtil.formatDecimal(goods.RealPrice+"",2):goods.RealPrice);
            holder.shopNum.setText(String.valueOf(goods.GoodsNums));
            holder.consignee.setText(order.AcceptName);
            holder.phone.setText(order.Mobile);
            holder.address.setText(order.Address);
            holder.orderNo.setText(order.OrderNO);
            // CreateTime goes through SystemUtil.formatDate, while the other order fields are
            // shown as received.
            holder.orderTime.setText(SystemUtil.formatDate(order.CreateTime));
            holder.userName.setText(order.BusiOrgName);

            //待支付
            if (order.Status == 15 || order.Status==16) {
                // Every status branch sets the visibility of all three buttons, because a recycled
                // row would otherwise keep the buttons shown for its previous order. Statuses 15
                // and 16 are the only ones that show the cancel button.
                holder.stateButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.VISIBLE);
                holder.payButton.setText(context.getString(R.string.order_manager_readyPayment));
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setText(context.getString(R.string.cancel));
            }else if (order.Status == 3) {
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateButton.setText(context.getString(R.string.order_manager_readySendgoods));
            } else if (order.Status == 21){
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateButton.setText(context.getString(R.string.order_manager_completeSendGoods));
            }else if(order.Status == 4||order.Status == 11){
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateButton.setText(context.getString(R.string.order_manager_closeOrder));
            }else if(order.Status==8){
                // Status 8 is the only case where the pay button is relabelled to open logistics.
                // The pay click handler below checks the same statuses to choose between the
                // detail and logistics screens.
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.stateButton.setText(context.getString(R.string.my_order_shou));
                holder.payButton.setVisibility(View.VISIBLE);
                holder.payButton.setText("查看物流");
                holder.cancelButton.setVisibility(View.GONE);
            }else if(order.Status==9){
                holder.stateButton.setVisibility(View.VISIBLE);
                holder.stateButton.setText(context.getString(R.string.order_manager_receivedGoods));
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            }else{
                // Any other status hides all three buttons, so their previous labels stay unseen.
                holder.cancelButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.stateButton.setVisibility(View.GONE);
            }

            // Listeners are set on every bind, so each one captures the order at this position and
            // not the one the recycled row showed last.
            holder.copyOrderNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the order number with its first two characters replaced by D; for an
                    // order number AB123 the copied text is D123. An order number shorter than two
                    // characters makes substring throw when tapped.
                    PriceFormatter.copyText(context,"D"+order.OrderNO.substring(2,order.OrderNO.length()));
                }
            });

            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay button is visible only for statuses 15, 16 and 8, which are the
                    // cases handled here. For 15 or 16 it opens the detail screen.
                    if (order.Status == 15 || order.Status == 16) {
                        toDetail(order);
                    }else if(order.Status==8){
                        goToLogistic(order);
                    }
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CancelOrderTask closes the progress dialog when the reply arrives.
                    DialogUtils.showProgressDialog(context,context.getString(R.string.loading));
                    // The cancel request identifies the order only by its order number.
                    new CancelOrderTask(context).cancelOrder(order.OrderNO);
                }
            });

            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the status button or the row's detail area opens the same detail
                    // screen for this order.
                    toDetail(order);
                }
            });

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(order);
                }
            });

        } catch (Exception e) {
            // convertView is checked because the failure can happen before any row was inflated.
            e.printStackTrace();
            if (convertView != null) {
                convertView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * The detail screen receives the order number and status under the extra keys order_no and
     * order_state.
     */
    private void toDetail(NewOrderDetailEntity order){
        Intent intent = new Intent();

        intent.putExtra("order_no", order.OrderNO);
        intent.putExtra("order_state", order.Status);
        intent.setClass(context, OrderManagerDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike toDetail, this passes the logistics screen only the order number.
     */
    private void goToLogistic(NewOrderDetailEntity order){
        Intent intent = new Intent();
        intent.putExtra("order_no", order.OrderNO);
        intent.setClass(context, OrderLogisticInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 内部类，用于优化内存的优化
     */
    class OrderViewHolder {

        /**
         * Filled once when a row is inflated and stored as that row's tag, and reused by getView
         * on every later bind of that row.
         */
        ImageView image;// 图标显示
        TextView shopName;// 商品名称显示
        TextView sellingPrice;// 卖家设置的售价
        TextView shopNum;// 购买数量
        TextView buyer;// 买家Tv
        TextView consignee;// 收货人
        TextView phone;// 手机
        TextView address;// 地址
        TextView orderNo;// 编号
        TextView orderTime;// 创建时间
        Button stateButton;// 状态按钮
        Button payButton;// 付款按钮
        Button cancelButton;//取消button
        LinearLayout userLayout;// 买家LL
        TextView userName;// 用户Tv
        TextView consigneeLabel;// "收货人"
        TextView addressLabel;// "收货地址"
        TextView copyOrderNo;
        RelativeLayout detailLayout;


    }
}
