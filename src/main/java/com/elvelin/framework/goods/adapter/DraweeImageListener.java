/*
 * Fresco controller listener that, once the final image is set, gives the view the picture's
 * width-to-height ratio.
 */
package com.elvelin.framework.goods.adapter;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/** Sizes a full-width detail image to the loaded picture's aspect ratio. */
public class DraweeImageListener extends BaseControllerListener<ImageInfo> {
    private final SimpleDraweeView view;

    public DraweeImageListener(SimpleDraweeView view) {
        this.view = view;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // A null info or zero height leaves the ratio unchanged and avoids dividing by zero; the
        // float cast keeps the fraction, so 800x600 gives 1.33 rather than 1.
        if (imageInfo != null && imageInfo.getHeight() > 0) {
            view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
