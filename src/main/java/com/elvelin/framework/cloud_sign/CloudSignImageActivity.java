/*
 * Shows a grid of seal images for the msspID passed in the launch intent; tapping a cell opens
 * CloundSignImageDialog with that cell's name and image URL. initData picks the source by the
 * stored user type. For any type other than "12" it asks the cloud signing agent for enterprise
 * seals, turns every returned image into a name/URL pair and reports failures in an error dialog.
 * For "12" it sends a GetGuarantorSealReq and shows at most one pair. initView must run first
 * because it creates the adapter that both paths fill.
 */
package com.elvelin.framework.cloud_sign;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.GetGuarantorSealReq;
import com.elvelin.framework.cloud_sign.Bean.GetGuarantorSealRes;
import cloudsign.CloudSignAgentProvider;
import cloudsign.CloudSignAgentResult;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class CloudSignImageActivity extends SuperActivity {

    private String msspID;

    private GridView lv;
    private SignImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(getContentViewResId());
        // Read before initData, which passes it to both request paths; a missing extra leaves it
        // null.
        msspID=getIntent().getStringExtra("msspID");

        initView();
        initData();
    }

    protected void initView() {
        lv = (GridView) findViewById(R.id.gridView);
        adapter = new SignImageAdapter();
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Pair<String, String> item = adapter.getItem(i);
                // Pair.first is the display name and second the image URL, matching how both
                // initData paths build their lists.
                CloundSignImageDialog.create(item.first, item.second).show(getSupportFragmentManager(), "");
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {

        // Comparing from the literal side tolerates a null user type, which then takes the agent
        // path.
        if(!"12".equals(ActivityUtils.getUserType())) {
            CloudSignAgentProvider.getAgent(this).enterpriseSeal(msspID, new ICloudSignAgent.Callback() {
                @Override
                public void onResult(CloudSignResult res) {
                    // The result is cast to CloudSignAgentResult and its payload to
                    // EnterpriseResultInfo; any other type would throw ClassCastException.
                    CloudSignAgentResult dataRes = (CloudSignAgentResult) res;
                    if (dataRes.isSuccess()) {
                        EnterpriseResultInfo info = (EnterpriseResultInfo) dataRes.result;
                        List<EnterPriseImage> value = info.getValue();
                        // A null image list leaves the grid untouched; an empty list is still
                        // passed to the adapter.
                        if (value != null) {
                            List<Pair> data = new ArrayList<>(value.size());
                            for (EnterPriseImage image : value) {
                                data.add(new Pair<>(image.getName(), image.getImgurl()));
                            }
                            adapter.setData(data);
                        }
                    } else {
                        CloudSignErrors.showErrorDialog(CloudSignImageActivity.this, dataRes.errMsg);
                    }
                }
            });
        }else {
            RequestSender.send(new GetGuarantorSealReq(msspID)).observe(this, new ApiCallbacks.ResponseCallback<GetGuarantorSealRes>() {
                @Override
                public void onResponse(@NonNull GetGuarantorSealRes msg) {
                    // A missing body or an empty seal image leaves the grid as it is and shows the
                    // user nothing.
                    if(msg.Data==null||StringUtils.isEmpty(msg.Data.sealImg))return;
                    List<Pair> list = new ArrayList<>(1);
                    list.add(new Pair<String, String>(msg.Data.userName,msg.Data.sealImg));
                    adapter.setData(list);
                }
            });
        }
    }

    /**
     * A subclass can return another layout, but it must still contain gridView and close.
     */
    protected int getContentViewResId() {
        return R.layout.cloud_sign_image;
    }
}
