/*
 * Shows seal images in a grid for the msspID passed in the intent. When the role id is not "12",
 * the seals come from the cloud sign agent's enterprise seal list; for role "12", they come from a
 * guarantor seal request sent to the server. Both paths turn their results into (name, Base64
 * image) pairs and hand them to Adapter, which decodes each image and loads it with Glide.
 */
package com.elvelin.framework.ui22.cloud_sign.seal_manage;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;

import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.Bean.GetGuarantorSealReq;
import com.elvelin.framework.cloud_sign.Bean.GetGuarantorSealRes;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import cloudsign.CloudSignAgentProvider;
import cloudsign.CloudSignAgentResult;

import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;

import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SealMangeActivity extends AppCompatActivity {

    private Adapter adapter;
    private GridView gridView;
    private String msspID;

    /**
     * Must run after the adapter and msspID are set, since both result paths use them.
     */
    private void initData() {
        // role "12" reads its seal from the server instead of the cloud sign agent
        if (!"12".equals(RoleUtil.getRoleId())) {
            ICloudSignAgent.Callback callback = new ICloudSignAgent.Callback() {
                @Override
                public void onResult(CloudSignResult result) {
                    CloudSignAgentResult r = (CloudSignAgentResult) result;
                    if (r.isSuccess()) {
                        // Each EnterPriseImage becomes a (name, image) pair in its original order;
                        // a null list leaves the grid unchanged.
                        List<EnterPriseImage> data = ((EnterpriseResultInfo) r.result).getValue();
                        if (data != null) {
                            List<Pair<String, String>> list = new ArrayList<>(data.size());
                            for (EnterPriseImage e : data) {
                                Pair<String, String> p = new Pair<>(e.getName(), e.getImgurl());
                                list.add(p);
                            }
                            adapter.setData(list);
                        }
                    } else {
                        // A failed agent call shows the agent's error message in a dialog and
                        // leaves the grid unchanged.
                        CloudSignErrors.showErrorDialog(SealMangeActivity.this, r.errMsg);
                    }
                }
            };
            CloudSignAgentProvider.getAgent(this).enterpriseSeal(msspID, callback);
        } else {
            RequestSender.send(new GetGuarantorSealReq(msspID), false)
                    .observe(this, new ApiCallbacks.ResponseCallback<GetGuarantorSealRes>() {
                        @Override
                        public void onResponse(GetGuarantorSealRes o) {
                            handleSeal(o);
                        }

                        public void handleSeal(GetGuarantorSealRes res) {
                            // Only a response with data and a non-empty seal image fills the grid,
                            // as a single pair of user name and image.
                            if (res.Data != null && !StringUtil.isEmpty(res.Data.sealImg)) {
                                List<Pair<String, String>> list = new ArrayList<>(1);
                                Pair<String, String> p = new Pair<>(res.Data.userName, res.Data.sealImg);
                                list.add(p);
                                adapter.setData(list);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seal_manage_activity);

        // Read before initData, because both load paths send this id.
        msspID = getIntent().getStringExtra("msspID");
        gridView = (GridView)findViewById(R.id.gridView);
        // The adapter is attached before loading starts, so a callback that arrives later always
        // has an adapter to fill.
        adapter = new Adapter();
        gridView.setAdapter(adapter);
        initData();
    }

    /**
     * Holds (name, Base64 image) pairs and shows one grid cell per pair.
     */
    public class Adapter extends BaseAdapter {
        List<Pair<String,String>> data;
        @Override
        public int getCount() {
            return ListUtils.size(data);
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the pairs carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SealViewHolder h = null;
            // A new cell is inflated only when none is recycled, and its holder is stored as the
            // view tag so that later calls reuse the same lookups.
            if(v == null){
                v = getLayoutInflater().inflate(R.layout.seal_manage_item, parent, false);
                h = new SealViewHolder(v);
                v.setTag(h);
            } else {
                h = (SealViewHolder) v.getTag();
            }
            Pair<String,String> item = getItem(position);
            h.nameText.setText(item.first);
            // the seal image is Base64, optionally prefixed with a 22-character data URI header
            RequestBuilder r = (RequestBuilder) Glide.with(v.getContext()).load(Base64.decode((item.second.startsWith("data:image")) ? item.second.substring(22) : item.second, Base64.DEFAULT)).fitCenter();
            // Glide loads the decoded bytes into the cell's image view, scaled with fitCenter.
            r.into(h.sealImage);
            return v;
        }

        /**
         * Replaces the list reference and redraws the whole grid.
         */
        public void setData(List<Pair<String,String>> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the image and name views of one grid cell; it is stored on the cell through setTag.
     */
    public static class SealViewHolder {
        public ImageView sealImage;
        public TextView nameText;

        public SealViewHolder(View view) {
            sealImage = (ImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name);
        }
    }
}
