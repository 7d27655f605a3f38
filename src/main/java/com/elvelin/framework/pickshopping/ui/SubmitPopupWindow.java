/*
 * Full-screen popup that collects a count. Cancel only dismisses, while confirm with non-blank
 * input parses the text as an integer, hands it to the listener and dismisses.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.vip.R;

/**
 * 提交数量弹窗
 */
public class SubmitPopupWindow extends PopupWindow {

    public SubmitPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_count, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the EditText can take focus and receive typed input.
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText countInput = contentView.findViewById(R.id.count);
        TextView close = contentView.findViewById(R.id.cancel);
        TextView update = contentView.findViewById(R.id.confirm);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitPopupWindow.this.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input returns without dismissing, so the popup stays
                // open.
                if (TextUtils.isEmpty(countInput.getText().toString().trim())) {
                    return;
                }
                // With no listener set, confirm still dismisses without reporting the count.
                if (onUpdateListener != null) {
                    // The popup knows no row: the indexes go as 0, and the input as the view.
                    int count = 0;
                    try {
                        // "12" gives 12, while text that is not an int, such as "abc" or a number
                        // beyond int range, leaves count at 0.
                        count = Integer.parseInt(countInput.getText().toString().trim());
                    } catch (Exception e) {
                    }
                    onUpdateListener.onUpdate(0, 0, countInput, count);
                }
                SubmitPopupWindow.this.dismiss();
            }
        });
    }

    private OnUpdateListener onUpdateListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnUpdateListener {

        /**
         * Receives the two indexes, the view holding the entered text and the parsed count.
         */
        void onUpdate(int index1, int index2, TextView view, int count);
    }
}
