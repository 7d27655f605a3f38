/*
 * Loads remote images into Fresco SimpleDraweeViews. loadImage and loadImageWithListener rewrite
 * the URL with buildResizedUrl, then buildController wraps an ImageRequest from buildImageRequest
 * in a controller that replaces the view's current one. Width and height drive both the resize
 * parameters added to the URL and Fresco's own decode resize.
 */
package com.elvelin.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import config.ApiConstants;
import com.facebook.drawee.backends.pipeline.Fresco;

public abstract class ImageUtil {

    public static void loadImage(SimpleDraweeView imageView, String url, int w, int h){
        loadImageWithListener(imageView, url, w, h, null);
    }

    public static void loadImageWithListener(SimpleDraweeView imageView, String url, int w, int h, ControllerListener listener){
        // A null url becomes "" so buildResizedUrl and Uri.parse always receive a non-null string.
        if(TextUtils.isEmpty(url))url = "";
        url = buildResizedUrl(url, w, h);
        imageView.setController(buildController(imageView, url, w, h, listener));
    }

    public static DraweeController buildController(SimpleDraweeView imageView, final String url, int w, int h, ControllerListener listener){
        // Handing Fresco the view's existing controller lets it reuse that controller instead of
        // building a new one.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(buildImageRequest(url, w, h))
                .setControllerListener(listener)
                .build();
    }

    public static ImageRequest buildImageRequest(String urlString, int w, int h){
        if(TextUtils.isEmpty(urlString))urlString = "";
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlString));
        // Decode resizing applies only when both sides are positive; otherwise the image decodes
        // at its full size.
        if(w > 0 && h > 0){
            builder.setResizeOptions(new ResizeOptions(w, h));
        }
        return builder.build();
    }

    public static String buildResizedUrl(String url, int width, int height){
        // The choice rests on the configured base URL, not on the image URL itself; when the check
        // fails, url comes back unchanged, null included.
        if((ApiConstants.baseUrl.contains("img.storefront.example"))){
            String u = null;
            if (TextUtils.isEmpty(url))
                u = "";
            else
                u = url;
            StringBuilder s = new StringBuilder(u);
            // Picks "&" when the url already has a query string, so the parameter joins it instead
            // of starting a second one.
            String sep = u.contains("?") ? "&" : "?";
            // 200 x 100 appends "?x-oss-process=image/resize,m_fill,w_200,h_100/format,webp" ("&"
            // instead of "?" if url already has a query); with one positive side only that side is sent.
            if(width > 0 && height>0){
                s.append(sep).append("x-oss-process=image/resize,m_fill,");
                String imageW = "w_"+width;
                s.append(imageW).append(",");
                String imageH = "h_"+height;
                s.append(imageH);
                s.append("/format,webp");
            }
            else if(width > 0 && height <= 0){
                s.append(sep).append("x-oss-process=image/resize,m_fill,");
                String imageW = "w_"+width;
                s.append(imageW).append("/format,webp");
            }
            else if(width <= 0 && height>0){
                s.append(sep).append("x-oss-process=image/resize,m_fill,");
                String imageH = "h_"+height;
                s.append(imageH).append("/format,webp");
            }
            // With both sides zero or negative nothing is appended and the URL is returned as it
            // came in.
            return s.toString();
        }
        return url;
    }
}
