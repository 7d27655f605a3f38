/*
 * Shows one order's detail screen: a status header, a logistics line, the receiver, a goods
 * summary, nested per-state sub-order sections, an info list of ids, times and money, and a bottom
 * action bar. Data flows from OrderDetailViewModel's LiveData (orderDetail, selectedItem,
 * countdown, loading and action events) into observers registered in onCreate, so most of the page
 * is rebuilt whenever a new detail arrives. An integer state is derived once per detail and drives
 * both updateStateView and updateBottomByState, while the goods list shown is picked from the
 * detail by the requested state. Tapping a sub-order section reopens this activity with a state
 * and a sub-item list, and view-model action events finish, relaunch or hand off to the confirm
 * and submit screens.
 */
package com.elvelin.framework.ui22.order.detail;

import android.animation.ArgbEvaluator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.in24.multi_order_to_receive.MultiOrderToReceiveActivity;
import com.elvelin.framework.in24.order_confirm.CheckRes;
import com.elvelin.framework.in24.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.order.entity.OrderDetailData;
import com.elvelin.framework.order.entity.OrderDetailData2;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.ui22.order.batch_action.OrderBatchActionActivity;
import com.elvelin.framework.ui22.order.list.OrderListRes;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import com.elvelin.framework.ui22.order.submit.SubmitOrderLauncher;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import base.ActionEvent;
import utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoadingOwner by delegating to the view model's loading LiveData, the same value that
 * drives the pull-to-refresh spinner, so any holder of this owner and the spinner see one flag.
 */
