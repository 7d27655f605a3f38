/*
 * Title bar that inflates a layout with a back button and a title into itself. It reads optional
 * XML attributes for back visibility, title text and a white variant, and by default finishes the
 * hosting activity on back. Subclasses swap the layout by overriding getLayoutResId and look up
 * extra views by overriding initView; both run from the constructor.
 */
package com.elvelin.framework.ui22.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.elvelin.vip.R;

public class TitleBar extends FrameLayout {

    private ImageView close;
    protected TextView title;

    public TitleBar(@NonNull Context context) {
        super(context);

        initView(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * Runs inside the superclass constructor chain, before subclass field initializers. Subclass
     * fields set here must therefore have no initializer, or the initializer would overwrite them.
     */
    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);

        close = findViewById(R.id.close);
        title = findViewById(R.id.title);


        // Without attrs, as when built in code, visibility, icon and title color stay as the
        // layout defines them.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
            try {
                // Attribute index 0 controls the back button (shown by default), 1 supplies the
                // title, and 2 switches the icon and title color to the white variants (off by
                // default).
                final boolean backVisible = a.getBoolean(0, true);
                final boolean white = a.getBoolean(2, false);
                if (backVisible) {
                    close.setVisibility(VISIBLE);
                    close.setImageResource(white ? R.drawable.ic_menu_back : R.drawable.ic_menu_back_b);
                } else close.setVisibility(GONE);
                title.setText(a.getString(1));
                title.setTextColor(ContextCompat.getColor(context, white ? R.color.white : R.color.black_custom));
            } finally {
                a.recycle();
            }
        }

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setBackListener(OnClickListener backListener) {
        close.setOnClickListener(backListener);
    }

    public void setBackVisible(boolean visible) {
        close.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitleAutosize(){
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.title, 1);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public int getLayoutResId(){
        return R.layout.title_bar;
    }
}
