/*
 * Builds its whole layout in code: a 40dp hide bar on top, then one row per entry of KEYS, each
 * key an equal-weight 52dp cell. The typed text lives in a StringBuilder that only onKey, clear
 * and setCurrentInput change. setMaxLength caps appends. Every accepted key press hands the full
 * new text to onInput, not the single key, so the listener can show it as it stands.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An in-app number pad. Each key edits the current input (digits and ".", up to maxLength
 * characters; "删除" removes the last one) and reports the whole input to the listener. When
 * hidable, a "完成" bar asks the listener to hide the pad.
 */
public class NumIputKeyBoard extends LinearLayout {

    /**
     * onInput gets the whole text after each change; hide is called only from the 完成 bar, with
     * this pad, and the listener decides how to hide it.
     */
    public interface OnInputListener {
        void onInput(String input);

        void hide(NumIputKeyBoard keyBoard);
    }

    private static final String DELETE = "删除";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {".", "0", DELETE},
    };

    private OnInputListener listener;
    private StringBuilder current = new StringBuilder();
    /**
     * Integer.MAX_VALUE means no cap until setMaxLength is called.
     */
    private int maxLength = Integer.MAX_VALUE;
    private final TextView hideBar;

    public NumIputKeyBoard(Context context) {
        this(context, null);
    }

    public NumIputKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFD2D5DB"));
        // Turns the dp sizes below into pixels, e.g. 16dp is 48px at density 3; the int casts drop
        // any fraction.
        float density = getResources().getDisplayMetrics().density;

        hideBar = new TextView(context);
        hideBar.setText("完成");
        hideBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        hideBar.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        hideBar.setTextColor(Color.parseColor("#FF333333"));
        hideBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.hide(NumIputKeyBoard.this);
                }
            }
        });
        addView(hideBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));

        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (final String key : keys) {
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(20);
                keyView.setTextColor(Color.parseColor("#FF333333"));
                keyView.setBackgroundColor(Color.WHITE);
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                // Width 0 with weight 1 lets the three keys of a row share its width equally; the
                // 1px margins leave gaps where the grey background shows as key borders.
                LayoutParams lp = new LayoutParams(0, (int) (52 * density), 1);
                lp.setMargins(1, 1, 1, 1);
                row.addView(keyView, lp);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Delete on empty text changes nothing but still reports the empty input, while a key at
     * maxLength returns before any callback; e.g. maxLength 3 and "123": "4" is dropped silently,
     * delete reports "12".
     */
    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (current.length() > 0) {
                current.deleteCharAt(current.length() - 1);
            }
        } else if (current.length() < maxLength) {
            current.append(key);
        } else {
            return;
        }
        if (listener != null) {
            listener.onInput(current.toString());
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    /** The text the keys edit from now on; null is empty. */
    public void setCurrentInput(String input) {
        // Replaces the text without calling the listener, so the caller already shows this text.
        current = new StringBuilder(input == null ? "" : input);
    }

    /**
     * Checked only on append: a value below the current length does not cut the text, it only
     * blocks further digits until deletes bring it under.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHidable(boolean hidable) {
        // GONE takes the bar's 40dp out of the layout, so the pad gets shorter.
        hideBar.setVisibility(hidable ? VISIBLE : GONE);
    }

    /**
     * Reports "" even when the text was already empty.
     */
    public void clear() {
        current.setLength(0);
        if (listener != null) {
            listener.onInput("");
        }
    }
}
