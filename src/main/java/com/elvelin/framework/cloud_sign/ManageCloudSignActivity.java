/*
 * Shows a grid of cloud-sign menu icons and routes taps to other screens or to a QR-code signing
 * call. onCreate reads msspID from the launching intent, builds the menu list from the user's role
 * and hands it to the grid. The same list backs both the adapter and the click listener, so
 * positions match. Window insets size two top views to the status bar and pad the bottom for the
 * navigation bar, and a local broadcast carrying FINISH closes the screen.
 */
package com.elvelin.framework.cloud_sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import cloudsign.CloudSignAgentProvider;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.in24.first_auth.FirstAuthorizationActivity;
import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationInfoActivity;
import com.elvelin.framework.ui22.cloud_sign.authorization_manage.AuthorizationManageListActivity;
import com.elvelin.framework.ui22.cloud_sign.seal_manage.SealMangeActivity;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.vip.R;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class ManageCloudSignActivity extends SuperActivity {

    /**
     * Menu entry: action is the key matched in the click switch, and iconRes is the drawable drawn
     * in the cell.
     */
    public static class MenuItem2 {
        public String action;
        public int iconRes;
        public String title;

        public MenuItem2(String action, int iconRes, String title) {
            this.action = action;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    /**
     * Any local broadcast with this action finishes the activity while the receiver is registered.
     */
    public static final String FINISH = "FinishManageCloudSignActivity";

    private IIconsManager iconsManager;
    /**
     * Read from the launching intent in onCreate and may be null, which onScan checks and
     * onSignSeal passes on as is.
     */
    private String msspID;

    /**
     * Builds the menu in display order: seal management always comes first, then the
     * role-dependent entries, then a null that renders as a more cell. Example: a role outside the
     * four listed IDs that isRoleSix also rejects gets just signSeal and the null cell, two items.
     */
    private List<MenuItem2> initData() {
        List<MenuItem2> items = new ArrayList<>();

        items.add(new MenuItem2("signSeal", R.drawable.yunqianzhang_yinzhangguanli, "签章管理"));
        String roleId = RoleUtil.getRoleId();
        if("6".equals(roleId) || "8".equals(roleId) || "13".equals(roleId) || "7".equals(roleId)) {
            items.add(new MenuItem2("scan", R.drawable.yunqianzhang_saomaqianming, "扫码签名"));
        }
        if (RoleUtil.isRoleSix()) {
            items.add(new MenuItem2("secondAuth", R.drawable.yunqianzhang_erjishouquan, "二级授权"));
            items.add(new MenuItem2("modifyAuthee", R.drawable.yunqianzhang_xiugaishouquanren, "修改授权人"));
            items.add(new MenuItem2("modifyAutheePhone", R.drawable.yunqianzhang_xiugaishouquanrenshoujihao, "修改授权人手机号"));
        }
        // The trailing null has no action: getView draws the more icon for it and the click
        // listener ignores it.
        items.add(null);

        return items;
    }

    /**
     * Binding waits for the grid's first layout pass via post, because each icon is sized to a
     * third of the grid width, which is zero before layout.
     */
    private void initView(List<MenuItem2> items) {
        final GridView gridView = findViewById(R.id.gridView);

        gridView.post(new Runnable() {

            @Override
            public void run() {
                // Example: a 1080-pixel grid gives 360-pixel square icons, and integer division
                // drops any remainder.
                int itemWidth = gridView.getWidth() / 3;

                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return items.size();
                    }

                    @Override
                    public MenuItem2 getItem(int position) {
                        return items.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        MenuItem2 item = getItem(position);
                        int iconRes;

                        if (item == null) {
                            iconRes = R.drawable.yunqianzhang_more;
                        } else {
                            iconRes = item.iconRes;
                        }

                        // Recycled cells keep their inflated layout; only the icon size and image
                        // are reset for the new position, and each cell shows just the icon.
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.mange_cloud_sign_item, parent, false);
                        }

                        ImageView ico = convertView.findViewById(R.id.ico);
                        ViewGroup.LayoutParams lp = ico.getLayoutParams();
                        lp.width = lp.height = itemWidth;
                        ico.setLayoutParams(lp);
                        ico.setImageResource(iconRes);
                        return convertView;
                    }
                });

            }
        });

        // Positions index the same items list the adapter uses, so a tap maps to the entry drawn
        // in that cell. The null entry does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem2 item = items.get(position);
                if (item != null) {
                    switch (item.action) {
                        case "secondAuth":
                            onSecondAuth();
                            break;
                        case "modifyAuthee":
                            onModifyAuthee();
                            break;
                        case "signSeal":
                            onSignSeal();
                            break;
                        case "scan":
                            onScan();
                            break;
                        case "modifyAutheePhone":
                            onModifyAutheePhone();
                            break;
                    }
                }
            }
        });
    }

    private void onModifyAuthee() {
        startActivity(new Intent(getApplicationContext(), FirstAuthorizationActivity.class));
    }

    private void onModifyAutheePhone() {
        startActivity(new Intent(getApplicationContext(), AddSubAuthorizationInfoActivity.class).putExtra("isResponsibility", true));
    }

    /**
     * QR signing needs msspID; an empty or null value stops here with a toast and no agent call.
     */
    private void onScan() {
        if (TextUtils.isEmpty(msspID)) {
            showToast("抱歉，没有msspID，无法签名");
            return;
        }

        // The callback reports success as a toast. Failures go to CloudSignErrors, which shows a
        // dialog for recognised messages and a toast for the rest.
        CloudSignAgentProvider.getAgent(this).qrSignData(msspID, new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {

                if (result.isSuccess()) {
                    showToast("二维码签名成功");
                } else {
                    CloudSignErrors.showErrorDialog(ManageCloudSignActivity.this, result.errMsg);
                }
            }
        });
    }

    private void onSecondAuth() {
        startActivity(new Intent(getApplicationContext(), AuthorizationManageListActivity.class));
    }

    /**
     * Passes msspID on unchecked, so the seal screen may receive null.
     */
    private void onSignSeal() {
        startActivity(new Intent(getApplicationContext(), SealMangeActivity.class).putExtra("msspID", msspID));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw behind the system bars; the insets listener below compensates by
        // sizing views and padding.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.cloud_sign_manage_activity);

        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets);
                // The status-bar height drives both overlap and overlay_crop, so each fills
                // exactly the strip under the bar.
                int top = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                View topOverlap = findViewById(R.id.overlap);
                ViewGroup.LayoutParams lp = topOverlap.getLayoutParams();
                lp.height = top;
                topOverlap.setLayoutParams(lp);

                View t = findViewById(R.id.overlay_crop);
                lp = t.getLayoutParams();
                lp.height = top;
                t.setLayoutParams(lp);

                // Bottom padding equal to the navigation bar height keeps content above it. The
                // insets are returned unconsumed.
                getWindow().getDecorView().setPaddingRelative(0, 0, 0, insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);

                return insets;
            }
        });

        // msspID is read here, before the grid is bound, so every click handler sees it.
        msspID = getIntent().getStringExtra("msspID");
        initView(initData());
        iconsManager = IconsManagerProvider.getIconsManager(this);

        // Registered here and unregistered in onDestroy before super, which ties the receiver to
        // the activity's lifetime.
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, new IntentFilter(FINISH));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FINISH.equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
