/*
 * Sizes a view so an image loaded by Fresco fills its width without distortion. When the final
 * image arrives, a ResizeTask sets the view's height from the image's aspect ratio and the view's
 * current width, then notifies the optional layoutListener. If the view has no width yet, the task
 * re-posts itself on the view up to three times, 500 ms apart.
 */
package com.elvelin.framework.common;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 根据图片的实际尺寸,在View宽度固定的情况下求得图片的相应高,然后将LayoutParams.height设置为该值,
 * 使图片满宽绘制且不拉伸、不变形
 */

public class ImageResizerOnWidth extends BaseControllerListener {

    public View view;
    public OnViewLayoutParmSetListener layoutListener;


    public ImageResizerOnWidth(View view) {
        this.view = view;
    }


    public interface OnViewLayoutParmSetListener{
        void onViewLayoutParmSet();
    }


    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo info = (ImageInfo) imageInfo;
        resizeToImage(id, info, animatable);
    }

    public class ResizeTask implements Runnable {

        public ImageInfo imageInfo;

        public int retryCount;

        public ResizeTask(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        @Override
        public void run() {
            int width = view.getWidth();
            if (width <= 0 && retryCount < 3) {
                view.postDelayed(this, 500);
                retryCount ++;
                return;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // An 800x600 image in a 400-pixel-wide view gives 600 / 800 * 400 = 300; after the
            // third retry the reported width is used even if it is still zero.
            lp.height = (int) (imageInfo.getHeight() * 1.0f / imageInfo.getWidth() * width);
            view.setLayoutParams(lp);

            if (layoutListener != null){
                layoutListener.onViewLayoutParmSet();
            }

        }
    }

    public void resizeToImage(String id, ImageInfo imageInfo, Animatable animatable) {
        ResizeTask resizeTask = new ResizeTask(imageInfo);
        // The first attempt runs immediately on the calling thread; id and animatable are not
        // used.
        resizeTask.run();
    }

}
