/*
 * Lists help topics fetched from the help API and opens each in a web view. The list goes through
 * update, which stores it in data and rebuilds the RecyclerView adapter. The same data is saved in
 * the instance state, so a recreated activity shows it again without a new request. An account
 * deregistration entry is appended locally to each successful response and shows a notice dialog
 * instead of a page.
 */
package com.elvelin.framework.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import config.ApiConstants;

public class HelpActivity extends AppCompatActivity {
    RecyclerView rv;
    HelpData data;

    private void initData() {
        // The response passes four checks before use: unparsable content shows a data error, an
        // outer failure shows its Message, a missing Data stops silently, and an inner failure
        // shows its msg.
        AsyncHttpUtils.postRequestSafely("", "GetHelpList", ApiConstants.HELP_API_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String content, Throwable error) {
                try {
                    HelpDataRes res = (HelpDataRes) GsonUtil.fromJson(content, HelpDataRes.class);
                    if (res == null) {
                        ToastUtil.showToast(R.string.dataerr);
                        return;
                    }
                    if (!res.isSuccess()) {
                        ToastUtil.showMessage(res.Message);
                        return;
                    }
                    if (res.Data == null) {
                        return;
                    }
                    if (!res.Data.isSuccess()) {
                        ToastUtil.showMessage(res.Data.msg);
                        return;
                    }
                    if (res.Data.HelpList == null) {
                        // A missing list becomes empty, so the local entry below is still shown on
                        // its own.
                        res.Data.HelpList = new ArrayList<>(1);
                    }
                    // Account deregistration entry, handled locally by the adapter
                    final HelpDataRes.HelpItem helpItem = new HelpDataRes.HelpItem();
                    helpItem.Name = "账户注销";
                    // The "unreg" marker is matched in the adapter's click handler instead of
                    // being opened as a URL.
                    helpItem.LinkUrl = "unreg";
                    res.Data.HelpList.add(helpItem);
                    update(new HelpData(res.Data.HelpList));
                } catch (Exception ex) {
                    // Exceptions while parsing or building the list are only printed, and the list
                    // stays as it was.
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        this.rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void update(HelpData data) {
        this.data = data;
        this.updateView();
    }

    private void updateView() {
        if (this.data != null) {
            // A new adapter is set for each update rather than notifying the old one.
            rv.setAdapter(new HelpAdapter(this.data.helpItems));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        this.initView();
        // Saved data skips the request; with no saved state, or nothing saved because the request
        // had not finished, the list is fetched again.
        HelpData data = savedInstanceState == null ? null : (HelpData) savedInstanceState.getSerializable("data");
        if (data != null) {
            update(data);
        } else {
            initData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", this.data);
    }

    public static class HelpAdapter extends RecyclerView.Adapter
            <HelpViewHolder> {
        public List<HelpDataRes.HelpItem> items;

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false));
        }

        @Override
        public int getItemCount() {
            // items must not be null; HelpData built in initData always holds a list.
            return items.size();
        }

        @Override
        public void onBindViewHolder(HelpViewHolder holder, int position) {
            final HelpDataRes.HelpItem item = items.get(position);
            holder.titleView.setText(item.Name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The locally added entry shows the deregistration notice and opens no page.
                    if ("unreg".equals(item.LinkUrl)) {
                        new AlertDialog.Builder(context)
                                .setMessage("尊敬的客户您好：\n" +
                                        "        很遗憾您选择结束这段关系，您可以发送电子邮件至service@mall.example，我们会有专人为您做好最后一次服务。\n" +
                                        "        请您在邮件中告诉我您的联系方式以及相关信息，以便于后续的沟通。\n" +
                                        "顺颂商祺").setPositiveButton(R.string.confirm, null)
                                .show();
                    } else {
                        // Every other entry passes its LinkUrl to WebViewActivity under the "url"
                        // extra.
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("url", item.LinkUrl));
                    }
                }
            });
        }

        public HelpAdapter(List<HelpDataRes.HelpItem> items) {
            this.items = items;
        }
    }

    public static class HelpViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Serializable so it can go into the instance state Bundle; its items must serialize too for
     * that to succeed.
     */
    public static class HelpData implements Serializable {
        List<HelpDataRes.HelpItem> helpItems;

        public HelpData(List<HelpDataRes.HelpItem> helpItems) {
            this.helpItems = helpItems;
        }
    }
}
