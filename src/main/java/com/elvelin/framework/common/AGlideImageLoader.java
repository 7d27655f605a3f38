package com.elvelin.framework.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/** Shows the image picker's local files in its image views (a SimpleDraweeView loads the Uri itself). */
public class AGlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        imageView.setImageURI(Uri.fromFile(new File(path)));
    }

    @Override
    public void clearMemoryCache() {
    }
}
