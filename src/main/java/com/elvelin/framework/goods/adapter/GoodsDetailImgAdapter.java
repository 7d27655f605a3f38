package com.elvelin.framework.goods.adapter;

import android.content.Context;

/**
 * Detail images of the left (slide-up) pane: the same one-image-per-row list as the right pane's
 * GoodsDetailImgRightAdapter.
 */
public class GoodsDetailImgAdapter extends GoodsDetailImgRightAdapter {
    public GoodsDetailImgAdapter(Context context) {
        super(context);
    }
}
