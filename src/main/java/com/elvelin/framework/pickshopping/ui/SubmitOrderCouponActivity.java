package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.adapter.CouponAvailableAdapter;
import com.elvelin.framework.pickshopping.adapter.CouponUnAvailableAdapter;
import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.vip.R;

/**
 * The order's coupons: those it may use (one can be checked) and those it may not. Extras
 * totalPrice and coupon_id (the one in use); leaving returns the checked coupon's id as coupon_id.
 * The app asks the server for no coupons, so both lists start empty.
 */
public class SubmitOrderCouponActivity extends SuperActivity {
    CouponAvailableAdapter available;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_order_coupon_activity);
        available = new CouponAvailableAdapter(this);
        ((ListView) findViewById(R.id.coupon_available)).setAdapter(available);
        ((ListView) findViewById(R.id.coupon_unavailable)).setAdapter(new CouponUnAvailableAdapter(this));
    }

    @Override
    public void finish() {
        String couponId = getIntent().getStringExtra("coupon_id");
        for (CouponEntity coupon : available.getList()) {
            if (coupon.checked) couponId = coupon.getCouponId();
        }
        setResult(RESULT_OK, new Intent().putExtra("coupon_id", couponId));
        super.finish();
    }
}
