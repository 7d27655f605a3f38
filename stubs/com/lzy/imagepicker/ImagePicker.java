// Stand-in for com.lzy.imagepicker.ImagePicker (jeasonlzy ImagePicker, not on the classpath): only the
// configuration members the old register screens call; they configure it but never launch its picker.
// Minified a(int) = setSelectLimit; b/c/d(boolean) = three of setMultiMode/setShowCamera/setCrop (undecidable).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private int selectLimit = 9;
    private boolean flagB, flagC, flagD;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public ImageLoader getImageLoader() { return imageLoader; }

    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

    public void a(int selectLimit) { this.selectLimit = selectLimit; }

    public void b(boolean value) { flagB = value; }

    public void c(boolean value) { flagC = value; }

    public void d(boolean value) { flagD = value; }

    public void setStyle(CropImageView.Style style) { this.style = style; }
}
