/*
 * Every public overload ends in the five-argument loadImage, which hands the URL to Glide. load
 * passes width and placeholder as 0, the three-argument loadImage and both display overloads go
 * through load or loadImage, and the width-only loadImage passes placeholder 0.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图片显示到 ImageView。
 */
public abstract class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width) {
        loadImage(context, url, imageView, width, 0);
    }

    /**
     * width 是旧接口的尺寸提示，Glide 按 ImageView 的大小取样，这里不再使用；
     * placeholder 为 0 时不设占位图
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int placeholder) {
        // A placeholder of 0 means no placeholder is set, since Android never gives 0 as a
        // resource id; for example load(context, url, view) always takes the else branch.
        if (placeholder != 0) {
            Glide.with(context).load(url).placeholder(placeholder).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void display(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void display(Context context, String url, ImageView imageView, int width, int placeholder) {
        loadImage(context, url, imageView, width, placeholder);
    }
}
