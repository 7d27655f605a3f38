/*
 * Gives a bottom dialog's root view a white background whose two top corners are rounded by 13dp
 * while the bottom corners stay square.
 */
package com.elvelin.framework.ui22.widget;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;

import utils.ListUtils;

/**
 * 通用的BottomDialogFragment
 */
public class RoundedCornerFragment extends BaseBottomDialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PaintDrawable background = new PaintDrawable(Color.WHITE);
        float radius = ListUtils.dp2px(getContext(),13);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners get the radius.
        background.setCornerRadii(new float[]{radius, radius , radius, radius, 0, 0, 0, 0});
        view.setBackground(background);
    }
}
