/*
 * Shows one image in a dialog that spans the screen width, with a title bar whose close action
 * dismisses it. newInstance stores the image address in the fragment arguments under "img", and
 * onViewCreated reads it back. onViewCreated also makes the window background transparent and
 * wires the title bar. The image load is posted so that it runs after layout.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PicDialogFragment extends DialogFragment {

    /**
     * The address travels in the arguments rather than a field because fragment arguments are
     * restored when the system recreates the fragment.
     */
    public static PicDialogFragment newInstance(String img) {
        Bundle args = new Bundle();
        args.putString("img", img);
        PicDialogFragment fragment = new PicDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pic_dialog, container, false);
    }

    /**
     * The width is set in onStart because the dialog window exists by then; only the width is
     * changed to match the parent, and the height keeps the layout's value.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window  = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window .setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("查看");
        titleBar.setListner(new TitleBar4Dialog.Listener() {

            @Override
            public void onClose() {
                dismiss();
            }
        });

        picView = view.findViewById(R.id.img);
        // Posting defers the load until picView has been laid out, so getWidth() is non-zero. The
        // width is passed for both target dimensions, so a square decode size is requested.
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageUtil.loadImage(picView, getArguments().getString("img"), picView.getWidth(), picView.getWidth());
            }
        });

    }

    public SimpleDraweeView picView;
}
