/*
 * Shows pre-distribution orders in a swipe-refreshable list where each order expands into its
 * goods, lets the user pick goods and change their quantities, and then either rejects or submits
 * the picked goods. All selection state lives in PreDistributionViewModel: good rows and order
 * rows observe selectedGoodsState to light their indicators, and call addGood/removeGood or
 * addGoods/removeGoods when tapped. Confirm asks the view model to check the selection, and
 * submitOrder runs only once the view model posts an action event of type 4. submitOrder packs the
 * selected goods into trolley entities and opens SubmitOrderActivity, and a successful result from
 * that screen reloads the orders.
 */
package com.elvelin.framework.ui23.pre_distribution;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.vip.ui.EmptyStateAdapter;
import base.ActionEvent;
import utils.ListUtils;

import com.elvelin.framework.order.entity.YfhOrderGoodsEntity;
import com.elvelin.framework.order.entity.YfhOrderInfoEntity;
import com.elvelin.framework.order.entity.YfhSupplyOganEntity;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.order.submit.SubmitOrderActivity;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.ui22.widget.TallListBottomDialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PreDistributionActivity extends AppCompatActivity implements View.OnClickListener, ListBottomDialog.OnItemClickListener<YfhSupplyOganEntity>{

    public static class GoodViewHolder extends RecyclerView.ViewHolder {
        public ImageView indicator;
        public TextView name;
        public TextView info;
        public ImageView minus;
        public TextView count;
        public ImageView add;


        /**
         * The observer this holder last registered on selectedGoodsState, kept so that a later
         * bind can detach it before attaching a new one.
         */
        public Observer observer;

        public GoodViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
            minus = itemView.findViewById(R.id.minus);
            count = itemView.findViewById(R.id.count);
            add = itemView.findViewById(R.id.add);
        }
    }

    /**
     * Binds the goods of a single order; it is an inner class because its bindings reach the
     * activity's view model, lifecycle and layout inflater.
     */
    public class GoodAdapter extends RecyclerView.Adapter<GoodViewHolder>{


        List<YfhOrderGoodsEntity> goods;

        @Override
        public GoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodViewHolder(getLayoutInflater().inflate(R.layout.item_pre_distribution_good, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodViewHolder holder, int position) {
            final YfhOrderGoodsEntity good = goods.get(position);
            holder.name.setText(good.GoodsName);
            holder.info.setText("总数："+good.SumQty+"    已处理："+good.CompleteQty);
            holder.indicator.setVisibility(good.SplitBill?View.VISIBLE:View.INVISIBLE);  //预分配订单，是SplitBill为false ,按钮不可见

            // Holders are recycled, so the observer left from a previous good must be removed;
            // otherwise it would keep setting this indicator from the old good's selection.
            if(holder.observer!=null) {
                vm.selectedGoodsState.removeObserver(holder.observer);
            }
            // The new observer checks only this good: the indicator is activated when the emitted
            // selection set contains it.
            holder.observer = new Observer<Set<YfhOrderGoodsEntity>>() {
                @Override
                public void onChanged(Set<YfhOrderGoodsEntity> yfhOrderGoodsEntities) {
                    holder.indicator.setActivated(yfhOrderGoodsEntities.contains(good));
                }
            };
            // Bound to the activity's lifecycle, so observers still attached are dropped when the
            // activity is destroyed.
            vm.selectedGoodsState.observe(PreDistributionActivity.this, holder.observer);

            holder.indicator.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The activated state mirrors the last emitted selection, so a tap toggles
                    // this good's membership; the indicator is then redrawn by the observer, not
                    // by this listener.
                    if(holder.indicator.isActivated()){
                        vm.removeGood(good);
                    }else{
                        vm.addGood(good);
                    }
                }
            });

            // editQty is changed in place on the entity, so submitOrder later reads exactly the
            // quantity shown here.
            holder.count.setText(good.editQty+"");
            holder.minus.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only goods with SplitBill set may change quantity; the others just get a
                    // toast. The count drops only while the result stays positive, so with editQty
                    // 1 the tap does nothing and 1 is the floor.
                    if(good.SplitBill){
                        if(good.editQty - 1 > 0) { //预分配商品最小数为 1
                            good.editQty--;
                        }else{
                            return;
                        }
                    }else{
                        ToastUtil.showMessage("此单商品数量不可更改");
                        return;
                    }

                    // Only this row's text is refreshed; the adapter is not notified because the
                    // entity already holds the new value.
                    holder.count.setText(good.editQty+"");
                }
            });
            holder.add.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(good.SplitBill){
                        // The ceiling is NeedQty converted by ListUtils.toInt: with NeedQty 5 and
                        // editQty 5, the next value 6 exceeds it and the tap is ignored.
                        if(good.editQty+1 <= ListUtils.toInt(good.NeedQty)) { //预分配最大为当前剩余待分配数量
                            good.editQty++;
                        }else{
                            return;
                        }
                    }else{
                        ToastUtil.showMessage("此单商品数量不可更改");
                        return;
                    }

                    holder.count.setText(good.editQty+"");
                }
            });
        }

        /**
         * Keeps the caller's list reference as is and redraws every row.
         */
        public void setGoods(List<YfhOrderGoodsEntity> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(goods);
        }

    }

    /**
     * Inner class so its constructor can reach the activity's goodRecyledViewPool; every order row
     * gets its own GoodAdapter, whose item views come from that one shared pool.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView indicator;
        public TextView orderId;
        public TextView endDate;
        public TextView remark;
        public TextView expandButton;
        public RecyclerView goodsList;

        public GoodAdapter goodsAdapter;
        public Observer observer;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            orderId = itemView.findViewById(R.id.id);
            endDate = itemView.findViewById(R.id.date);
            remark = itemView.findViewById(R.id.remark);
            expandButton = itemView.findViewById(R.id.view1);
            goodsList = itemView.findViewById(R.id.rv);
            // The shared pool lets good rows that scroll out of one order be reused by another
            // order's nested list instead of being inflated again.
            goodsList.setRecycledViewPool(goodRecyledViewPool);
            goodsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            goodsList.setAdapter(goodsAdapter = new GoodAdapter());
        }
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder>{


        List<YfhOrderInfoEntity> orders;

        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderViewHolder(getLayoutInflater().inflate(R.layout.item_pre_distribution_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            bindOrder(holder, position);
        }


        //绑定预分配订单
        void bindOrder(final OrderViewHolder holder, int position) {
            final YfhOrderInfoEntity order = orders.get(position);
            holder.orderId.setText("预分货订单号："+order.OrderID);
            holder.endDate.setText("截止日期："+order.EndDate);
            if(StringUtil.isEmpty(order.Remark)) {
                holder.remark.setVisibility(View.GONE);
            } else {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText("备注："+order.Remark);
            }

            // Same recycling rule as for good rows: the observer from the previously bound order
            // is detached before a new one is attached.
            if(holder.observer!=null) {
                vm.selectedGoodsState.removeObserver(holder.observer);
            }
            // The order indicator is activated only when every good of the order is in
            // vm.selectedGoods; with goods A and B and only A selected, the loop stops at B and
            // the indicator turns off. An order with an empty Goods list shows as activated.
            holder.observer = new Observer<Set<YfhOrderGoodsEntity>>() {
                @Override
                public void onChanged(Set<YfhOrderGoodsEntity> yfhOrderGoodsEntities) {
                    boolean checked = true;
                    for (YfhOrderGoodsEntity yfhOrderGoodsEntity : order.Goods) {
                        if(!vm.selectedGoods.contains(yfhOrderGoodsEntity)){
                            checked = false;
                            break;
                        }
                    }
                    holder.indicator.setActivated(checked);
                }
            };
            vm.selectedGoodsState.observe(PreDistributionActivity.this, holder.observer);

            holder.indicator.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Activated means every good of the order is selected, so a tap removes the
                    // whole order's goods; otherwise it adds all of them.
                    if(holder.indicator.isActivated()){
                        vm.removeGoods(order.Goods);
                    }else{
                        vm.addGoods(order.Goods);
                    }
                }
            });
            // showGoods is stored on the order entity, so the expanded or collapsed state survives
            // recycling and is restored here on every bind.
            holder.expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, order.showGoods ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
            holder.goodsList.setVisibility(order.showGoods ? View.VISIBLE : View.GONE);
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips on the entity first, so the arrow and list visibility below
                    // and any later rebind agree.
                    order.showGoods = !order.showGoods;
                    holder.expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, order.showGoods ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
                    holder.goodsList.setVisibility(order.showGoods ? View.VISIBLE : View.GONE);
                }
            });
            // Each bind hands this order's own Goods list to the nested adapter, which redraws all
            // its rows.
            holder.goodsAdapter.setGoods(order.Goods);
        }


        /**
         * Keeps the caller's list reference and redraws every order row, which also rebinds each
         * nested goods list.
         */
        public void setOrders(List<YfhOrderInfoEntity> orders) {
            this.orders = orders;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(orders);
        }

    }

    SwipeRefreshLayout refreshLayout;
    RecyclerView rv;

    View tabLayout;
    TextView normalPreDistrutionTab;
    TextView preSalePreDistrutionTab;

    TextView busiOrgName;

    /**
     * Created at field initialisation, so it already exists when OrderViewHolder constructors
     * attach it during list layout.
     */
    RecyclerView.RecycledViewPool goodRecyledViewPool = new RecyclerView.RecycledViewPool();

    EmptyStateAdapter adapter;

    TextView reject;
    TextView confirm;

    PreDistributionViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_distribution_activity);


        tabLayout = findViewById(R.id.layout);
        normalPreDistrutionTab = findViewById(R.id.tab1);
        preSalePreDistrutionTab = findViewById(R.id.tab2);
        busiOrgName = findViewById(R.id.name);
        refreshLayout = findViewById(R.id.refresh);
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The order adapter is wrapped; the ordersOfSelectedSupply observer unwraps it with
        // getInnerAdapter().
        rv.setAdapter(adapter = new EmptyStateAdapter(new OrderAdapter(), R.drawable.default_list, 0));
        reject = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads orders through the view model; the only code here that sets the
                // spinner is the cancelling observer below.
                vm.loadOrders();
            }
        });

        normalPreDistrutionTab.setOnClickListener(this);
        preSalePreDistrutionTab.setOnClickListener(this);
        busiOrgName.setOnClickListener(this);
        reject.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // The factory hands the Application to the view model; ViewModelProvider calls it only
        // when this activity has no stored instance, so the same view model survives configuration
        // changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PreDistributionViewModel(PreDistributionActivity.this.getApplication());
            }
        }).get(PreDistributionViewModel.class);

        // True activates tab 2 and false activates tab 1; onClick sets this value when either tab
        // is tapped.
        vm.hasCodOnlyOrders.observe(this, new Observer<Boolean>() {
            public void updateTabs(Boolean isPreSale) {
                preSalePreDistrutionTab.setActivated(isPreSale);  //预售按钮
                normalPreDistrutionTab.setActivated(!isPreSale);  //正常按钮
            }

            @Override
            public void onChanged(Boolean isPreSale) {
                updateTabs(isPreSale);
            }
        });
        // The tabs and the supply organ name are hidden whenever the full order list is null or
        // empty, and shown otherwise.
        vm.orderListState.observe(this, new Observer<List<YfhOrderInfoEntity>>() {
            public void updateVisibility(List<YfhOrderInfoEntity> orders) {
                if(orders!=null && orders.size() > 0) {
                    tabLayout.setVisibility(View.VISIBLE);
                    busiOrgName.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    busiOrgName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChanged(List<YfhOrderInfoEntity> yfhOrderInfoEntities) {
                updateVisibility(yfhOrderInfoEntities);
            }
        });
        // A null supply organ leaves the previously shown name on screen.
        vm.selectedSupplyOrgan.observe(this, new Observer<YfhSupplyOganEntity>() {
            public void updateBusiOrgName(YfhSupplyOganEntity supply) {
                if(supply!=null)
                    busiOrgName.setText(supply.SupplyOrganName);
            }

            @Override
            public void onChanged(YfhSupplyOganEntity supply) {
                updateBusiOrgName(supply);
            }
        });
        // The refresh spinner follows the cancelling flag.
        vm.cancelling.observe(this, new Observer<Boolean>() {
            public void updateRefreshing(Boolean cancelling) {
                refreshLayout.setRefreshing(cancelling);
            }

            @Override
            public void onChanged(Boolean aBoolean) {
                updateRefreshing(aBoolean);
            }
        });
        // Only orders of the selected supply organ are listed, while submitOrder walks the full
        // orderListState.
        vm.ordersOfSelectedSupply.observe(this, new Observer<List<YfhOrderInfoEntity>>() {
            public void updateOrderAdapter(List<YfhOrderInfoEntity> orders) {
                ((OrderAdapter)adapter.getInnerAdapter()).setOrders(orders);
            }

            @Override
            public void onChanged(List<YfhOrderInfoEntity> yfhOrderInfoEntities) {
                updateOrderAdapter(yfhOrderInfoEntities);
            }
        });
        // Confirm looks active only when no cancel is running and at least one good is selected;
        // for example, cancelling false with two selected goods activates it.
        LD.observe2(vm.cancelling, vm.selectedGoodsState, this, new LD.OnChanged2<Boolean, Set<YfhOrderGoodsEntity>>() {
            @Override
            public void onChanged(Boolean cancelling, Set<YfhOrderGoodsEntity> yfhOrderGoodsEntities) {
                confirm.setActivated(!cancelling && yfhOrderGoodsEntities!=null && yfhOrderGoodsEntities.size() > 0);
            }
        });
        vm.getActionEvents().observe(this, new Observer<ActionEvent>() {
            public void handleAction(ActionEvent event) {
                // Type 4 is the only event acted on here; it starts submitOrder, so tapping
                // confirm leads to submission only after the view model posts it.
                if(event!=null && event.type == 4) {
                    submitOrder();
                }
            }

            @Override
            public void onChanged(ActionEvent actionEvent) {
                handleAction(actionEvent);
            }
        });
    }

    /**
     * Walks every order in orderListState, not only the selected supply organ's, and keeps the
     * goods found in vm.selectedGoods. The total sums Price times editQty with BigDecimal: goods
     * at 12.5 x 2 and 3 x 1 give 28.0.
     */
    private void submitOrder(){

        List<TrolleyV2Entity> goodsTrolleyEntities = new ArrayList<TrolleyV2Entity>();
        BigDecimal totalprice = BigDecimal.ZERO;

        for (YfhOrderInfoEntity activity : vm.orderListState.getValue()) {
            List<YfhOrderGoodsEntity> goods = new ArrayList<>();
            for (YfhOrderGoodsEntity activityProduct : activity.Goods) {
                if(vm.selectedGoods.contains(activityProduct)) {  //只加上选中的商品
                    goods.add(activityProduct);
                    BigDecimal price = new BigDecimal(activityProduct.Price);   //单价
                    BigDecimal count = BigDecimal.valueOf(activityProduct.editQty); //商品数量
                    totalprice = totalprice.add(price.multiply(count));  //乘积
                }
            }

            // Orders without a selected good produce no entry, so each TrolleyV2Entity stands for
            // exactly one order that has a selection.
            if(goods.size() > 0) {  //若此单里无选中商品，则不生成数据
                List<ProductCartInfoEntity> products = new ArrayList<>();
                for (YfhOrderGoodsEntity product : goods) {
                    ProductCartInfoEntity item = new ProductCartInfoEntity();
                    item.SupplyOrganID = activity.SupplyOrganID;  //以单对货，每组各自不同
                    item.SupplyOrganName = activity.SupplyOrganName;
                    item.ChannelID = product.ChannelID;
                    item.GoodsID = product.GoodsID;
                    item.Name = product.GoodsName;
                    item.saleOrganId = activity.SaleOrganID;
                    item.YfhPkid = product.PKID;
                    item.SellPrice = Double.valueOf(product.Price);
                    item.Number = product.editQty;
                    products.add(item);
                }
                TrolleyV2Entity entity = new TrolleyV2Entity();
                entity.SellerID = "";
                entity.BusiOrgId = activity.SupplyOrganID;
                entity.Goods = products;
                goodsTrolleyEntities.add(entity);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, SubmitOrderActivity.class);
        // The ArrayList is passed as Serializable, and the total travels as the BigDecimal's
        // string form.
        intent.putExtra("goodsTrolleyEntities", (Serializable)goodsTrolleyEntities);
        intent.putExtra("totalprice", totalprice + "");
        intent.putExtra("istrolley", "istrolleyfalse");
        intent.putExtra("OrderType", "9");
        // Request code 0 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 0 triggers a reload; any other result leaves the list as it
        // is.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            //刷新
            vm.loadOrders();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                vm.hasCodOnlyOrders.setValue(false);  //普通预分配
                break;
            case R.id.tab2:
                vm.hasCodOnlyOrders.setValue(true);
                break;
            case R.id.name:
                // Offers the supply organs from supplyOrgansByOrder, copied into a new list, with
                // the current organ preselected.
                TallListBottomDialog.newInstance2("选择商户", new ArrayList<>(vm.supplyOrgansByOrder.values()), vm.selectedSupplyOrgan.getValue(), null).show(getSupportFragmentManager(), TallListBottomDialog.class.getSimpleName());
                break;

            case R.id.cancel:
                // A running cancel blocks another one, and an empty selection gets a toast instead
                // of the confirmation dialog.
                if(vm.cancelling.getValue()) {
                    return;
                }
                if(vm.selectedGoods.size() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示").setMessage("是否要拒绝选中的预分货商品？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    vm.cancelPreDistribution();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    ToastUtil.showMessage("请选择预分货商品");
                }
                break;
            case R.id.confirm:
                // Nothing is submitted directly; submission follows only from the type 4 action
                // event observed in onCreate.
                vm.checkPreDistribution();
                break;
        }
    }

    @Override
    public void onItemClick(YfhSupplyOganEntity yfhSupplyOganEntity, Serializable extraData) {
        // Compares by reference, so choosing the organ that is already selected emits nothing to
        // the selectedSupplyOrgan observers.
        if(vm.selectedSupplyOrgan.getValue() == yfhSupplyOganEntity) return;
        vm.selectedSupplyOrgan.setValue(yfhSupplyOganEntity);
    }
}
