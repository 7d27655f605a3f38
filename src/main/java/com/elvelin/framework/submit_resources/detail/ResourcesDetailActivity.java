/*
 * Shows the details of one submitted resource order. `start()` puts the order id into the intent,
 * and `onCreate` reads it back and requests the order detail from the web service. On success it
 * fills the labelled text views with type, order number, submit time, optional audit time and
 * state. The close button finishes the activity.
 */
package com.elvelin.framework.submit_resources.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.vip.R;

public class ResourcesDetailActivity extends AppCompatActivity {
    /**
     * Launches the screen for one order. `orderId` travels under the "orderId" extra, which
     * `onCreate` reads back with the same key.
     */
    public static void start(Context context, String orderId) {
        context.startActivity(new Intent(context, ResourcesDetailActivity.class).putExtra("orderId", orderId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_detail);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String oid = getIntent().getStringExtra("orderId");
        // With a null or empty id no request is made, so only the layout and the working close
        // button are shown.
        if (StringUtils.isEmpty(oid)) {
            return;
        }
        // The response is observed with the activity as owner. The views below are only touched
        // from this callback.
        WebServiceClient.request(new ResourceDetailReq(oid)).observe(this, new ApiCallbacks.ResponseCallback<ResourceDetailRes>() {
            @Override
            public void onSuccess(@NonNull ResourceDetailRes data) {
                ResResource res = data.Data;
                // A successful response with no `Data` leaves the views as laid out.
                if (res == null) {
                    return;
                }
                ((TextView) findViewById(R.id.type)).setText("资料类型：" + res.CreditTypeName);
                ((TextView) findViewById(R.id.id)).setText("单据编号：" + res.OrderId);
                ((TextView) findViewById(R.id.submit)).setText("提交时间：" + res.SubmitTime);
                TextView check = (TextView) findViewById(R.id.check);
                // The audit-time row is hidden when `AuditTime` is empty, so no bare label is
                // shown.
                if (StringUtils.isEmpty(res.AuditTime)) {
                    check.setVisibility(View.GONE);
                } else {
                    check.setVisibility(View.VISIBLE);
                    check.setText("审核时间：" + res.AuditTime);
                }
                ((TextView) findViewById(R.id.state)).setText(res.OrderStateText);
            }
        });
    }
}
