/*
 * Shows a swipeable onboarding guide of four images with a row of page dots, or skips straight to
 * WXEntryActivity when the stored "guide" preference is true. onCreate runs start(), which first
 * saves the screen size to AppPreferences through init() and then picks one of the two paths. A
 * ViewPager.OnPageChangeListener keeps the dots in step with the pager: the dot for the current
 * page is disabled and all others are enabled. A runtime-permission request for five permissions
 * ends in onRequestPermissionsResult, which runs start() again only if every permission was
 * granted, and otherwise closes the screen.
 */
package com.elvelin.framework.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.adapter.GuideAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;
import com.elvelin.vip.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用引导
 */
public class GuideActivity extends SuperActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout llyt_dots;
    private ViewPager mViewPager;// 多屏
    private GuideAdapter adapter;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the request
     * made in checkPermission.
     */
    private int REQ_CODE_PERMISSION = 1;
    private int REQ_CODE_WRITE_SETTINGS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        start();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Each of the five permissions is checked on its own, so the request below asks only for
        // those still missing.
        int hasCoarsePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasCoarseLocation = hasCoarsePermission == PackageManager.PERMISSION_GRANTED;

        int hasFindPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasFindLocation = hasFindPermission == PackageManager.PERMISSION_GRANTED;

        int hasWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasWriteStorage = hasWritePermission == PackageManager.PERMISSION_GRANTED;

        int hasPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        boolean hasPhoneState = hasPhonePermission == PackageManager.PERMISSION_GRANTED;

        int hasRecordPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean isRecord = hasRecordPermission == PackageManager.PERMISSION_GRANTED;

        // With all five granted there is nothing to ask and no callback follows.
        if (hasCoarseLocation && hasFindLocation && hasWriteStorage && hasPhoneState && isRecord) {
            return;
        } else {
            List<String> need_permissions = new ArrayList<String>();
            if (!hasCoarseLocation) {
                need_permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!hasFindLocation) {
                need_permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!hasWriteStorage) {
                need_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!hasPhoneState) {
                need_permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!isRecord) {
                need_permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            // The answer arrives asynchronously in onRequestPermissionsResult with
            // REQ_CODE_PERMISSION.
            ActivityCompat.requestPermissions(this,
                    need_permissions.toArray(new String[need_permissions.size()]),
                    REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_CODE_PERMISSION) {
            // An empty result array, for example when the request is interrupted, is handled like
            // a denial and closes the activity.
            if (grantResults == null || grantResults.length == 0) {
                finish();
            } else {
                boolean isExeStart = false;
                // A single denied permission is enough to finish. For example, results {GRANTED,
                // DENIED, GRANTED} stop at index 1.
                for (int i = 0; i < grantResults.length; i++) {
                    int granType = grantResults[i];
                    if (granType != PackageManager.PERMISSION_GRANTED) {
                        isExeStart = true;
                        break;
                    }
                }
                if (isExeStart) {
                    finish();
                } else {
                    start();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestCode = REQ_CODE_PERMISSION;
    }

    /**
     * start() can run more than once, from onCreate and again after permissions are granted. Each
     * run builds a new adapter, and addDotsView clears the old dots first, so pages and dots are
     * not duplicated.
     */
    private void start() {
        init();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        mViewPager.setOnPageChangeListener(this);
        // The flag defaults to false, so the guide is shown when no value has been stored. When it
        // is true, the activity hands over and finishes, leaving nothing of this screen on the
        // back stack.
        if (AppPreferences.getInstance().getPreferences().getBoolean("guide", false)) {
            startActivity(new Intent(GuideActivity.this, WXEntryActivity.class).setAction(getClass().getName()));
            finish();
            return;
        } else {// 加载引导页
            adapter = new GuideAdapter(GuideActivity.this);
            mViewPager.setAdapter(adapter);
            List<Integer> imageList = new ArrayList<Integer>();
            imageList.add(R.drawable.yng_sp1);
            imageList.add(R.drawable.yng_sp2);
            imageList.add(R.drawable.yng_sp3);
            imageList.add(R.drawable.yng_sp4);
            // The dots are built from the same list that feeds the adapter, so there is one dot
            // for each page.
            addDotsView(imageList);
            adapter.getList().addAll(imageList);
            // Needed because the adapter's list was changed in place after setAdapter; without it
            // the pager would not see the four images.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 初始化配置
     */
    private void init() {
        // Index 0 is the width and index 1 the height. For example, 1080 and 1920 are stored as
        // "1080*1920" under "phone_wh".
        int screenWidth = SystemUtil.getScreenSize()[0];
        int screenHeight = SystemUtil.getScreenSize()[1];
        AppPreferences.getInstance().put("screenWidth", screenWidth);
        AppPreferences.getInstance().put("screenHeight", screenHeight);
        AppPreferences.getInstance().put("phone_wh", screenWidth + "*" + screenHeight);// 获得窗口分辨率
    }

    /**
     * 解析config.xml文件
     */
    private void parseXml() {
        try {
            XmlResourceParser xmlRes = getResources().getXml(R.xml.config);
            // Walks the config XML one event at a time. nextText reads a tag's text and stops on
            // its end tag, and next() then moves past it. Any parse exception is caught and
            // printed, which ends the loop and keeps values already stored.
            while (xmlRes.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlRes.getEventType() == XmlResourceParser.START_TAG) {
                    String nodeName = xmlRes.getName();
                    if (nodeName.equals("id")) {
                        String id = xmlRes.nextText();
                        AppPreferences.getInstance().put("up_sell_id", id);
                    } else if (nodeName.equals("taskid")) {
                        String id = xmlRes.nextText();
                        AppPreferences.getInstance().put("task_id", id);
                    }
                }
                xmlRes.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载点
     */
    private void addDotsView(List<Integer> imageList) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < imageList.size(); i++) {
                // Each dot starts enabled. Only the first is then disabled to mark page 0 as
                // current.
                ImageView imgDot = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                imgDot.setEnabled(true);
                llyt_dots.addView(imgDot);
            }
            // With an empty list getChildAt(0) returns null, and the resulting exception is caught
            // and printed.
            ImageView imgDot = (ImageView) llyt_dots.getChildAt(0);
            imgDot.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        try {
            // Guards against updating dots when the adapter holds no pages.
            if (adapter.getList().size() == 0) {
                return;
            }
            // Re-enables every dot, then disables only the selected one. Selecting page 2 of 4
            // leaves dots 0, 1 and 3 enabled and dot 2 disabled.
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ImageView imgDot = (ImageView) llyt_dots.getChildAt(i);
                imgDot.setEnabled(true);
            }
            ImageView imgDot = (ImageView) llyt_dots.getChildAt(arg0);
            imgDot.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
