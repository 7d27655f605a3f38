/*
 * Hosts the order-management screen: a custom action bar with back and search controls above six
 * tabs. The tabs are a TabHost paired with a ViewPager through TabsAdapter, and each tab is backed
 * by its own fragment class. onCreate sets up the toolbar first and then calls initView, which
 * builds the tabs and opens the one chosen by the "orderNum" extra. Clicks on the action-bar views
 * go to the single onClick handler.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ui22.order.list.OrderListSearchActivity;
import com.elvelin.vip.R;

public class OrderManagementFragmentActivity extends SuperActivity implements View.OnClickListener {

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarTrans(false);
        this.setContentView(R.layout.tab_pager);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // getSupportActionBar only returns this toolbar after this call, so it must come before
        // the action-bar calls below.
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().show();
        // MATCH_PARENT in both directions with centered gravity makes the custom title view fill
        // the bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);

        this.getSupportActionBar().setCustomView(view, layout);
        // DISPLAY_SHOW_CUSTOM alone clears the other display flags, so only the custom view is
        // drawn.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        // option_icon_left is shown here but hidden again two lines below. option_icon gets a
        // listener and the search image yet stays GONE, so while it is hidden, onClick never sees
        // its id.
        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage);
        ((ImageView) findViewById(R.id.option_icon_left)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);
        initView();
    }

    private void initView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs when the TabHost is not hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 5 on each side keeps all six pages alive at once, so switching tabs does not
        // recreate fragments.
        mViewPager.setOffscreenPageLimit(5);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // The order of the addTab calls fixes page indexes 0 to 5, which is what the "orderNum"
        // extra selects.
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_allOrder)),
                OrderSampleFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment2.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_readyPayment)),
                OrderSampleFragment2.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment3.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_readySendgoods)),
                OrderSampleFragment3.class, null);
        mTabsAdapter
                .addTab(
                        mTabHost.newTabSpec(OrderSampleFragment4.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_completeSendGoods)),
                        OrderSampleFragment4.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment5.class.getSimpleName()).setIndicator(getIndicatorView(R.string.my_order_shou)),
                OrderSampleFragment5.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment6.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_receivedGoods)),
                com.elvelin.framework.myshop.order.management.ui.OrderSampleFragment6.class, null);
        // Both reads use the same key with default 0, so the extra decides the starting page; e.g.
        // orderNum 2 opens the third tab, the ready-to-ship list.
        int orderNum = getIntent().getIntExtra("orderNum", 0);
        mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", orderNum));
    }

    /**
     * 获取tab的indeview
     */
    private View getIndicatorView(int title) {
        // Inflated with a null parent, so the indicator's root layout_ attributes are ignored and
        // the tab widget applies its own sizing.
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(title);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:// 返回
                finish();
                break;
            // There is no break, so this case falls through to default, which only breaks.
            case R.id.option_icon: // 搜索
                startActivity(new Intent(this, OrderListSearchActivity.class));
            default:
                break;
        }
    }
}
