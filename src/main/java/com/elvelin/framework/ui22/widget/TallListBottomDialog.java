/*
 * List bottom dialog whose window is forced to a fixed 543dp height every time it starts. Its
 * factory stores title, item list, preselected item and extra in the arguments under the keys
 * title, data, selectedData and extra.
 */
package com.elvelin.framework.ui22.widget;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

import utils.ListUtils;

/**
 * 底部弹窗。带列表。高度大
 */
public class TallListBottomDialog extends ListBottomDialog {

    /**
     * data is stored as a Serializable ArrayList; selectedItem and extra may be null and are
     * stored as null.
     */
    public static TallListBottomDialog newInstance2(@NonNull final String title, @NonNull ArrayList data, final Item selectedItem,
                                                    @Nullable final Serializable extra) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("data", data);
        bundle.putSerializable("selectedData", selectedItem);
        bundle.putSerializable("extra", extra);
        TallListBottomDialog dialog = new TallListBottomDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done after super.onStart, when the dialog's window exists, so this height overrides the
        // window's earlier attributes each time the fragment starts.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.height = ListUtils.dp2px(getContext(), 543);
        window.setAttributes(attr);
    }
}
