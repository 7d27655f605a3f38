/*
 * Runs a product detail screen. On create it reads ids from the launching intent, requests the
 * product detail and a delivery address, and fills the image, price, limit, freight, gift and
 * description views from the replies. The quantity field is kept within stock and limit bounds by
 * a text watcher that calls XgAndKc on every change, and the add and reduce buttons only edit that
 * field. The parsed reply is kept in goodsDetailEntity, which the watcher, gift clicks and
 * add-to-cart step all read, so they only act after the reply arrives. A broadcast receiver keeps
 * the cart badge current, and the receiver and countdown timer are released in onDestroy.
 */
package com.elvelin.framework.goods.activity;

import android.animation.ValueAnimator;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bleu.widget.slidedetails.SlideDetailsLayout;

import com.elvelin.framework.activity.GlobalData;
import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goods.adapter.GoodsDetailImgAdapter;
import com.elvelin.framework.goods.adapter.GoodsDetailImgRightAdapter;
import com.elvelin.framework.goods.adapter.GoodsDetailZPAdapter;
import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.goods.response.NewGoodsDetailResponse;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.pickshopping.response.SubmitOrderAdressResponse;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.TimeUtil;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ChartDataUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick serves the back button, the quantity buttons, the add-to-cart bar and the cart icon,
 * dispatching on the clicked view id.
 */
public class NewGoodsDetailActivity extends SuperActivity implements View.OnClickListener {
    private ImageView goods_img;
    private TextView goods_title, goods_desc, goods_tej, goods_realprice, goods_xg, goods_ditxt, goods_fantxt, goods_littleprice;
    /**下单数量**/
    private EditText goods_EdtNum;
    private Button goods_reducebtn, goods_addbtn;
    private ListView listview_left, listview_right;
    private GoodsDetailImgAdapter detailImgAdapter;
    private GoodsDetailImgRightAdapter detailImgRightAdapter;
    private SlideDetailsLayout mSlideDetailsLayout;
    private LinearLayout linear_detail_freight, linear_but, linear_add_trolley,customer_layout,linear_logistic,linear_zpin;
    private RadioGroup radioGroup;
    /**
     * Taken from the intent and sent as ProductID in the detail request.
     */
    private String productid;
    /**
     * 赠品
     **/
    private FixedListView list_zp;
    private GoodsDetailZPAdapter goodsDetailZPAdapter;
    /**
     * Null until the detail reply is parsed, and replaced only by that reply; every reader checks
     * for null or runs only after the reply's data exists.
     */
    private NewGoodsDetailEntity goodsDetailEntity;
    /**
     * 图表数据
     **/
    private LineChart mChart;
    /**
     * Read by initYAxis to set the left axis bounds 5% outside the data range; for example max 100
     * and min 80 give an axis from 76 to 105, so they must hold the range before initChart runs.
     */
    private float max, min;
    /** 地址**/
    private TextView pricepolicy_txt,customservice_txt,remark_txt,goods_addresstxt;
    /**
     * ProvinceID and CityID fall back to an empty string when the intent lacks them, so both keys
     * are always sent; BusiOrgId may stay null.
     */
    private String CityID, ProvinceID, BusiOrgId;

