/*
 * A full-screen popup for editing a cart item's quantity. The EditText starts at cartInfo.Number,
 * the reduce and add buttons step it within limits, and confirm passes the new count to
 * OnUpdateListener together with the caller's position, index and TextView. The listener must be
 * set before confirm is pressed, otherwise the entered value is dropped. The window is focusable
 * so the EditText can receive keyboard input.
 */
package com.elvelin.framework.pop;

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

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.vip.R;

/**
 * 购物车 - 数量输入框弹窗
 */
public class CountPopupWindow extends PopupWindow {
    private OnUpdateListener onUpdateListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public CountPopupWindow(final Context context, final ProductCartInfoEntity cartInfo, final int position, final int index, final TextView textView) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_count, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 宽
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 高
        // Setting a non-null background lets the popup be dismissed by the back key or an outside
        // touch on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());  // 设置背景, 很魔性
        setFocusable(true);	// 设置可获取焦点
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the first, so ADJUST_RESIZE is the mode in effect and the
        // layout resizes above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView reduce = (TextView) view.findViewById(R.id.reduce);
        TextView add = (TextView) view.findViewById(R.id.add);
        final EditText countEditText = (EditText) view.findViewById(R.id.count);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        countEditText.setText(String.valueOf(cartInfo.Number));
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(countEditText.getText().toString().trim())) return;
                int count = Integer.parseInt(countEditText.getText().toString().trim());
                // The count never goes below 1: for example, 5 becomes 4, and 1 stays 1.
                if (count <= 1) return;
                countEditText.setText(String.valueOf(count - 1));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(countEditText.getText().toString().trim())) return;
                int count = Integer.parseInt(countEditText.getText().toString().trim());
                // When IsXG is 1, XGNum caps the count. With XGNum 3 and a count of 3, a toast
                // names the limit and the field stays at 3. The context must be a SuperActivity
                // for the toast call to work.
                if (cartInfo.IsXG == 1 && count + 1 > cartInfo.XGNum) {
                    ((SuperActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(cartInfo.XGNum)));
                    return;
                }
                // Counts are capped at 9999: 9998 becomes 9999, and 9999 stays 9999.
                if (count + 1 <= 9999) {
                    countEditText.setText(String.valueOf(count + 1));
                } else {
                    countEditText.setText("9999");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field neither calls the listener nor closes the popup.
                if(TextUtils.isEmpty(countEditText.getText().toString().trim())) return;

                if (onUpdateListener != null) {
                    int newCount = 0;
                    // Text that cannot be parsed leaves newCount at 0, and that 0 is still
                    // reported unless Number is already 0.
                    try {
                        newCount = Integer.parseInt(countEditText.getText().toString().trim());
                    } catch (Exception e) {
                    }
                    // An unchanged count skips the callback, but the popup is still dismissed.
                    if(newCount != cartInfo.Number){
                        onUpdateListener.onUpdate(position, index, textView, newCount);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * The position, index and textView values are passed back unchanged from the constructor, so
     * callers can find the row to update.
     */
    public interface OnUpdateListener {
        void onUpdate(int position, int index, TextView textView, int count);
    }
}
