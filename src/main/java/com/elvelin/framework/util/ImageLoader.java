/*
 * Shows URL images in Fresco views through ImageUtil, always passing 0 for width and height.
 */
package com.elvelin.framework.util;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 的 SimpleDraweeView 显示网络图片，交给 ImageUtil（不指定尺寸）。
 */
public abstract class ImageLoader {

    public static void display(SimpleDraweeView view, String url) {
        ImageUtil.loadImage(view, url, 0, 0);
    }

    public static void load(SimpleDraweeView view, String url) {
        display(view, url);
    }

    public static void load(SimpleDraweeView view, String url, ControllerListener listener) {
        // Same as display but hands the listener through, so the caller hears when the image is
        // set or loading fails.
        ImageUtil.loadImageWithListener(view, url, 0, 0, listener);
    }
}
