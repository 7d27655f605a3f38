/*
 * Title bar that toggles between a normal layout and a search layout. The option button switches
 * to search mode, focuses the field and opens the keyboard. The cancel button switches back,
 * clears the field and hides the keyboard. Every text change is trimmed and sent to an
 * OnKeywordListener.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.vip.R;

public class TitleBarOfSearch2 extends TitleBarWithOption implements View.OnClickListener {

    private View normalLayout;

    private View searchLayout;

    private View cancelSearch;

    private EditText searchEt;

    public TitleBarOfSearch2(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);

        normalLayout = findViewById(R.id.layout);
        searchLayout = findViewById(R.id.layout2);
        cancelSearch = findViewById(R.id.cancel);
        searchEt = findViewById(R.id.et);

        // Fires on each edit, including programmatic ones, so clearing the field on cancel reports
        // an empty keyword.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null)
                    listener.onKeyWord(s.toString().trim());
            }
        });

        // Both clicks route to onClick below. Calling setOptionListener later would replace this
        // handler and stop the switch into search mode.
        option.setOnClickListener(this);
        cancelSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity to tell the two buttons apart.
        if (v == option) {
            searchLayout.setVisibility(VISIBLE);
            normalLayout.setVisibility(GONE);
            searchEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEt, 0);
        } else if (v == cancelSearch) {
            normalLayout.setVisibility(VISIBLE);
            searchLayout.setVisibility(GONE);
            searchEt.setText(null);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
    }

    /**
     * Null until setOnKeywordListener is called; text changes before that are not reported.
     */
    OnKeywordListener listener;

    public void setOnKeywordListener(OnKeywordListener listener) {
        this.listener = listener;
    }

    /**
     * searchEt exists once the constructor has run initView, so a hint can be set right after
     * creation.
     */
    public void setSearchHint(String hint) {
        searchEt.setHint(hint);
    }

    public TitleBarOfSearch2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarOfSearch2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.title_bar_of_search2;
    }

    public interface OnKeywordListener{
        void onKeyWord(String s);
    }
}
