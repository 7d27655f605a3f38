/*
 * Runs the invoice management hub screen: four tabs each open a separate invoice activity, and a
 * notice view shows only while the app-wide protocol list is non-empty. onCreate wires the tab
 * clicks, asks the global view model to load protocols and observes the result. onDestroy clears
 * that shared LiveData so the next screen that observes it starts without this screen's list.
 */
package com.elvelin.framework.in24;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrdersListActivity;
import com.elvelin.framework.in24.invoice_limit.InvoiceLimitActivity;
import com.elvelin.framework.in24.invoive_list.InvoiceListActivity;
import com.elvelin.framework.ui23.invoice_manage.InvoiceInfoManageActivity;
import com.elvelin.vip.R;

import java.util.List;

public class InvoiceManageActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Dispatches on the view ID; a click from any view other than the four tabs does nothing.
        switch (v.getId()) {
            case R.id.tab1: {
                startActivity(new Intent(this, InvoiceListActivity.class));
            }
            break;
            case R.id.tab2: {
                startActivity(new Intent(this, InvoiceInfoManageActivity.class));
            }
            break;
            case R.id.tab3: {
                startActivity(new Intent(this, HongZiNoticeOrdersListActivity.class));
            }
            break;
            case R.id.tab4: {
                startActivity(new Intent(this, InvoiceLimitActivity.class));
            }
            break;
        }
    }

    private View notice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_manage_all_activity);
        findViewById(R.id.tab1).setOnClickListener(this);
        findViewById(R.id.tab2).setOnClickListener(this);
        findViewById(R.id.tab3).setOnClickListener(this);
        findViewById(R.id.tab4).setOnClickListener(this);
        notice=findViewById(R.id.notice);
        // This view model is the global instance from App, not one scoped to this activity, so its
        // protocol list outlives the screen.
        CommonViewModel commonViewModel = App.getInstance().getGlobalData();
        commonViewModel.loadProtocals();
        (commonViewModel.protocals).observe(this, new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> protocals) {
                // The notice shows only for a non-null, non-empty list; the null written in
                // onDestroy hides it.
                notice.setVisibility(protocals!=null&&protocals.size()>0 ? View.VISIBLE :View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // LiveData hands its latest value to each new observer, so the value is reset to null
        // before super.onDestroy. Without the reset, a later screen would first receive this
        // screen's old protocol list.
        App.getInstance().getGlobalData().protocals.setValue(null);
        super.onDestroy();
    }
}
