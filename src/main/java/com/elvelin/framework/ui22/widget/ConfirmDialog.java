/*
 * Shows a dialog with a transparent window background, an optional title, a message and two
 * buttons, all filled from strings that newInstance packs into the arguments. onAttach picks up
 * confirm and cancel callbacks from the hosting activity or, failing that, the parent fragment.
 * onViewCreated reads the arguments back and binds them to the inflated layout. Confirm hands the
 * stored extra to its callback and then closes; cancel closes by itself only when no cancel
 * callback was found.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.common.OnCancelListener;
import com.elvelin.framework.common.OnConfirmListener;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

import java.io.Serializable;

public class ConfirmDialog extends DialogFragment {

    /**
     * Set in onAttach; stays null when neither the activity nor the parent fragment implements the
     * interface, and then confirm just closes the dialog.
     */
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;

    /**
     * Values go into the arguments rather than fields so the fragment framework restores them when
     * the dialog is recreated; extra must therefore be Serializable and may be null.
     */
    public static ConfirmDialog newInstance(final String title, final String msg, final String confirmS, final String cancelS, final Serializable extra) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("confirmS", confirmS);
        bundle.putString("cancelS", cancelS);
        bundle.putSerializable("extra", extra);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked before the parent fragment, so if both implement a listener the
        // activity wins; each listener is resolved on its own, so confirm and cancel can come from
        // different hosts.
        if (context instanceof OnConfirmListener) {
            confirmListener = (OnConfirmListener) context;
        } else if (getParentFragment() instanceof OnConfirmListener) {
            confirmListener = (OnConfirmListener) getParentFragment();
        }

        if (context instanceof OnCancelListener) {
            cancelListener = (OnCancelListener) context;
        } else if (getParentFragment() instanceof OnCancelListener) {
            cancelListener = (OnCancelListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the window's default background so only what the inflated layout draws is
        // visible around the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String title = getArguments().getString("title");
        // A missing or empty title hides the title view with GONE so it takes no space, instead of
        // showing a blank line.
        if (StringUtil.isNotEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        } else {
            ((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.content)).setText(getArguments().getString("msg"));

        TextView tvConfirm = view.findViewById(R.id.confirm);
        tvConfirm.setText(getArguments().getString("confirmS"));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The extra is read from the arguments at click time, so it is whatever
                    // newInstance received, possibly null.
                    confirmListener.confirm(getArguments().getSerializable("extra"));
                }
                dismiss();
            }
        });

        TextView tvCancel = view.findViewById(R.id.cancel);
        tvCancel.setText(getArguments().getString("cancelS"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cancel listener present the dialog stays open and closing it is left to
                // that listener; without one the button simply dismisses.
                if (cancelListener == null) {
                    dismiss();
                } else {
                    cancelListener.cancel();
                }
            }
        });
    }
}
