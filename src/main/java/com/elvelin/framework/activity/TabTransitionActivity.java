/*
 * Loads seller info, sale types and menus into the shared GlobalData, resets pendingCount to 0,
 * and then waits on the menus LiveData. A non-null menu list opens MainActivity and finishes this
 * screen, so back does not return to it.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.main.Menu;
import com.elvelin.vip.R;

import java.util.List;

public class TabTransitionActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStatusBarTrans(false);
        this.setContentView(R.layout.activity_tabtrans);

        GlobalData data = GlobalData.getInstance(getApplication());
        data.loadSellerInfo();
        data.loadSaleTypes();
        data.pendingCount.postValue(0);
        data.loadMenus();

        // Continue to the main screen once the menus have loaded
        data.menus.observe(this, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menuList) {
                // A null list is skipped and the screen keeps waiting. The observer is bound to
                // this activity's lifecycle.
                if (menuList == null)
                    return;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
