/*
 * Dialog fragment with a title, one text field and confirm/cancel buttons. newInstance packs the
 * texts, the input type and an opaque extra into the arguments, and onViewCreated reads them back
 * to fill the views. Confirm hands the entered text and the extra to a Listener, which decides
 * whether the dialog closes.
 */
package com.elvelin.framework.ui22.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvelin.vip.R;

import java.io.Serializable;

public class InputDialog extends DialogFragment {

    /**
     * A listener set through setListener takes priority; onAttach fills this field from the host
     * activity or parent fragment only while it is still null.
     */
    public Listener listener;

    public EditText inputEditText;

    /**
     * inputTypeFlag is passed straight to EditText.setInputType, so it takes InputType bit flags.
     */
    public static InputDialog newInstance(String title, String content, int inputTypeFlag, String confirmS, String cancelS, Serializable extra) {
        Bundle args0 = new Bundle();
        args0.putString("title", title);
        args0.putInt("inputType", inputTypeFlag);
        args0.putString("content", content);
        args0.putString("confirmS", confirmS);
        args0.putString("cancelS", cancelS);
        args0.putSerializable("extra", extra);

        InputDialog result = new InputDialog();
        result.setArguments(args0);

        return result;
    }

    public InputDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A listener kept only in this field is lost when the framework recreates the fragment.
        // Implementing Listener on the host lets this fallback restore it.
        if (listener == null) {
            if (context instanceof Listener) {
                listener = (Listener) context;
            } else if (getParentFragment() instanceof Listener) {
                listener = (Listener) getParentFragment();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = view.findViewById(R.id.title);
        title.setText(getArguments().getString("title"));

        inputEditText = view.findViewById(R.id.content);
        inputEditText.setInputType(getArguments().getInt("inputType"));
        inputEditText.setText(getArguments().getString("content"));
        // Places the cursor after the prefilled text.
        inputEditText.setSelection(inputEditText.getText().toString().length());
        // The keyboard is requested 500 ms later rather than during view creation. The
        // null-context check skips it if the fragment was detached in the meantime.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null)
                    return;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEditText, 0);
            }
        }, 500);

        TextView btn = view.findViewById(R.id.confirm);
        btn.setText(getArguments().getString("confirmS"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener returns true to close the dialog; false keeps it open, for example
                // so the input can be corrected. With no listener the button does nothing.
                if (listener != null)
                    if (listener.onConfirm(inputEditText.getText().toString(), getArguments().getSerializable("extra")))
                        dismiss();
            }
        });

        btn = view.findViewById(R.id.cancel);
        btn.setText(getArguments().getString("cancelS"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface Listener {
        boolean onConfirm(String value, Serializable extra);
    }
}