    private TextView countdown_day, countdown_hour, countdown_minute, countdown_second, busi_org_name;
    private LinearLayout countdown_progress_layout;
    private TextView trolley_num;
    /**
     * Floating label showing the currently selected sale type; it can be dragged and snaps to a
     * side when released.
     */
    TextView type;
    /**
     * Both ids come from the intent and are forwarded to the detail request and to gift detail
     * screens.
     */
    private String SupplyOrganID;
    private String SellerID;
    private RelativeLayout trolley_layout;
    /**
     * Starting cart count read from preferences, used only to draw the badge before any broadcast
     * arrives.
     */
    private int CartNum;
    /**
     * Created by countDown and cancelled in onDestroy so ticks stop writing to views of a
     * destroyed screen.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The custom action bar view holds the back and option buttons, so it must be attached
        // before those ids are looked up below.
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view_goods_detail, null);
        actionbarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(actionbarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        // initView must run before initEvent, because initEvent attaches listeners to views that
        // initView looks up; swapping them would dereference null fields.
        initView();
        initEvent();
        // Registered after initView so that a count broadcast finds trolley_num already assigned;
        // the matching unregister is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_TROLLEY_COUNT");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreate; skipping it would leak the
        // receiver.
        unregisterReceiver(receiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        goods_reducebtn.setOnClickListener(this);
        goods_addbtn.setOnClickListener(this);
        goods_EdtNum.setOnClickListener(this);
        customer_layout.setOnClickListener(this);
        linear_add_trolley.setOnClickListener(this);
        trolley_layout.setOnClickListener(this);
        // Every change to the quantity, whether typed, from the buttons or from the detail reply,
        // passes through this watcher.
        goods_EdtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is left alone, and nothing is checked before the product has
                // loaded, since the limits come from goodsDetailEntity.
                if (!TextUtils.isEmpty(goods_EdtNum.getText().toString()) && goodsDetailEntity != null) {
                    int num;
                    try {
                        num = Integer.parseInt(goods_EdtNum.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text too large for an int, such as twelve digits, becomes
                        // Integer.MAX_VALUE so that XgAndKc clamps it to 9999 instead of ignoring
                        // it.
                        num = Integer.MAX_VALUE;
                    }
                    // XgAndKc may call setText, which re-enters this watcher; on that second pass
                    // the value is within range, so no further text is set.
                    XgAndKc(num,goodsDetailEntity);
                }
            }
        });

        list_zp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens another instance of this screen for the tapped gift. The position indexes
                // goodsDetailEntity.Gift because the adapter's list was filled from it in order.
                // Province and city are not passed, so they fall back to empty strings there.
                startActivity(new Intent(NewGoodsDetailActivity.this, NewGoodsDetailActivity.class)
                        .putExtra("SupplyOrganID",SupplyOrganID)
                        .putExtra("SellerID",SellerID)
                        .putExtra("BusiOrgId",BusiOrgId)
                        .putExtra("productid", "" + goodsDetailEntity.Gift.get(i).productid));
            }
        });
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Preferences store the count as a string; a missing entry parses as "0", which hides the
        // badge.
        CartNum=Integer.parseInt(AppPreferences.getInstance().getPreferences().getString("Trollery_Num","0"));
        SupplyOrganID = getIntent().getStringExtra("SupplyOrganID");
        SellerID = getIntent().getStringExtra("SellerID");
        BusiOrgId = getIntent().getStringExtra("BusiOrgId");
        productid = getIntent().getStringExtra("productid");
        // getStringExtra is called twice per key; the second call supplies the value only when the
        // first was not null.
        ProvinceID = getIntent().getStringExtra("ProvinceID") == null ? "" : getIntent().getStringExtra("ProvinceID");
        CityID = getIntent().getStringExtra("CityID") == null ? "" : getIntent().getStringExtra("CityID");

        type = (TextView) this.findViewById(R.id.type);
        // Observes the shared selected sale type for this activity's lifecycle, so the label
        // follows changes made elsewhere; a null type clears the text.
        GlobalData.getInstance(App.getInstance()).selectedSaleType.observe(this, new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(@Nullable SaleTypesRes.Type t) {
                updateType(t);
            }

            public void updateType(@Nullable SaleTypesRes.Type t) {
                type.setText(t != null ? t.TypeName : null);
            }
        });

        // Dragging moves the label by changing its right and bottom margins relative to where the
        // touch started. The layout params are captured once and mutated in place.
        type.setOnTouchListener(new View.OnTouchListener() {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) type.getLayoutParams();
            float startRightMargin;
            float startBottomMargin;
            float startRawX;
            float startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores the starting margins and raw screen position so each move computes an
                // offset from the press point rather than from the last event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRightMargin = params.rightMargin;
                    startBottomMargin = params.bottomMargin;
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float dx = rawX - startRawX;
                    float dy = rawY - startRawY;
                    // Caps the downward movement at the starting bottom margin, so the bottom
                    // margin never goes below 0; for example a margin of 40 and a drag of 60 down
                    // leave it at 0.
                    dy = Math.min(dy, startBottomMargin);
                    Log.e("GoodsListAct", dx + ":" + dy);
                    params.bottomMargin = (int) (startBottomMargin - dy);
                    // Right margin moves opposite to the finger: dragging 50 px right lowers the
                    // margin by 50.
                    params.rightMargin = (int) (startRightMargin - dx);
                    type.setLayoutParams(params);
                    Log.e("GoodsListAct", params.rightMargin + ":" + params.bottomMargin);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ViewGroup parent = (ViewGroup) type.getParent();
                    int parentWidth = parent.getWidth();
                    boolean pullRight = params.rightMargin < (parentWidth / 2);
                    moveType(pullRight, params.rightMargin, parentWidth);
                }
                // Returning true keeps the whole gesture with this listener so the move and up
                // events arrive here.
                return true;
            }
        });

        listview_left = (ListView) findViewById(R.id.listview_left);
        listview_right = (ListView) findViewById(R.id.listview_right);
        radioGroup = (RadioGroup) findViewById(R.id.actionbar_radiogroup);
        mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
        linear_but = (LinearLayout) findViewById(R.id.linear_but);
        // The left button shows the sliding detail layout and the right one shows the right-hand
        // image list; the checked button's text grows to 14sp and the other shrinks to 12sp.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.actionbar_rbtn_left:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        listview_right.setVisibility(View.GONE);
                        mSlideDetailsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.actionbar_rbtn_right:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        mSlideDetailsLayout.setVisibility(View.GONE);
                        listview_right.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The listener is attached before this check so that the initial selection is handled by
        // it.
        radioGroup.check(R.id.actionbar_rbtn_left);

        // When the sliding layout opens, the tabs give way to the title and the up and down
        // indicators swap visibility.
        mSlideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                radioGroup.setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.actionbar_title).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.slidedetails_detail_up).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.slidedetails_detail_down).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
            }
        });

        goods_img = (ImageView) findViewById(R.id.goods_img);
        goods_title = (TextView) findViewById(R.id.goods_title);
        goods_desc = (TextView) findViewById(R.id.goods_desc);
        goods_tej = (TextView) findViewById(R.id.goods_tej);
        goods_realprice = (TextView) findViewById(R.id.goods_realprice);
        goods_xg = (TextView) findViewById(R.id.goods_xg);

        goods_EdtNum = (EditText) findViewById(R.id.goods_EdtNum);
        goods_reducebtn = (Button) findViewById(R.id.goods_reducebtn);
        goods_addbtn = (Button) findViewById(R.id.goods_addbtn);

        goods_ditxt = (TextView) findViewById(R.id.goods_detail_ditxt);
        goods_fantxt = (TextView) findViewById(R.id.goods_detail_fantxt);
        goods_littleprice = (TextView) findViewById(R.id.goods_detail_littleprice);

        linear_detail_freight = (LinearLayout) findViewById(R.id.linear_detail_freight);
        linear_logistic=(LinearLayout) findViewById(R.id.linear_logistic);
        pricepolicy_txt=(TextView) findViewById(R.id.pricepolicy_txt);
        customservice_txt=(TextView) findViewById(R.id.customservice_txt);
        remark_txt=(TextView) findViewById(R.id.remark_txt);

        list_zp = (FixedListView) findViewById(R.id.list_zp);

        countdown_day = (TextView) findViewById(R.id.countdown_day);
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        countdown_progress_layout = (LinearLayout) findViewById(R.id.countdown_progress_layout);
        mChart = (LineChart) findViewById(R.id.chart);
        goods_addresstxt=(TextView)findViewById(R.id.goods_addresstxt);
        linear_zpin=(LinearLayout)findViewById(R.id.linear_zpin);
        customer_layout = (LinearLayout) findViewById(R.id.customer_layout);
        trolley_num = (TextView) findViewById(R.id.trolley_num);
        // Must follow the lookup of trolley_num, which setTrolleyLabel writes to.
        setTrolleyLabel(CartNum);
        linear_add_trolley = (LinearLayout) findViewById(R.id.linear_add_trolley);
        trolley_layout = (RelativeLayout) findViewById(R.id.trolley_layout);

        goodsDetailZPAdapter = new GoodsDetailZPAdapter(this);
        list_zp.setAdapter(goodsDetailZPAdapter);

        busi_org_name = (TextView) findViewById(R.id.busi_org_name);
        detailImgAdapter = new GoodsDetailImgAdapter(this);
        listview_left.setAdapter(detailImgAdapter);
        detailImgRightAdapter = new GoodsDetailImgRightAdapter(this);
        listview_right.setAdapter(detailImgRightAdapter);
        // The dialog stays until a reply arrives; both the detail and the address callbacks hide
        // it, so the first reply to arrive removes it.
        showProgressDialog(R.string.loading);
        getUpdateTaskInfo();
        getAddress();
    }

    /**
     * Builds a non-interactive line chart: touch, drag, scale and pinch zoom are all off, and the
     * x animation runs for 2500 ms.
     */
    private void initChart(String[] data, ArrayList<Float> yData) {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(this.getResources().getColor(R.color.linechart_color));
        mChart.setDescription("");
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        XAxis xAxis = mChart.getXAxis();
        initXAxis(xAxis);
        YAxis leftAxis = mChart.getAxisLeft();
        // initYAxis reads the max and min fields, and setData is called after both axes are
        // configured.
        initYAxis(leftAxis);
        setData(data, yData);

        YAxis rightAxis = mChart.getAxisRight();
        //禁用右侧y轴
        rightAxis.setEnabled(false);
        //动画
        mChart.animateX(2500);

        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setEnabled(false);
    }

