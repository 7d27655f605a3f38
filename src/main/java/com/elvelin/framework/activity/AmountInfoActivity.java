/*
 * Shows a read-only summary of three money amounts and a coupon count. The values come from an
 * AmountInfo passed in the launching Intent under the "data" extra. Amounts get a yuan sign and
 * two decimals, and a close control finishes the activity.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.text.DecimalFormat;

public class AmountInfoActivity extends SuperActivity{

    /**
     * The "0.00" pattern always prints two decimal places, so 12.5 shows as "12.50" and 3 shows as
     * "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.amount_info);
        initView();
    }

    protected void initView() {
        // The extra must be present and be an AmountInfo; if it is missing, data is null and the
        // next line throws.
        AmountInfo data = (AmountInfo) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.quotation_amount)).setText("￥" +df.format(data.quotation));
        ((TextView) findViewById(R.id.discount_amount)).setText("￥" + df.format(data.discount));
        ((TextView) findViewById(R.id.balance_amount)).setText("￥" +df.format(data.balance));
        ((TextView) findViewById(R.id.coupon_count)).setText( String.valueOf(data.coupon));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Serializable so it can travel as an Intent extra; callers put it under the key "data".
     */
    static public class AmountInfo implements Serializable {
        public double quotation;
        public double discount;
        public double balance;
        public int coupon;
        public AmountInfo(double quotation, double discount, double balance, int coupon) {
            this.quotation = quotation;
            this.discount = discount;
            this.balance = balance;
            this.coupon = coupon;
        }
    }
}
