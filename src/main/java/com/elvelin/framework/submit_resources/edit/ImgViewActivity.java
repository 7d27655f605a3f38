/*
 * Full-screen pager for a list of local/remote image URL pairs. It opens at a given index, and its
 * title shows the page number out of the total. start packs the list and index into the intent,
 * and onCreate reads them back. onCreate closes the activity at once on a missing or empty list
 * and otherwise builds one drawee view per page on demand.
 */
package com.elvelin.framework.submit_resources.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImgViewActivity extends AppCompatActivity {
    TitleBar titleBar;

    public static void start(Context context, ArrayList<Image.LocalRemoteUrl> data, int pos){
        context.startActivity(new Intent(context, ImgViewActivity.class).putExtra("data", data).putExtra("pos", pos));
    }

    ArrayList<Image.LocalRemoteUrl> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list travels as a Serializable extra, which is why LocalRemoteUrl implements
        // Serializable.
        data = (ArrayList<Image.LocalRemoteUrl>) getIntent().getSerializableExtra("data");
        // Returns before setContentView, so titleBar and the pager are never set up when there is
        // nothing to show.
        if(data == null || data.size() == 0){
            finish();
            return;
        }
        setContentView(R.layout.activity_resource_img_view);
        titleBar = findViewById(R.id.titleBar);
        int pos = getIntent().getIntExtra("pos", 0);
        ViewPager pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Image.LocalRemoteUrl url = data.get(position);
                SimpleDraweeView img = new SimpleDraweeView(ImgViewActivity.this);
                img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                // A local path wins when present; the remote URL is used only when local is null.
                img.setImageURI(url.local == null ? url.remote : url.local);
                // Each page's view serves as its own key object, which fits isViewFromObject's
                // identity check and lets destroyItem cast and remove it.
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The title is set directly because setCurrentItem fires onPageSelected only on a real
        // page change; with pos 0 no callback would come.
        updateTitle(pos);
        pager.setCurrentItem(pos);
    }

    private void updateTitle(int position){
        // Positions are zero-based, so page 0 of 3 reads "(1/3)".
        titleBar.setTitle("查看图片(" + (position + 1) + "/" + data.size() + ")");
    }
}
