/*
 * Compact title bar for dialogs: a bold title and a close button that reports clicks to a Listener
 * instead of acting itself, leaving dismissal to the owner.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.vip.R;

public class TitleBar4Dialog extends FrameLayout {

    /**
     * Set after construction, so it stays null while the close button is already wired.
     */
    private Listener listener;

    public TitleBar4Dialog(@NonNull Context context) {
        super(context);

        initView();
    }

    public TitleBar4Dialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TitleBar4Dialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private View close;
    private TextView title;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar2, this, true);

        close = findViewById(R.id.close);
        title = findViewById(R.id.title);
        // Fake bold renders the title bold through the paint, independent of the typeface set in
        // the layout.
        title.getPaint().setFakeBoldText(true);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close clicks are ignored until setListner is called.
                if (listener != null) listener.onClose();
            }
        });
    }

    public void setListner(Listener listner) {
        this.listener = listner;
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public interface Listener {
        void onClose();
    }
}