    /**
     * 将类型标签移动到左侧或右侧
     */
    private void moveType(boolean pullRight, int marginRight, int parentWidth) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) type.getLayoutParams();
        // Target margin 0 puts the label's right edge against the parent; parentWidth minus label
        // width puts it at the far side. For example, a parent of 1080 and a label of 200 give 0
        // or 880.
        int targetMargin = pullRight ? 0 : parentWidth - type.getWidth();
        // Animates the right margin from its current value to the target over 200 ms, writing the
        // params back on each frame so the layout updates.
        ValueAnimator anim = ValueAnimator.ofInt(marginRight, targetMargin)
                .setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.rightMargin = (int) animation.getAnimatedValue();
                type.setLayoutParams(params);
            }
        });
        anim.start();
    }

    /**
     * 初始化X轴
     */
    private void initXAxis(XAxis xAxis) {
        //隐藏 网格线
        xAxis.h();
        //字颜色
        xAxis.setTextColor(Color.parseColor("#999999"));
        //轴颜色
        xAxis.setAxisLineColor(Color.GRAY);
        xAxis.setGridColor(0);
        //x轴 位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //横坐标文字大小
        xAxis.setTextSize(8.0F);
    }

    /**
     * 设置y轴
     */
    private void initYAxis(YAxis leftAxis) {
        //最大值
        leftAxis.setAxisMaxValue(max * 1.05f);
        //最小值
        leftAxis.setAxisMinValue(min * 0.95f);
        //纵坐标文字颜色
        leftAxis.setTextColor(Color.parseColor("#999999"));
        //网格虚线长度
        leftAxis.setAxisLineColor(0);
        //网格配置颜色
        leftAxis.setGridColor(Color.GRAY);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //隐藏 左侧y轴
        leftAxis.h();
        //隐藏 网格线
        leftAxis.setDrawGridLines(false);
        //设置网格线段
        leftAxis.a(true);
        //纵坐标 文字大小
        leftAxis.setTextSize(8.0F);
    }

    /**
     * 设置数据源
     */
    private void setData(String[] data, ArrayList<Float> yData) {

        // Each y value becomes an entry whose x index is its position in the list, which pairs it
        // with the label at that index in data.
        ArrayList<Entry> yVals1 = new ArrayList<>();

        for (int i = 0; i < yData.size(); i++) {
            // For yData [3.2, 4.0] this gives entries (3.2, 0) and (4.0, 1).
            yVals1.add(new Entry(yData.get(i), i));
        }

        List<ILineDataSet> dataSets = new ArrayList<>();
        // Two data sets are built from the same entries: one from ChartDataUtil and one plain set
        // that shows value text.
        dataSets.add(ChartDataUtil.createLineDataSet(yVals1, ""));
        LineDataSet lineDataSet = new LineDataSet(yVals1, "");
        //显示数字
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setValueTextColor(Color.parseColor("#002060"));
        dataSets.add(lineDataSet);
        // set data
        mChart.setData(new LineData(data, dataSets));
    }

    /**
     * 倒计时
     **/
    private void countDown(long millisInFuture) {
        // Counts down by one-second ticks and splits the remaining milliseconds into days, hours,
        // minutes and seconds. For example, 90,061,000 ms leaves 1 day with 3,661,000 ms
        // remaining, which gives 1 hour, 1 minute and 1 second, shown as 01:01:01:01.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //天
                int day = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
                // Days 0 to 9 are zero-padded, 10 to 99 are shown plain, and 100 or more show
                // "99+"; hours, minutes and seconds are only zero-padded below 10.
                if (day >= 0 && day < 10) {
                    countdown_day.setText("0" + day);
                } else if (day >= 10 && day < 100) {
                    countdown_day.setText(String.valueOf(day));
                } else {
                    countdown_day.setText("99+");
                }
                //小时
                int hour = (int) ((millisUntilFinished % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
                if (hour >= 0 && hour < 10) {
                    countdown_hour.setText("0" + hour);
                } else {
                    countdown_hour.setText(String.valueOf(hour));
                }
                //分钟
                int minute = (int) ((millisUntilFinished % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) / (60 * 1000));
                if (minute >= 0 && minute < 10) {
                    countdown_minute.setText("0" + minute);
                } else {
                    countdown_minute.setText(String.valueOf(minute));
                }
                //秒
                int second = (int) ((millisUntilFinished % (24 * 60 * 60 * 1000) % (60 * 60 * 1000)) % (60 * 1000) / 1000);
                if (second >= 0 && second < 10) {
                    countdown_second.setText("0" + second);
                } else {
                    countdown_second.setText(String.valueOf(second));
                }
            }

            @Override
            public void onFinish() {
                // When the timer finishes, all four fields show "00" instead of the last tick's
                // value.
                countdown_day.setText("00");
                countdown_hour.setText("00");
                countdown_minute.setText("00");
                countdown_second.setText("00");
            }
        };
        countDownTimer.start();
    }

    @SuppressWarnings("static-access")
    @Override
    public void onClick(View v) {
        // Every clicked view lands here; ids without a case, such as the option icon, do nothing.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.goods_addbtn:
                // An empty field counts as 0, so add gives 1. The cursor moves to the end, and the
                // watcher then clamps the new value.
                int num = TextUtils.isEmpty(goods_EdtNum.getText().toString()) ? 0 : Integer.parseInt(goods_EdtNum.getText().toString());
                num += 1;
                goods_EdtNum.setText(String.valueOf(num));
                goods_EdtNum.setSelection(String.valueOf(num).length());
                break;
            case R.id.goods_reducebtn:
                int jian_num = TextUtils.isEmpty(goods_EdtNum.getText().toString()) ? 0 : Integer.parseInt(goods_EdtNum.getText().toString());
                // Reduce stops at 1; any floor above that comes from the watcher, which puts the
                // value back to MiniNum, so with MiniNum 5 a reduce from 5 shows 5 again.
                if (jian_num > 1) {
                    jian_num -= 1;
                    goods_EdtNum.setText(String.valueOf(jian_num));
                    goods_EdtNum.setSelection(String.valueOf(jian_num).length());
                } else {
                    return;
                }
                break;
            case R.id.linear_add_trolley:
                // Adding to the cart is refused with a toast when the product is not loaded, the
                // quantity is empty, the price is 0, the stock is 0 or ChannelID is empty.
                // Otherwise the current field value is sent as the quantity.
                if (goodsDetailEntity == null || TextUtils.isEmpty(goods_EdtNum.getText().toString()) || goodsDetailEntity.SellPrice == 0 || goodsDetailEntity.StoreNums == 0 || TextUtils.isEmpty(goodsDetailEntity.ChannelID)) {
                    showToast(getString(R.string.add_trolly_toast));
                } else {
                    showProgressDialog(R.string.loading);
                    // By this point the watcher has held the field to at most 9999, and the guard
                    // above has ruled out an empty field.
                    addTrolleyInfo(goodsDetailEntity.ProductID+"",goodsDetailEntity.GoodsID+"",Integer.parseInt(goods_EdtNum.getText().toString()));
                }
                break;
            case R.id.trolley_layout:
                // Opens the main screen and asks it, through the tabName extra, to show the cart
                // tab.
                startActivity(new Intent(this, MainActivity.class).putExtra("tabName", "cart"));
                break;
        }
    }

    /**
     * 获取产品详情
     */
    private void getUpdateTaskInfo() {
        // Sends the intent-derived ids as one JSON body and fills the screen from the reply on the
        // callback.
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put with a null value leaves the key out, so a missing intent extra is
            // simply not sent.
            jsonObject.put("ProductID", productid);
            jsonObject.put("SupplyOrganID", SupplyOrganID);
            jsonObject.put("SellerID", SellerID);
            jsonObject.put("BusiOrgId", BusiOrgId);
            jsonObject.put("ProvinceID", ProvinceID);
            jsonObject.put("CityID", CityID);
            new AsyncHttpUtils().request(jsonObject.toString(), "GetGoodsDetail", ApiConstants.GOODS_DETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        // A null body only shows the data error toast; the bottom bar stays
                        // hidden.
                        if (content == null) {
                            showToast(R.string.dataerr);
                        } else {
                            linear_but.setVisibility(View.VISIBLE);
                            NewGoodsDetailResponse newGoodsDetailResponse = JsonUtils.fromJson(content, NewGoodsDetailResponse.class);
                            if (newGoodsDetailResponse != null) {
                                // Stored before the quantity text is set below, so the watcher
                                // triggered by that setText sees a loaded entity and applies the
                                // stock and limit rules.
                                goodsDetailEntity = newGoodsDetailResponse.Data;
                                //商品图片 、标题、描述
                                ImageLoader.display(getApplicationContext(), newGoodsDetailResponse.Data.IMG, goods_img);
                                goods_title.setText(newGoodsDetailResponse.Data.Name);
                                goods_desc.setText(newGoodsDetailResponse.Data.Desc);
                                //实时价格
                                goods_realprice.setText(SystemUtil.formatDecimal(newGoodsDetailResponse.Data.SellPrice + "", 2));

                                //是否为特价 1是特价 2是促销
                                if (newGoodsDetailResponse.Data.IsSpecialPrice == 1) {
                                    goods_tej.setBackgroundResource(R.drawable.yhj_cart_tj);
                                    countdown_progress_layout.setVisibility(View.GONE);
                                    //结束日期
                                    if (!TextUtils.isEmpty(newGoodsDetailResponse.Data.EndDate)) {
                                        try {
                                            // Takes the number between the first "(" and the last
                                            // ")" in EndDate as epoch milliseconds and subtracts
                                            // the current time; "(5000)" gives 5000 ms minus now.
                                            // A malformed value is caught and no countdown starts.
                                            long endTime = Long.valueOf(newGoodsDetailResponse.Data.EndDate.substring(newGoodsDetailResponse.Data.EndDate.indexOf("(") + 1, newGoodsDetailResponse.Data.EndDate.lastIndexOf(")"))) - TimeUtil.getCurrentTime();
                                            //如果结束日期大于当前日期
                                            if (endTime > 0) {
                                                // A zero or negative remainder starts no timer, so
                                                // the countdown fields keep their layout text.
                                                countDown(endTime);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (newGoodsDetailResponse.Data.IsSpecialPrice == 2) {
                                    goods_tej.setBackgroundResource(R.drawable.yhj_cart_cx);
                                    countdown_progress_layout.setVisibility(View.GONE);
                                }

                                //是否是限购 1是限购
                                if (newGoodsDetailResponse.Data.IsXG == 1) {
                                    // Limited items show both the limit and the minimum when the
                                    // minimum is not 1, otherwise the limit alone; unlimited items
                                    // show only a minimum other than 1, and with a minimum of 1
                                    // the text is left unchanged.
                                    if (newGoodsDetailResponse.Data.MiniNum != 1) {
                                        goods_xg.setText("(限购" + newGoodsDetailResponse.Data.XGNum + "件,起购" + newGoodsDetailResponse.Data.MiniNum + "件)");
                                    } else {
                                        //限购
                                        goods_xg.setText(String.format(getString(R.string.xgnum), newGoodsDetailResponse.Data.XGNum + ""));
                                    }
                                } else if (newGoodsDetailResponse.Data.MiniNum != 1) {
                                    goods_xg.setText("(起购" + newGoodsDetailResponse.Data.MiniNum + "件)");
                                }

                                // Starting the quantity at MiniNum fires the watcher, which also
                                // sets the button states and the sold-out image.
                                goods_EdtNum.setText(newGoodsDetailResponse.Data.MiniNum + "");
                                goods_EdtNum.setSelection(goods_EdtNum.getText().toString().length());
                                // Each freight entry inflates its own row; rows are appended
                                // without clearing the container, so each call adds to what is
                                // already there.
                                if (newGoodsDetailResponse.Data.Freight != null && newGoodsDetailResponse.Data.Freight.size() != 0) {
                                    for (int i = 0; i < newGoodsDetailResponse.Data.Freight.size(); i++) {
                                        View view_freight = LayoutInflater.from(NewGoodsDetailActivity.this).inflate(R.layout.goods_detail_freight, null);
                                        TextView freight_txt = (TextView) view_freight.findViewById(R.id.freight_txt);
                                        freight_txt.setText(newGoodsDetailResponse.Data.Freight.get(i).desc);
                                        linear_detail_freight.addView(view_freight);
                                    }
                                }
                                // Logistic rows reuse the freight row layout and differ only in
                                // their text color.
                                if (newGoodsDetailResponse.Data.Logistic != null && newGoodsDetailResponse.Data.Logistic.size() != 0) {
                                    for (int i = 0; i < newGoodsDetailResponse.Data.Logistic.size(); i++) {
                                        View view_logistic = LayoutInflater.from(NewGoodsDetailActivity.this).inflate(R.layout.goods_detail_freight, null);
                                        TextView logistic_txt = (TextView) view_logistic.findViewById(R.id.freight_txt);
                                        logistic_txt.setText(newGoodsDetailResponse.Data.Logistic.get(i).desc);
                                        logistic_txt.setTextColor(getResources().getColor(R.color.goods_textcolor));
                                        linear_logistic.addView(view_logistic);
                                    }
                                }

                                pricepolicy_txt.setText(newGoodsDetailResponse.Data.PricePolicy);
                                customservice_txt.setText(newGoodsDetailResponse.Data.CustomsService);
                                // The remark field shows the same Desc text as the description
                                // under the title.
                                remark_txt.setText(newGoodsDetailResponse.Data.Desc);

                                //详情图片
                                if (newGoodsDetailResponse.Data.ADIMG != null && newGoodsDetailResponse.Data.ADIMG.size() != 0) {
                                    // The same image list feeds both the left and right detail
                                    // lists, which are appended to and then refreshed.
                                    detailImgAdapter.getList().addAll(newGoodsDetailResponse.Data.ADIMG);
                                    detailImgAdapter.notifyDataSetChanged();
                                    detailImgRightAdapter.getList().addAll(newGoodsDetailResponse.Data.ADIMG);
                                    detailImgRightAdapter.notifyDataSetChanged();
                                }
                                //赠品
                                if (newGoodsDetailResponse.Data.Gift != null && newGoodsDetailResponse.Data.Gift.size() != 0) {
                                    // Gift positions in this adapter match Gift indices, which the
                                    // gift click handler relies on.
                                    goodsDetailZPAdapter.getList().addAll(newGoodsDetailResponse.Data.Gift);
                                    goodsDetailZPAdapter.notifyDataSetChanged();
                                }
                                busi_org_name.setText(newGoodsDetailResponse.Data.BusiOrgName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Only building the request body can fail here; errors in the reply are caught inside
            // the callback.
            e.printStackTrace();
        }
    }

    /**
     * 库存和限购数量控制
     */
    private void XgAndKc(int num, NewGoodsDetailEntity entity) {
        //库存为0 控制减
        if (entity.StoreNums == 0) {
            // With no stock, both buttons and the field are disabled and the product image is
            // replaced, so quantity can no longer change.
            goods_reducebtn.setBackgroundResource(R.drawable.yhj_reducefalse);
            goods_reducebtn.setEnabled(false);
            goods_addbtn.setBackgroundResource(R.drawable.yhj_addfalse);
            goods_addbtn.setEnabled(false);
            goods_EdtNum.setEnabled(false);
            //兑换完图标
            goods_img.setImageResource(R.drawable.yhj_cart_wh);
        } else {
            goods_EdtNum.setEnabled(true);
            // These flags only choose the background drawables: reduce looks active above MiniNum
            // and add looks active below 9999.
            boolean reduceFlag = num > entity.MiniNum;
            boolean addFlag = num < 9999;
            goods_reducebtn.setBackgroundResource(reduceFlag ? R.drawable.yhj_reducetrue : R.drawable.yhj_reducefalse);
            goods_addbtn.setBackgroundResource(addFlag ? R.drawable.yhj_addtrue : R.drawable.yhj_addfalse);
            // Out-of-range values are replaced, which re-enters the watcher once with an in-range
            // value; 0 with MiniNum 3 becomes 3, and 12000 becomes 9999.
            if (num < entity.MiniNum) {
                goods_EdtNum.setText(String.valueOf(entity.MiniNum));
                goods_EdtNum.setSelection(String.valueOf(entity.MiniNum).length());
            } else if (num > 9999) {
                goods_EdtNum.setText(String.valueOf(9999));
                goods_EdtNum.setSelection(String.valueOf(9999).length());
            }
        }
    }

    private void setTrolleyLabel(int num) {
        // Counts of 1 to 99 are shown as digits, higher counts as "99+", and 0 or less hide the
        // badge.
        if (num > 0) {
            trolley_num.setVisibility(View.VISIBLE);
            if (num > 99) {
                trolley_num.setText("99+");
            } else {
                trolley_num.setText(String.valueOf(num));
            }
        } else {
            trolley_num.setVisibility(View.GONE);
        }
    }

    /**
     * 加入购物车
     */
    private void addTrolleyInfo(String productID, String goodsID, int goodsnum) {
        // Posts the quantity with product and goods ids; on success it broadcasts a refresh action
        // and shows a toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ProductID", productID);
            jsonObject.put("GoodsID", goodsID);
            jsonObject.put("GoodsNum", goodsnum);
            jsonObject.put("SupplyOrganID", SupplyOrganID);
            // Seller and business organisation come from the loaded entity, while SupplyOrganID
            // still comes from the intent.
            jsonObject.put("SellerID", goodsDetailEntity.SellerID);
            jsonObject.put("BusiOrgId", goodsDetailEntity.BusiOrgId);
            String json = jsonObject.toString();
            new AsyncHttpUtils().request(json, "AddCart", ApiConstants.ADD_CART_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        if (content != null) {
                            JSONObject jsonObject1 = new JSONObject(content);
                            // getString throws when "Message" is missing, which skips both toasts
                            // and lands in the catch.
                            jsonObject1.getString("Message");
                            // Only a Code equal to "0000" counts as success; a null body hides the
                            // dialog and shows nothing.
                            if (jsonObject1.getString("Code").equals("0000")) {
                                sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                                showToast("加入购物车成功");
                            } else {
                                showToast("数据错误");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the cart badge from the count broadcast; other actions are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.elvelin.vip.ACTION_TROLLEY_COUNT")) {

                // A broadcast without a count extra is read as 0, which hides the badge.
                int cartCount = intent.getIntExtra("count", 0);
                setTrolleyLabel(cartCount);
            }
        }
    };

    /**
     * Requests addresses for the business organisation and shows only the first one in the address
     * line.
     */
    private void getAddress() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BusiOrgId", BusiOrgId);
            new AsyncHttpUtils().request(jsonObject.toString(), "GetAddress", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Hides the shared loading dialog whether or not the detail reply has
                        // arrived.
                        hideProgressDialog();
                        SubmitOrderAdressResponse submitOrderAdressResponse = JsonUtils.fromJson(content, SubmitOrderAdressResponse.class);
                        // A missing reply, missing data or an empty address list all give the same
                        // error toast.
                        if (submitOrderAdressResponse == null || submitOrderAdressResponse.Data == null || submitOrderAdressResponse.Data.size() == 0) {
                            showToast(R.string.data_error);
                        } else {
                            if (submitOrderAdressResponse.Data != null && submitOrderAdressResponse.Data.size() != 0) {
                                // Only the first address is shown. Province, city, area and street
                                // are joined with no separator; a missing part adds nothing.
                                goods_addresstxt.setText(StringUtils.defaultIfEmpty(submitOrderAdressResponse.Data.get(0).ProvinceName, "") + StringUtils.defaultIfEmpty(submitOrderAdressResponse.Data.get(0).CityName, "")
                                        + StringUtils.defaultIfEmpty(submitOrderAdressResponse.Data.get(0).AreaName, "") + StringUtils.defaultIfEmpty(submitOrderAdressResponse.Data.get(0).Address, ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
