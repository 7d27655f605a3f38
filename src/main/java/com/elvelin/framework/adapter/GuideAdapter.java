/*
 * Feeds a ViewPager with one full-size, center-cropped ImageView for each drawable id that callers
 * add through getList. Pages are created in instantiateItem and removed in destroyItem, and each
 * page's key object is the view itself. Only the last page reacts to taps. A tap stores the
 * "guide" flag as true, starts WXEntryActivity with the hosting activity's class name as the
 * intent action, and then finishes that activity.
 */
package com.elvelin.framework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.vip.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：每页一张图；点最后一页记下已看过引导（"guide"），进入登录页并关闭引导。
 */
public class GuideAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * Drawable ids, one per page, in page order. Callers fill this list in place through getList,
     * and the pager sees a change only after notifyDataSetChanged on this adapter.
     */
    private final List<Integer> list = new ArrayList<>();

    public GuideAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<Integer> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page object, so an identity check is
        // enough to match a view to its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(list.get(position));
        // With three images, only position 2 gets the listener. With a single image, that one page
        // is also the exit page.
        if (position == list.size() - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.getInstance().put("guide", true);
                    // The action carries the guide activity's class name, so the started activity
                    // can see where it was opened from.
                    activity.startActivity(new Intent(activity, WXEntryActivity.class).setAction(activity.getClass().getName()));
                    activity.finish();
                }
            });
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