public class OrderDetailActivity extends AppCompatActivity implements LoadingOwner {
    OrderDetailViewModel viewModel;
    SwipeRefreshLayout refreshLayout;
    View content;
    private ImageView stateImg;
    private TextView stateText, stateDescText, countDownTv;
    private LinearLayout logisticLayout;
    private TextView lastMessage, lastTime;
    TextView ico, receiver, phone, address;
    private LinearLayout bottomLayout;
    private TextView cancelBtn, payBtn, confirmBtn, signBtn, checkSignBtn;
    private RecyclerView ordersTab;
    OrderTabAdapter orderTabAdapter;
    private View goodsLayout;
    private LinearLayout orderLayoutContainer;
    RecyclerView infoRv;
    OrderDetailAdapter infoAdapter;
    TextView moreInfo;
    /**
     * 10dp in pixels, computed once in onCreate and used as the top and bottom margin of the
     * dividers between grouped sub-order cards.
     */
    private int pxOf10dp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pxOf10dp = ListUtils.dp2px(this, 10.0F);
        // The factory hands the launching intent's extras to the view model; ViewModelProvider
        // reuses an existing instance across configuration changes, so create runs only when no
        // instance is stored yet and later intents do not reach the view model through here.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderDetailViewModel(getApplication(), getIntent().getStringExtra("OrderId"), (OrderReqState) getIntent().getSerializableExtra("state"), (List<OrderListRes.Item>) getIntent().getSerializableExtra("OrderSubIds"), (OrderListRes.Item) getIntent().getSerializableExtra("OrderSubId"), getIntent().getBooleanExtra("finishWhenUncomplete", false));
            }
        }).get(OrderDetailViewModel.class);
        // Drawing edge to edge puts the layout under the status and navigation bars; the insets
        // listener below compensates by sizing the overlap spacer and padding the decor view.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.order_detail_activity);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only asks the view model to reload; the spinner is then driven by
                // the loading observer, not by this callback.
                viewModel.scheduleRefresh(false);
            }
        });
        content = findViewById(R.id.content);
        stateImg = findViewById(R.id.state_image);
        stateText = findViewById(R.id.state_text);
        stateDescText = findViewById(R.id.state_desc);
        countDownTv = findViewById(R.id.countdown);
        logisticLayout = findViewById(R.id.layout);
        lastMessage = findViewById(R.id.last_logistic_text);
        lastTime = findViewById(R.id.last_time_text);
        ico = findViewById(R.id.ico);
        receiver = findViewById(R.id.receiver);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        bottomLayout = findViewById(R.id.bottom_layout);
        confirmBtn = findViewById(R.id.confirm);
        payBtn = findViewById(R.id.pay_button);
        cancelBtn = findViewById(R.id.cancel_button);
        signBtn = findViewById(R.id.sign_button);
        checkSignBtn = findViewById(R.id.check_sign_button);

        // The horizontal tab strip is only wired when there are at least two sub-orders; otherwise
        // ordersTab and orderTabAdapter stay null, which is why the selectedItem observer checks
        // the adapter before use.
        if (ListUtils.size(viewModel.orderItems.getValue()) > 1) {
            ordersTab = findViewById(R.id.tablist);
            ordersTab.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            orderTabAdapter = new OrderTabAdapter(viewModel.reqState, new OnItemClick() {
                public void selectItem(OrderListRes.Item item) {
                    // Selecting a tab only updates selectedItem; the observer registered below
                    // pushes the selection back into the adapter.
                    viewModel.selectedItem.setValue(item);
                }

                @Override
                public void onItemClick(Object o) {
                    selectItem((OrderListRes.Item) o);
                }
            });
            ordersTab.setAdapter(orderTabAdapter);
        }

        goodsLayout = findViewById(R.id.goods_items_layout);
        orderLayoutContainer = findViewById(R.id.layout2);

        infoRv = findViewById(R.id.rv);
        infoRv.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter = new OrderDetailAdapter(getLayoutInflater());
        infoRv.setAdapter(infoAdapter);
        moreInfo = findViewById(R.id.more);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            // Starts false, so the first tap collapses the info list and switches to the expand
            // label with a down arrow; each later tap toggles back.
            public boolean collapsed;

            @Override
            public void onClick(View view) {
                collapsed = !collapsed;
                moreInfo.setText(collapsed ? "展开" : "收起");
                moreInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, collapsed ? R.drawable.arrow_down : R.drawable.arrow_up, 0);
                infoAdapter.setCollapsed(collapsed);
            }
        });

        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);
                // Status bar height in pixels; it becomes the height of the overlap spacer so the
                // header content starts below the bar.
                int topMargin = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                View p = findViewById(R.id.overlap);
                ViewGroup.LayoutParams params = p.getLayoutParams();
                params.height = topMargin;
                p.setLayoutParams(params);

                int color1 = ContextCompat.getColor(OrderDetailActivity.this, R.color.main2);
                // Blend fraction is (top+44)/(top+144): with a 24px status bar it is 68/168, about
                // 0.40, so color2 lies about 40% of the way from main2 to the app main color. The
                // top bar fades color1 to color2 and the view below continues from color2 to the
                // main color, giving one continuous gradient.
                int color2 = (Integer) new ArgbEvaluator().evaluate(((float) topMargin + 44) / (topMargin + 144), color1, App.getInstance().mainColor);
                findViewById(R.id.topBar).setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2}));
                findViewById(R.id.view).setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color2, App.getInstance().mainColor}));
                // Bottom padding equal to the navigation bar keeps the bottom action bar above it,
                // since the window no longer fits system windows.
                getWindow().getDecorView().setPaddingRelative(0, 0, 0, insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                return insets;
            }
        });

        viewModel.selectedItem.observe(this, new Observer<OrderListRes.Item>() {
            @Override
            public void onChanged(OrderListRes.Item item) {
                if (orderTabAdapter != null) {
                    // Passes the whole sub-order list with the new selection so the adapter can
                    // mark which tab is current.
                    orderTabAdapter.setSelection(viewModel.orderItems.getValue(), item);
                }
            }
        });
        viewModel.orderDetail.observe(this, new Observer<OrderDetailData>() {
            @Override
            public void onChanged(OrderDetailData detail) {
                // A null detail hides both the content and the bottom bar, leaving only the header
                // area and refresh layout.
                if (detail == null) {
                    content.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    return;
                } else {
                    content.setVisibility(View.VISIBLE);
                }
                // A requested HANDLING or CANCELD view overrides the server state, so a cancelled
                // batch shows as cancelled even when the whole order has another state. Otherwise
                // detail.State is parsed, and a non-numeric value falls back to 0, which blanks
                // the header and hides the bottom bar.
                int state;
                if (viewModel.reqState == OrderReqState.HANDLING) {
                    state = OrderReqState.HANDLING.reqState;
                } else if (viewModel.reqState == OrderReqState.CANCELD) {
                    state = OrderReqState.CANCELD.reqState;
                } else {
                    try {
                        state = Integer.parseInt(detail.State);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        state = 0;
                    }
                }
                updateStateView(state, detail);

                updateBottomByState(state, detail);
                // The logistics row is only shown when there is a last message; tapping it opens
                // the tracking dialog for the first goods item's ClNo.
                if (StringUtil.isNotEmpty(detail.LosMessage)) {
                    logisticLayout.setVisibility(View.VISIBLE);
                    lastMessage.setText(detail.LosMessage);
                    lastTime.setText(detail.LosTime);
                    logisticLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogisticDialogFragment.newInstance(detail.GoodsList.get(0).ClNo).show(getSupportFragmentManager(), LogisticDialogFragment.class.getSimpleName());
                        }
                    });
                } else {
                    logisticLayout.setVisibility(View.GONE);
                }
                // The avatar shows the first character of the contact name, or nothing when the
                // name is null or empty.
                ico.setText(detail.LinkMan != null && detail.LinkMan.length() > 0 ? detail.LinkMan.substring(0, 1) : null);
                receiver.setText(detail.LinkMan);
                phone.setText(detail.LinkTel);
                address.setText(detail.LinkAddress);

                // Picks which goods list the page describes: Processing for the HANDLING view,
                // Cancel only when viewing CANCELD and the raw State string is -1 or 8, and
                // GoodsList in every other case. The batch-number and review-time rows below read
                // list.get(0), so they rely on this list having at least one item.
                List<OrderGoodsInfoModel> list;
                if (viewModel.reqState == OrderReqState.HANDLING) {
                    list = detail.Processing;
                } else if (("-1".equals(detail.State) || "8".equals(detail.State)) && viewModel.reqState == OrderReqState.CANCELD) {
                    list = detail.Cancel;
                } else {
                    list = detail.GoodsList;
                }

                updateGoodsLayout(list);

                // Sections are rebuilt from scratch on every detail so repeated refreshes do not
                // stack duplicate cards.
                orderLayoutContainer.removeAllViews();
                // Per-state sections appear only for states -1 and 8 and only on the whole-order
                // view, not when this screen already shows a HANDLING or CANCELD sub-view.
                // HANDLING goods form a single group wrapped by Arrays.asList, while the other
                // three lists are split by ClNo.
                if (state == -1 || state == 8) {
                    if (viewModel.reqState != OrderReqState.HANDLING && viewModel.reqState != OrderReqState.CANCELD) {
                        if (detail.Processing != null && detail.Processing.size() > 0) {
                            addStateOrdersLayout(OrderReqState.HANDLING, Arrays.asList(detail.Processing));
                        }
                        if (detail.ToBeReceived != null && detail.ToBeReceived.size() > 0) {
                            addStateOrdersLayout(OrderReqState.TO_RECEIVE, groupByClNo(detail.ToBeReceived).values());
                        }
                        if (detail.Received != null && detail.Received.size() > 0) {
                            addStateOrdersLayout(OrderReqState.RECEIVED, groupByClNo(detail.Received).values());
                        }
                        if (detail.Cancel != null && detail.Cancel.size() > 0) {
                            addStateOrdersLayout(OrderReqState.CANCELD, groupByClNo(detail.Cancel).values());
                        }
                    }
                }

                // Builds the info rows in display order; TextInfoData, TextPairInfoData and
                // DividerInfoData entries are all rendered by OrderDetailAdapter, which also
                // applies the collapsed flag.
                List<Object> items = new ArrayList<>();
                items.add(new TextInfoData("订单编号：" + detail.Orderid, 1));
                if (state == OrderReqState.TO_RECEIVE.reqState || state == OrderReqState.RECEIVED.reqState || state == OrderReqState.CANCELD.reqState) {
                    // For delivery, received and cancel states a batch row is added with the view
                    // model's label for the first goods item's ClNo; the title switches between
                    // the cancel-batch and delivery-number wording by state.
                    items.add(new TextInfoData((state == OrderReqState.CANCELD.reqState ? "取消批次：" : "交货单号：") + viewModel.resolveLabel(list.get(0).ClNo), 0));
                }
                items.add(new TextInfoData("下单时间：" + detail.CreateTime, 0));
                if (StringUtil.isNotEmpty(detail.PayTime))
                    items.add(new TextInfoData("支付时间：" + detail.PayTime, 0));
                // The review time comes from the first goods item of the chosen list, not from the
                // order itself.
                if (StringUtil.isNotEmpty(list.get(0).Time))
                    items.add(new TextInfoData("审核时间：" + list.get(0).Time, 0));
                if (StringUtil.isNotEmpty(detail.SigningTime))
                    items.add(new TextInfoData("签收时间：" + detail.SigningTime, 0));
                items.add(new TextInfoData("配送方式：" + detail.LosDesc, 0));
                items.add(new TextInfoData("订单类型：" + detail.OrderType, 0));
                items.add(new DividerInfoData());
                // With amounts available every figure is parsed to BigDecimal, the freight and
                // released-amount rows are added only when positive, and the final figure is order
                // amount minus cash, allowance and credit, e.g. 1000 - 600 - 50 - 100 = 250. Its
                // prefix marks it as due for TO_CONFIRM, TO_CONFIRM2 and TO_PAY and as paid for
                // every other state.
                if (detail.isAmountAvailable()) {
                    BigDecimal m = DecimalUtil.parseDecimal(detail.SumMoney);
                    items.add(new TextPairInfoData("订单金额：", "¥" + DecimalUtil.formatDecimal(m)));
                    BigDecimal losMoney = DecimalUtil.parseDecimal(detail.LosMoney);
                    if (losMoney.compareTo(BigDecimal.ZERO) > 0) {
                        items.add(new TextPairInfoData("运费：", "¥" + DecimalUtil.formatDecimal(losMoney)));
                    }
                    BigDecimal zj = DecimalUtil.parseDecimal(detail.ZZ);
                    items.add(new TextPairInfoData("现款：", "¥" + DecimalUtil.formatDecimal(zj)));
                    BigDecimal zr = DecimalUtil.parseDecimal(detail.ZR);
                    items.add(new TextPairInfoData("折让：", "¥" + DecimalUtil.formatDecimal(zr)));
                    BigDecimal ed = DecimalUtil.parseDecimal(detail.ED);
                    items.add(new TextPairInfoData("额度：", "¥" + DecimalUtil.formatDecimal(ed)));
                    BigDecimal returnMoney = DecimalUtil.parseDecimal(detail.ReturnMoney);
                    if (returnMoney.compareTo(BigDecimal.ZERO) > 0) {
                        items.add(new TextPairInfoData("占用金额释放：", "¥" + DecimalUtil.formatDecimal(returnMoney)));
                    }
                    items.add(new TextInfoData((state == OrderReqState.TO_CONFIRM.reqState || state == OrderReqState.TO_CONFIRM2.reqState || state == OrderReqState.TO_PAY.reqState ? "应" : "实") + "付款：¥" + DecimalUtil.formatDecimal(m.subtract(zj).subtract(zr).subtract(ed)), 4));
                } else {
                    items.add(new TextPairInfoData("订单金额：", "¥" + detail.SumMoney));
                    items.add(new TextPairInfoData("现款：", "¥" + detail.ZZ));
                    items.add(new TextPairInfoData("折让：", "¥" + detail.ZR));
                    items.add(new TextPairInfoData("额度：", "¥" + detail.ED));
                    if (StringUtil.isNotEmpty(detail.ReturnMoney)) {
                        items.add(new TextPairInfoData("占用金额释放：", "¥" + detail.ReturnMoney));
                    }
                    items.add(new TextInfoData((state == OrderReqState.TO_CONFIRM.reqState || state == OrderReqState.TO_CONFIRM2.reqState || state == OrderReqState.TO_PAY.reqState ? "应" : "实") + "付款：¥" + detail.getUnavailableAmount(), 4));
                }
                infoAdapter.setItems(items);
            }
        });
        viewModel.countdown.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long millis) {
                // A null value means no payment deadline applies, so the countdown is hidden.
                if (millis == null) {
                    countDownTv.setVisibility(View.GONE);
                    return;
                }
                // Milliseconds become HH:MM:SS: 3,725,000 ms is 3725 s, shown as 01:02:05. Hours
                // are not wrapped at 24, so 90000 s gives an hours value of 25.
                long sec = millis / 1000;
                countDownTv.setText("支付剩余时间：" + ListUtils.twoDigits(sec / 3600) + ":" + ListUtils.twoDigits(sec % 3600 / 60) + ":" + ListUtils.twoDigits(sec % 60));
                countDownTv.setVisibility(View.VISIBLE);
            }
        });
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // A null loading value counts as not refreshing.
                refreshLayout.setRefreshing(Boolean.TRUE.equals(loading));
            }
        });
        viewModel.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                if (event != null) {
                    // Code 5 just closes the screen; code 4 closes it and starts a detail for the
                    // same order with finishWhenUncomplete set and the SINGLE_TOP flag; codes 10
                    // and 11 hand their payload to the submit and confirm screens. Any other code
                    // is ignored.
                    if (event.code == 5) {
                        finish();
                    } else if (event.code == 4) {
                        finish();
                        Intent intent = new Intent(OrderDetailActivity.this, OrderDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("OrderId", viewModel.orderId);
                        intent.putExtra("finishWhenUncomplete", true);
                        startActivity(intent);
                    } else if (event.code == 10) {
                        SubmitOrderLauncher.launch(OrderDetailActivity.this, (GetToBeConfirmedOrderDataRes.Data) event.data);
                    } else if (event.code == 11) {
                        startActivity(new Intent(OrderDetailActivity.this, OrderConfirmActivity.class).putExtra("data", (CheckRes.Data) event.data));
                    }
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent for the same order is absorbed by this instance with no reload; one for a
        // different order drops SINGLE_TOP and is started again so it gets its own screen.
        if (!viewModel.orderId.equals(intent.getStringExtra("OrderId"))) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Returns the text after the last hyphen, e.g. A-100-03 gives 03; a value with no hyphen comes
     * back whole, and null gives an empty string.
     */
    public static String getLabel(String clNo) {
        if (clNo == null) return "";
        String[] parts = clNo.split("-");
        return parts[parts.length - 1];
    }

    /**
     * Inflates one sub-order card into parent, counts its goods and shows a subtotal; both the
     * card and its goods rows open the sub-order view through toSubItem with the same state, list
     * and item.
     */
    private void addOrderLayout(ViewGroup parent, final OrderReqState state, final List<OrderGoodsInfoModel> items, final ArrayList<OrderListRes.Item> subItems, final OrderListRes.Item subItem) {
        View layoutItem = getLayoutInflater().inflate(R.layout.order_detail_activity_order_layout, parent, false);
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubItem(state, subItems, subItem);
            }
        });
        parent.addView(layoutItem);
        double total = 0;
        boolean hasAmount = false;
        String amount = null;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            OrderGoodsInfoModel m = items.get(i);
            // Only the first item's Money is treated as a ready subtotal: when it is non-empty
            // that string is shown and nothing is summed. Otherwise every item's quantity times
            // Money is added, e.g. 2 x 3.5 plus 1 x 10 gives 17.0. Qty must parse as an integer.
            if (i == 0 && !ListUtils.isEmpty(m.Money)) {
                amount = m.Money;
                hasAmount = true;
            }
            int qty = Integer.parseInt(m.Qty);
            count += qty;
            if (!hasAmount) {
                total += qty * Double.parseDouble(m.Money);
            }
        }
        RecyclerView rv = layoutItem.findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new GoodsAdapter(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubItem(state, subItems, subItem);
            }
        }));

        TextView descTv = layoutItem.findViewById(R.id.goods_desc);
        descTv.setText("共" + count + "件商品，金额小计¥" + (hasAmount ? amount : DecimalUtil.formatString("" + total)));

        View layout = layoutItem.findViewById(R.id.layout);
        // The label and review-time strip exists only for TO_RECEIVE, RECEIVED and CANCELD, the
        // same states for which addStateOrdersLayout builds a subItem, so subItem is non-null
        // inside this branch.
        if (state == OrderReqState.TO_RECEIVE || state == OrderReqState.RECEIVED || state == OrderReqState.CANCELD) {
            TextView label = layout.findViewById(R.id.textView1);
            label.setText(OrderTabAdapter.titleFor(state) + "：    " + subItem.Lable);
            TextView reviewTime = layout.findViewById(R.id.textView2);
            reviewTime.setText("审核时间：    " + items.get(0).Time);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Groups goods by ClNo, keeping first-appearance order through LinkedHashMap; items with a
     * null ClNo all share one group.
     */
    private Map<String, List<OrderGoodsInfoModel>> groupByClNo(List<OrderGoodsInfoModel> items) {
        Map<String, List<OrderGoodsInfoModel>> result = new LinkedHashMap<>();
        for (OrderGoodsInfoModel item : items) {
            List<OrderGoodsInfoModel> list = result.get(item.ClNo);
            if (list == null) {
                list = new ArrayList<>();
                result.put(item.ClNo, list);
            }
            list.add(item);
        }
        return result;
    }

    /**
     * Reopens this activity for the same order narrowed to one state; subItems becomes the tab
     * list and subItem the initial selection, both null for the HANDLING section.
     */
    public void toSubItem(OrderReqState state, ArrayList<OrderListRes.Item> subItems, OrderListRes.Item subItem) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("OrderId", viewModel.orderId);
        intent.putExtra("state", state);
        intent.putExtra("OrderSubIds", subItems);
        intent.putExtra("OrderSubId", subItem);
        startActivity(intent);
    }

    /**
     * Adds a titled, collapsible section for one state to orderLayoutContainer, with one card per
     * goods group inside it separated by 1px dividers.
     */
    private void addStateOrdersLayout(OrderReqState state, Collection<List<OrderGoodsInfoModel>> gIlist) {
        View layout = getLayoutInflater().inflate(R.layout.order_detail_activity_state_orders_layout, orderLayoutContainer, false);
        orderLayoutContainer.addView(layout);
        TextView title = layout.findViewById(R.id.title);
        ViewGroup content = layout.findViewById(R.id.content);
        title.setText(state.name);
        title.setOnClickListener(new View.OnClickListener() {
            // Starts false, meaning expanded; the first tap hides the section's content and flips
            // the arrow.
            public boolean collapsed;

            @Override
            public void onClick(View view) {
                collapsed = !collapsed;
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, collapsed ? R.drawable.arrow_down : R.drawable.arrow_up, 0);
                content.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            }
        });
        // Only delivery, received and cancelled sections get sub-item tabs: one Item per group,
        // labelled by getLabel of its ClNo, so groups X-01 and X-02 yield tabs 01 and 02. The same
        // list instance is shared by every card in the section.
        ArrayList<OrderListRes.Item> subItems = null;
        if (state == OrderReqState.TO_RECEIVE || state == OrderReqState.RECEIVED || state == OrderReqState.CANCELD) {
            subItems = new ArrayList<>(gIlist.size());
            for (List<OrderGoodsInfoModel> items : gIlist) {
                OrderGoodsInfoModel goodsInfoModel = items.get(0);
                subItems.add(new OrderListRes.Item(getLabel(goodsInfoModel.ClNo), goodsInfoModel.ClNo));
            }
        }
        int i = 0;
        for (List<OrderGoodsInfoModel> items : gIlist) {
            if (i > 0) { // 分割线
                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.grayE6));
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.topMargin = params.bottomMargin = pxOf10dp;
                content.addView(divider, params);
            }
            String clNo = items.get(0).ClNo;
            // Built from the same ClNo as this group's tab entry, and used as the initial
            // selection when this card is opened.
            OrderListRes.Item subItem = subItems == null ? null : new OrderListRes.Item(getLabel(clNo), clNo);
            addOrderLayout(content, state, items, subItems, subItem);
            ++i;
        }
    }

    /**
     * Called on each bottom-bar update; setting the listener again replaces the previous one, and
     * the handler reads the current detail at click time.
     */
    private void setCancelListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while loading or when no detail is present. Type-2 batch orders in raw
                // state 1 go to the batch action screen instead of the single-order cancel dialog.
                if (Boolean.TRUE.equals(viewModel.loading.getValue())) return;
                OrderDetailData m = viewModel.orderDetail.getValue();
                if (m == null) return;
                if (StringUtil.isNotEmpty(m.BatchNumber) && m.OrderTypeNum == 2 && "1".equals(m.State)) {
                    startActivity(new Intent(OrderDetailActivity.this, OrderBatchActionActivity.class).putExtra("BatchNumber", m.BatchNumber));
                    return;
                }
                AlertDialog.Builder d = new AlertDialog.Builder(OrderDetailActivity.this);
                d.setTitle("取消订单");
                d.setMessage("是否确定取消该订单？");
                d.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.cancelOrder();
                    }
                });
                d.setNegativeButton(R.string.cancel, null);
                d.show();
            }
        });
    }

    /**
     * Maps the derived state to the bottom bar: 2 shows pay and cancel, 1 and 7 show confirm and
     * cancel, 4 shows sign, 5 shows the signed-file button, and every other value, including 0,
     * -1, 3, 6 and 8, hides the bar. Each visible case sets all five buttons' visibility so
     * buttons from an earlier state do not linger.
     */
    private void updateBottomByState(final int state, final OrderDetailData detail) {
        switch (state) {
            case 0:
            case -1:
            case 3:
            case 6:
            case 8:
            default:
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.GONE);
                // Pay and cancel are hidden for orders that carry a BatchNumber.
                payBtn.setVisibility(StringUtil.isEmpty(detail.BatchNumber) ? View.VISIBLE : View.GONE);
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailData m = viewModel.orderDetail.getValue();
                        // Reads the current detail at click time rather than the captured one, and
                        // does nothing unless amounts are available.
                        if (m == null || !m.isAmountAvailable()) return;
                        Intent intent = new Intent();
                        intent.putExtra("orderNo", m.Orderid);
                        intent.putExtra("AddrInfo", m);
                        intent.putExtra("pay_orderId", "");
                        intent.putExtra("totalPrice", m.getRealPayAmount().toString());
                        intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
                        intent.putExtra("MaxPaymentTime", viewModel.orderDetail.getValue().MaxPaymentTime);
                        intent.setClass(OrderDetailActivity.this, PayActivity.class);
                        startActivity(intent);
                    }
                });
                cancelBtn.setVisibility(StringUtil.isEmpty(detail.BatchNumber) ? View.VISIBLE : View.GONE);
                setCancelListener();
                signBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                break;
            case 1:
            case 7:
                // Without an OrderPdfUrl the button starts the in-app confirm flow; with one it
                // opens the signing page, and the label switches to match.
                final boolean noPdf = StringUtil.isEmpty(detail.OrderPdfUrl);
                bottomLayout.setVisibility(View.VISIBLE);
                confirmBtn.setText(noPdf ? "去确认" : "去签章");
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: ignore while loading, route type-2 batch orders in
                        // raw state 1 to the batch screen, run a stock check for type-2 orders in
                        // derived state 1, then either load the confirmable order or open the PDF
                        // signing page. The earlier checks win, so a type-2 order in state 1 never
                        // reaches the PDF branch.
                        Boolean b = viewModel.loading.getValue();
                        if (b != null && b) return;
                        if (StringUtil.isNotEmpty(detail.BatchNumber) && detail.OrderTypeNum == 2 && "1".equals(detail.State)) {
                            startActivity(new Intent(OrderDetailActivity.this, OrderBatchActionActivity.class).putExtra("BatchNumber", detail.BatchNumber));
                            return;
                        }
                        if (state == 1 && detail.OrderTypeNum == 2) {
                            viewModel.checkStock();
                            return;
                        }
                        if (noPdf) {
                            viewModel.loadConfirmableOrder();
                        } else {
                            startActivity(new Intent(OrderDetailActivity.this, YqzAuthActivity.class).putExtra("webUrl", detail.OrderPdfUrl).putExtra("orderId", detail.Orderid).putExtra("type", 2).putExtra("subType", "0"));
                        }
                    }
                });
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                setCancelListener();
                signBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                break;
            case 4:
                confirmBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                signBtn.setVisibility(View.VISIBLE);
                signBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailData m = viewModel.orderDetail.getValue();
                        // Acts only when the loaded goods belong to the selected tab; while
                        // loading a wait message is shown, otherwise the tap is dropped without
                        // feedback.
                        if (!m.GoodsList.get(0).ClNo.equals(viewModel.selectedItem.getValue().Value)) {
                            if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
                                ToastUtil.showMessage("请稍候");
                            }
                            return;
                        }
                        // The derived state can be 4 while the raw State is not, as
                        // updateStateView's picking wording shows; signing requires raw State 4.
                        if (!"4".equals(m.State)) {
                            ToastUtil.showMessage("暂不满足签收条件，请稍后重试。");
                            return;
                        }
                        List<OrderGoodsInfoModel> list = m.GoodsList;
                        if (list != null && list.size() > 0) {
                            // Wraps the order's state, total and to-be-received goods into a
                            // one-element list, the form passed to MultiOrderToReceiveActivity.
                            ArrayList<OrderDetailData2> arrayList = new ArrayList<>(1);
                            OrderDetailData2 d = new OrderDetailData2();
                            d.State = m.State;
                            d.SumMoney = m.SumMoney;
                            d.ToBeReceived = m.ToBeReceived;
                            arrayList.add(d);
                            startActivity(new Intent(OrderDetailActivity.this, MultiOrderToReceiveActivity.class).putExtra("data", arrayList));
                        }
                    }
                });
                break;
            case 5:
                confirmBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                signBtn.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkSignBtn.setVisibility(View.VISIBLE);
                checkSignBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailData m = viewModel.orderDetail.getValue();
                        // An empty YQZFILE means there is no receipt file, so a notice is shown
                        // instead of the PDF dialog.
                        if (StringUtil.isEmpty(m.YQZFILE)) {
                            ToastUtil.showMessage("您好，由于该交货单生成时未激活云签章，故没有签收文件，谢谢！");
                            return;
                        }
                        CloudSignCommonwork.showOpenPdfDialog(OrderDetailActivity.this, OrderDetailActivity.this, "签收文件", m.YQZFILE);
                    }
                });
                break;
        }
    }

    /**
     * Summarises the chosen goods list in the goods section with the same first-item-amount rule
     * as addOrderLayout; here a summed total is passed as a raw double string, together with
     * !hasAmount.
     */
    private void updateGoodsLayout(List<OrderGoodsInfoModel> gList) {
        double total = 0;
        String amount = null;
        boolean hasAmount = false;
        int count = 0;
        for (int i = 0; i < gList.size(); i++) {
            OrderGoodsInfoModel m = gList.get(i);
            if (i == 0 && !ListUtils.isEmpty(m.Money)) {
                amount = m.Money;
                hasAmount = true;
            }
            int qty = Integer.parseInt(m.Qty);
            count += qty;
            if (!hasAmount) {
                total += qty * Double.parseDouble(m.Money);
            }
        }
        GoodsSectionHolder h = new GoodsSectionHolder(goodsLayout, "商品信息", gList);
        h.showSummary(count, !hasAmount, hasAmount ? amount : "" + total);
    }

    /**
     * Sets header text and image for the derived state; state 4 picks between shipped and picking
     * wording from the raw State string, and any unlisted state clears the text and image.
     */
    private void updateStateView(int state, OrderDetailData detail) {
        switch (state) {
            case 1:
            case 7:
                stateText.setText("待确认");
                stateDescText.setText("请尽快完成订单确认");
                stateImg.setImageResource(R.drawable.orderdetails_daiqueren);
                break;
            case 2:
                stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                stateText.setText("待付款");
                stateDescText.setText("请尽快完成支付");
                stateImg.setImageResource(R.drawable.orderdetails_daifukuan);
                break;
            case 3:
                stateText.setText("处理中");
                stateDescText.setText("订单已支付，正在处理");
                stateImg.setImageResource(R.drawable.orderdetails_chulizhong);
                break;
            case 4:
                stateText.setText("待收货");
                stateDescText.setText("4".equals(detail.State) ? "订单已发货，请留意物流信息" : "仓库捡货中，请耐心等待");
                stateImg.setImageResource(R.drawable.orderdetails_daishouhuo);
                break;
            case 5:
                stateText.setText("已收货");
                stateDescText.setText("交易完成！感谢支持！");
                stateImg.setImageResource(R.drawable.orderdetails_yiwancheng);
                break;
            case 6:
                stateText.setText("已取消");
                stateDescText.setText("很遗憾，您的订单已取消");
                stateImg.setImageResource(R.drawable.orderdetails_yiquxiao);
                break;
            case -1:
                stateText.setText("未完成");
                stateDescText.setText("请等待处理完成");
                stateImg.setImageResource(R.drawable.orderdetails_chulizhong);
                break;
            case 8:
                stateText.setText("已完成");
                stateDescText.setText("交易完成！感谢支持！");
                stateImg.setImageResource(R.drawable.orderdetails_yiwancheng);
                break;
            default:
                stateText.setText(null);
                stateDescText.setText(null);
                stateImg.setImageResource(0);
        }
    }

    /**
     * Delegates to the view model's loading value, the same LiveData the refresh spinner observes.
     */
    @Override
    public boolean isLoading() {
        return viewModel.loading.getValue();
    }

    @Override
    public void setLoading(boolean loading) {
        // setValue must run on the main thread; the loading observer then updates the spinner.
        viewModel.loading.setValue(loading);
    }
}
