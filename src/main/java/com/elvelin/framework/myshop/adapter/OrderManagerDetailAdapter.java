/*
 * Lists the goods of one order in a ListView. The list comes from the two-argument constructor or
 * from setData, and getView fills each row with the item's image, name, unit price, quantity,
 * total, gift mark and returned count. Row views are inflated once and their child views cached in
 * a holder kept in the view tag, so recycled rows only have their values rebound.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.NewGoodsEntity;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.util.List;

/**
 * 订单详情商品列表Adapter
 */

public class OrderManagerDetailAdapter extends BaseAdapter {

    Context context;

    /**
     * Null until set by the two-argument constructor or setData, and getCount reports zero rows
     * while it is null.
     */
    List<NewGoodsEntity> list;

    String filePath;

    public OrderManagerDetailAdapter(Context context) {

        this.context = context;

    }

    public OrderManagerDetailAdapter(Context context, List<NewGoodsEntity> list) {

        // Delegates to the one-argument constructor for the context, then stores the list itself
        // without copying it.
        this(context);

        this.list = list;
    }

    public List<NewGoodsEntity> getList() {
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder;

        // Only a fresh row needs its child views looked up; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_manager_order_detail_activity_goods_information_item, null);

            holder.image = (ImageView) convertView
                    .findViewById(R.id.order_manager_order_detail_activity_goods_information_item_image);
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopName);
            holder.sellingPrice = (TextView) convertView
                    .findViewById(R.id.order_manager_order_detail_activity_goods_information_item_sellingPrice);
            holder.shopNum = (TextView) convertView
                    .findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopNum);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalprice);
            holder.totalPriceLabel=(TextView)convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalpriceTv);
            holder.returnNum =(TextView)convertView.findViewById(R.id.order_manager_order_detail_returnnum);
            holder.returnNumLayout=(LinearLayout)convertView.findViewById(R.id.linear_return_num);
            holder.thbLabel = (TextView)convertView.findViewById(R.id.order_manager_order_detail_thb);
            holder.standard=(TextView)convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_standard);
            holder.giftLabel = (TextView)convertView.findViewById(R.id.order_manager_zp);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        NewGoodsEntity goodsInfo = list.get(position);
        ImageLoader.loadImage(context, goodsInfo.IMG, holder.image);// 商品图标显示
        holder.shopName.setText(goodsInfo.Name);
        // IsGift equal to 1 shows the gift label. Any other value hides it, which also clears a
        // label left on a recycled row.
        if (goodsInfo.IsGift == 1){
            holder.giftLabel.setText(" 赠品");
            holder.giftLabel.setVisibility(View.VISIBLE);
        } else{
            holder.giftLabel.setVisibility(View.GONE);
        }

        // A numeric RealPrice is passed to SystemUtil.formatDecimal with 2 as the second argument,
        // and other text is shown as received.
        holder.sellingPrice.setText(DensityUtil.isNumeric(goodsInfo.RealPrice)?SystemUtil.formatDecimal(goodsInfo.RealPrice,2):goodsInfo.RealPrice);// 销售价格
        holder.shopNum.setText(String.valueOf(goodsInfo.GoodsNums));
        // A numeric RealPrice is parsed and multiplied by GoodsNums before formatting; for
        // example, 12.5 and 3 give 37.5, which is passed to PriceFormatter.formatPrice.
        // Non-numeric price text is shown with the 元 suffix and is not multiplied.
        holder.totalPrice.setText(DensityUtil.isNumeric(goodsInfo.RealPrice)?PriceFormatter.formatPrice(Double.parseDouble(goodsInfo.RealPrice)*goodsInfo.GoodsNums):goodsInfo.RealPrice+"元");
        // The returned-count row is hidden when ReturnNum is 0, though its text is still set on
        // the next line.
        holder.returnNumLayout.setVisibility(goodsInfo.ReturnNum == 0 ? View.GONE : View.VISIBLE);
        holder.returnNum.setText("" + goodsInfo.ReturnNum);

        // The return-order label is hidden for every row, whatever the goods data holds.
        holder.thbLabel.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<NewGoodsEntity> list) {

        // Keeps the given list itself, and null is accepted because getCount treats it as an empty
        // list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class GoodsViewHolder {
        ImageView image;// 图标显示
        TextView shopName;// 商品名称显示
        TextView sellingPrice;// 卖家设置的售价
        TextView shopNum;// 购买数量
        TextView totalPrice;// 总价
        TextView totalPriceLabel;//"共计"
        TextView standard;//商品规格
        TextView returnNum;//退货数量
        TextView thbLabel;//退货单
        TextView giftLabel;//赠品标识
        LinearLayout returnNumLayout;
    }

}
