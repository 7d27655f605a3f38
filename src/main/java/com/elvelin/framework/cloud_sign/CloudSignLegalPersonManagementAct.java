/*
 * Shows a grid of three image tiles and runs one action for each tile: open
 * ActiveCloudSignInfoActivity in enhanced change mode, open CloudSignChangePhoneActivity, or
 * confirm and then reset signing through CloudSignApi.resetSigning. The window draws edge to edge.
 * An insets listener sets two overlay views to the status-bar height and pads the decor view by
 * the navigation-bar height. After a reset that reports true, the screen posts
 * AppEvents.cloudSignReset and sends a local broadcast with the RESET action.
 */
package com.elvelin.framework.cloud_sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.vip.R;

import broadcast.LocalBroadcastHelper;
import events.AppEvents;

import java.util.ArrayList;
import java.util.List;

public class CloudSignLegalPersonManagementAct extends SuperActivity{

    /**
     * Action of the local broadcast sent only after resetSigning reports true.
     */
    public static final String RESET = "RESET";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With decor fitting turned off, content draws under the system bars, and the insets
        // listener below has to make up the space by hand.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_legal_person_management);
        // Size the overlay views to the top inset and pad the decor view by the bottom inset
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final WindowInsetsCompat in = WindowInsetsCompat.toWindowInsetsCompat(insets);
                // The status-bar top inset becomes the height of both overlay views. For example,
                // an inset of 63px makes each view 63px tall.
                int height = in.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                {
                    View overlap = findViewById(R.id.overlap);
                    ViewGroup.LayoutParams params2 = overlap.getLayoutParams();
                    params2.height = height;
                    overlap.setLayoutParams(params2);
                }
                {
                    View overlap = findViewById(R.id.overlay_crop);
                    ViewGroup.LayoutParams params2 = overlap.getLayoutParams();
                    params2.height = height;
                    overlap.setLayoutParams(params2);
                }
                // Bottom padding equal to the navigation-bar inset keeps the grid above the
                // navigation bar.
                getWindow().getDecorView().setPaddingRelative(0, 0, 0, in.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });

        final GridView gridView = findViewById(R.id.gridView);
        // The order in which drawables are added sets the tile positions that the click listener
        // maps to actions, so reordering them needs the same change there.
        List<Integer> items = new ArrayList<>();
        items.add(R.drawable.yunqianzhang_genghuanshouquanren);
        items.add(R.drawable.yunqianzhang_xiugaishouquanrenshoujihao);
        items.add(R.drawable.yunqianzhang_chongzhiyunqianzhang);
        // The adapter is built in a posted runnable because getWidth is still 0 before layout.
        // Once it runs, each tile side is a third of the grid width, so a 1080px grid gives 360px
        // tiles.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(new CloudSignLegalPersonManagementAdapter(gridView.getWidth() / 3, items));
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 changes the authorized person, 1 changes the phone number and 2
                // resets. Any other position does nothing.
                if (position == 0) {
                    change_authorized_person();
                } else if (position == 1) {
                    change_authorized_person_phone_num();
                } else if (position == 2) {
                    reset_cloud_sign();
                }
            }
        });
    }

    private void change_authorized_person() {
        // The boolean extra inEnhancedChangeMode is passed on to ActiveCloudSignInfoActivity.
        startActivity(new Intent(getApplicationContext(), ActiveCloudSignInfoActivity.class)
            .putExtra("inEnhancedChangeMode", true));
    }

    private void change_authorized_person_phone_num() {
        startActivity(new Intent(getApplicationContext(), CloudSignChangePhoneActivity.class));
    }

    private void reset_cloud_sign() {

        // Reset only runs after the user confirms. The negative button has no listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage(R.string.reset_cloud_sign_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading string is passed to ActivityPresenter along with this
                        // activity.
                        CloudSignApi.resetSigning(new ActivityPresenter<Boolean>(CloudSignLegalPersonManagementAct.this, getString(R.string.loading)) {
                            @Override
                            public void handleData(@Nullable Boolean aBoolean) {
                                // A null or false result sends neither the event nor the
                                // broadcast.
                                if (aBoolean != null && aBoolean) {
                                    AppEvents.cloudSignReset.post(true);
                                    LocalBroadcastHelper.getInstance(CloudSignLegalPersonManagementAct.this).sendBroadcast(new Intent(RESET));
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
