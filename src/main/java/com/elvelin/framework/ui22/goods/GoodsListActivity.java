/*
 * Hosts a screen that only inflates the goods_list_activity layout and adds no behaviour of its
 * own.
 */
package com.elvelin.framework.ui22.goods;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.vip.R;

public class GoodsListActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_activity);
    }
}
