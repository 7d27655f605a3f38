/*
 * Hosts one fragment chosen at runtime: the intent's "name" extra holds a fully qualified class
 * name, which is loaded by reflection and given to FragmentFactory, and the fragment it builds
 * fills a FrameLayout built in code.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import app.vip.ui.FragmentFactory;

public class FragmentContainerActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The container needs this id because the replace transaction below targets R.id.content.
        frameLayout.setId(R.id.content);
        setContentView(frameLayout);
        String name = getIntent().getStringExtra("name");
        try {
            Class clazz = Class.forName(name);
            FragmentFactory factory = new FragmentFactory(clazz);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, factory.onCreateFragment(), factory.getFragmentTag()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(e.getMessage());
            finish();
        }
    }
}
