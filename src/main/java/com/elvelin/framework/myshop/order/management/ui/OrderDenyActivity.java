/*
 * Shows the goods passed in the "data" extra and lets the user reject them for the order named by
 * the "OrderNO" extra. Pressing the action view turns each goods item into a DenyInfo and sends
 * the list with CloudSignApi.denyOrder under a loading-dialog callback. The callback treats the
 * result as a path and hands it, with the same order number, to
 * CloudSignCommonwork.downloadAndOpenPdf for signing. The back view only finishes the activity.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.ActivityProgressCallback;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.CloudSignApi;
import com.elvelin.framework.cloud_sign.SignCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.adapter.OrderManagerDenyDetailAdapter;
import com.elvelin.framework.myshop.entity.NewGoodsEntity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDenyActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarTrans(false);
        this.setContentView(R.layout.order_deny_activity);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unchecked cast of the serialized extra; if the extra is missing, the list is null and
        // the adapter receives null.
        final List<NewGoodsEntity> denyGoods = (List<NewGoodsEntity>) this.getIntent().getSerializableExtra("data");
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new OrderManagerDenyDetailAdapter(this, denyGoods));

        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a missing or empty goods list the button does nothing, so no request is
                // sent.
                if (denyGoods != null && denyGoods.size() > 0) {
                    List<DenyInfo> datas = new ArrayList<>(denyGoods.size());
                    for (NewGoodsEntity entity : denyGoods) {
                        datas.add(new DenyInfo(entity));
                    }
                    CloudSignApi.denyOrder(OrderDenyActivity.this.getIntent().getStringExtra("OrderNO"), datas, new ActivityProgressCallback(OrderDenyActivity.this, OrderDenyActivity.this.getString(R.string.loading)) {
                        @Override
                        protected void onResult(Object result) {
                            // The result must be a String; any other type throws a
                            // ClassCastException here.
                            uploadSignFile((String) result);
                        }

                        protected void uploadSignFile(String path) {
                            CloudSignCommonwork.downloadAndOpenPdf(OrderDenyActivity.this, "签收文件", path, 10,
                                    OrderDenyActivity.this.getIntent().getStringExtra("OrderNO"),
                                    null, null, 3, new SignCallback(OrderDenyActivity.this));
                        }
                    });
                }
            }
        });
    }

    /**
     * Response shape with a message, a content URL and a result flag.
     */
    public static class DenyOrderResponse extends BaseResponse {
        public Data Data;

        public static class Data implements Serializable {
            public String msg;
            public String contenturl;
            public boolean result;
        }
    }

    public static class DenyInfo implements Serializable {
        public String GoodsID;
        public int Qty;
        public int Rfmng; // 已签收

        /**
         * Qty is the ordered count and Rfmng is that count minus the returned count, e.g. 5
         * ordered with 2 returned gives Rfmng 3.
         */
        public DenyInfo(NewGoodsEntity goodsEntity) {
            this.GoodsID = goodsEntity.GoodsID;
            this.Qty = goodsEntity.GoodsNums;
            this.Rfmng = goodsEntity.GoodsNums - goodsEntity.ReturnNum;
        }
    }
}
