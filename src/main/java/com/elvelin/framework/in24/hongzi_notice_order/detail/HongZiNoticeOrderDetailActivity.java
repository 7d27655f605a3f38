/*
 * Shows one notice order, received as the "data" extra, as a fixed list of label/value rows in a
 * RecyclerView. onCreate builds the DetailRow list and turns the approval state into a row kind,
 * which DetailAdapter turns into a text colour. Kinds 4 and 5 become tappable links. The
 * SwipeRefreshLayout is never pulled; it only serves as the spinner behind isLoading and
 * setLoading. For a rejected order, the action view asks for confirmation, confirm launches the
 * upload screen, and an OK result from that screen is passed back before this screen finishes.
 */
package com.elvelin.framework.in24.hongzi_notice_order.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.common.OnConfirmListener;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrderState;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrdersListRes;
import com.elvelin.framework.in24.hongzi_notice_order.upload.UploadHongziNoticeOrderActivity;
import com.elvelin.framework.submit_resources.edit.Image;
import com.elvelin.framework.submit_resources.edit.ImgViewActivity;
import com.elvelin.framework.ui22.widget.ConfirmDialog;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class HongZiNoticeOrderDetailActivity extends AppCompatActivity implements LoadingOwner, OnConfirmListener {
    RecyclerView rv;
    DetailAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * The item from the list screen; it is read in onCreate and passed on unchanged to the upload
     * screen in confirm.
     */
    HongZiNoticeOrdersListRes.Item data;
    View action;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongzi_notice_order_detail_activity);

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is switched off, but the spinner is still driven through setLoading and
        // checked by isLoading.
        refreshLayout.setEnabled(false);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        // The cast expects a HongZiNoticeOrdersListRes.Item under "data"; every row below
        // dereferences it, so the screen needs that extra.
        data = (HongZiNoticeOrdersListRes.Item) getIntent().getSerializableExtra("data");

        List<DetailRow> rows = new ArrayList<>(13);
        rows.add(new DetailRow("红通单据号：", data.AGREEMENTID));
        rows.add(new DetailRow("关联协议单号：", data.ORDERID));
        rows.add(new DetailRow("主题：", data.Title));
        // THEME carries the total amount; DecimalUtil formats it and the yuan sign is prefixed.
        rows.add(new DetailRow("价税合计金额：", "¥"+ DecimalUtil.formatString(data.THEME)));
        rows.add(new DetailRow("红字发票编号：", data.REDINVOICENO));
        rows.add(new DetailRow("客户编码：", data.CLENTID));
        // Kind 0 (black) is kept for any STATE outside the three known keys; TO_CHECK becomes 1
        // (blue), HANDLED 2 (red) and REJECTED 3 (gray), as DetailAdapter.bind maps them.
        int state = 0;
        if(data.STATE.equals(HongZiNoticeOrderState.TO_CHECK.key)) {
            state = 1;
        } else if(data.STATE.equals(HongZiNoticeOrderState.HANDLED.key)) {
            state = 2;
        } else if(data.STATE.equals(HongZiNoticeOrderState.REJECTED.key)) {
            state = 3;
        }
        // The shown text is STATESTR from the server; only its colour comes from STATE.
        rows.add(new DetailRow("审批状态：", data.STATESTR, state));
        rows.add(new DetailRow("上传时间：", data.UPLOADDATE));
        rows.add(new DetailRow("审批人：", data.APPROVER));
        rows.add(new DetailRow("审批时间：", data.CHECKDATE));
        rows.add(new DetailRow("审批备注：", data.CHECKREMARKS));
        rows.add(new DetailRow("协议地址：", data.FILEURL, 4));
        rows.add(new DetailRow("附件：", data.DOWNLOADLINK, 5));

        adapter = new DetailAdapter(rows, this);
        rv.setAdapter(adapter);

        action = findViewById(R.id.action);
        // Only a REJECTED order gets the re-upload action; otherwise the view keeps the visibility
        // its layout declares.
        if (data.STATE.equals(HongZiNoticeOrderState.REJECTED.key)) {
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = "提示";
                    String content = "当前协议审批状态为【已拒绝】，是否重新上传此红通单据号"+data.AGREEMENTID+"？";
                    // The dialog gets a null tag; confirm below ignores the tag anyway.
                    ConfirmDialog.newInstance(title, content, getString(R.string.confirm), getString(R.string.cancel),
                            null).show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
                }
            });
        }
    }

    @Override
    public boolean isLoading() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Whoever drives loading through LoadingOwner also blocks the document link in DetailAdapter
     * while the spinner runs.
     */
    @Override
    public void setLoading(boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. An OK result from the upload screen becomes this
     * activity's own result and the screen closes, which lets the list's launcher reload. Any
     * other result leaves the detail open.
     */
    private ActivityResultLauncher<Intent> forOkAndFinishAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(@NonNull ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                HongZiNoticeOrderDetailActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    });

    @Override
    public void confirm(Object tag) {
        forOkAndFinishAction.launch(new Intent(this, UploadHongziNoticeOrderActivity.class).putExtra("data", data));
    }

    /**
     * The two-argument constructor leaves kind at 0, which gives plain black text.
     */
    public static class DetailRow {
        public String title, value;
        // 0-3: plain text coloured by approval state, 4: document opened via CloudSignCommonwork, 5: image attachment
        public int kind;

        public DetailRow(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public DetailRow(String title, String value, int kind) {
            this.title = title;
            this.value = value;
            this.kind = kind;
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, valueView;
        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView1);
            valueView = itemView.findViewById(R.id.textView2);
        }
    }

    public static class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {
        public List<DetailRow> rows;
        public LayoutInflater inflater;
        public HongZiNoticeOrderDetailActivity activity;
        /**
         * Resolved once in the constructor rather than on every bind.
         */
        public int blackColor, grayColor, redColor, blueColor;

        public DetailAdapter(List<DetailRow> rows, HongZiNoticeOrderDetailActivity activity) {
            this.activity = activity;
            this.rows = rows;
            inflater = activity.getLayoutInflater();
            Resources resources = activity.getResources();
            blackColor = resources.getColor(R.color.black_custom);
            redColor = resources.getColor(R.color.red);
            blueColor = resources.getColor(R.color.blue);
            grayColor = resources.getColor(R.color.gray);
        }

        /**
         * Each branch sets the text, colour and click listener, because RecyclerView reuses
         * holders. Without clearing the listener, a plain row could keep the link action of a
         * recycled kind 4 or kind 5 row.
         */
        public void bind(final DetailViewHolder holder, int position) {
            final DetailRow row = rows.get(position);
            holder.titleView.setText(row.title);
            if (row.kind != 4 && row.kind != 5) {
                holder.valueView.setText(row.value);
                holder.valueView.setOnClickListener(null);
                if (row.kind == 0) {
                    holder.valueView.setTextColor(blackColor);
                } else if (row.kind == 1) {
                    holder.valueView.setTextColor(blueColor);
                } else if (row.kind == 2) {
                    holder.valueView.setTextColor(redColor);
                } else if (row.kind == 3) {
                    holder.valueView.setTextColor(grayColor);
                }
            } else {
                holder.valueView.setText("查看");
                holder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (row.kind == 4) {
                            // Taps are ignored while the spinner runs, so no second open request
                            // is issued during loading.
                            if (activity.refreshLayout.isRefreshing())
                                return;
                            CloudSignCommonwork.showOpenPdfChoice(activity, activity, null, row.value, null, null, -1);
                        } else {
                            // Wraps the single remote URL as a one-item photo list and opens the
                            // viewer at index 0.
                            ArrayList<Image.LocalRemoteUrl> photos = new ArrayList<>(1);
                            Image.LocalRemoteUrl l = new Image.LocalRemoteUrl();
                            l.remote = row.value;
                            photos.add(l);
                            ImgViewActivity.start(holder.itemView.getContext(), photos, 0);
                        }
                    }
                });
                holder.valueView.setTextColor(blueColor);
            }
        }

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(inflater.inflate(R.layout.order_detail_activity_item5, parent, false));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, int position) {
            bind(holder, position);
        }
    }
}
