/*
 * Shows the outcome of an order payment or a recharge from the extras written by start. Success
 * chooses the icon, message, info text and the main button's label and action; orderType "2" marks
 * a recharge. On success the main button opens the recharge records with the passed entity, or the
 * order detail for the order number, and then closes this screen; on failure it only closes. The
 * second button jumps to the home tab.
 */
package com.elvelin.framework.ui22.order.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.ui22.charge.ChargeRecordsActivity;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;
import com.elvelin.vip.R;

public class PayResultActivity extends AppCompatActivity {
    /**
     * The entity is read back with getSerializableExtra, so it travels in the intent as a
     * Serializable.
     */
    public static void start(Context context, String orderType, String orderNo, RechargetOrderListEntity e, boolean success) {
        context.startActivity(
                new Intent(context, PayResultActivity.class)
                        .putExtra("orderType", orderType)
                        .putExtra("orderNo", orderNo)
                        .putExtra("chargeEntity", e)
                        .putExtra("success", success));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);
        // Only the exact string "2" counts as a recharge; any other or missing type is treated as
        // an order payment.
        final boolean isRecharge = "2".equals(getIntent().getStringExtra("orderType"));
        // A missing success extra defaults to true, so the success screen is shown.
        final boolean success = getIntent().getBooleanExtra("success", true);

        ((ImageView) findViewById(R.id.img)).setImageResource(success ? R.drawable.cash_success : R.drawable.cash_failed);
        ((TextView) findViewById(R.id.message)).setText(success ? R.string.pay_success : R.string.pay_fail);
        ((TextView) findViewById(R.id.info)).setText(success ? (isRecharge ?"预计20分钟内到账，您可在充值记录中查看":"您的订单已接收，请耐心等待") : isRecharge ? "充值失败，请重新充值" : "订单支付出现异常");
        TextView action0 = (TextView) findViewById(R.id.action0);
        action0.setText(success ? (isRecharge ? "查看充值记录" : "查看订单") : (isRecharge ? "重新充值" : "重新支付"));
        action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (success) {
                    if (isRecharge) {
                        ChargeRecordsActivity.start(PayResultActivity.this, (RechargetOrderListEntity) PayResultActivity.this.getIntent().getSerializableExtra("chargeEntity"));
                    } else {
                        startActivity(new Intent(PayResultActivity.this, OrderDetailActivity.class).putExtra("OrderId", PayResultActivity.this.getIntent().getStringExtra("orderNo")));
                    }
                }
                // Runs in both branches, so on failure the button only closes this screen.
                finish();
            }
        });
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this activity in place rather than finishing it.
                BootMainActivity.toTab(PayResultActivity.this, "home");
            }
        });
    }
}
