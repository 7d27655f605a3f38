/*
 * Shows the protocol text in a full-width dialog that cannot be cancelled, with its two document
 * titles bold, underlined, colored and tappable to open SimpleWebActivity. Cancel finishes the
 * host activity; confirm asks the global data to restartBoot and then dismisses.
 */
package com.elvelin.framework.boot;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elvelin.vip.R;

import config.ApiConstants;

public class ProtocolDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppDialog);
        // Back presses and outside taps don't dismiss, so only the two buttons can close the
        // dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_protocal, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart, when the dialog and its window exist; only the width changes, and the
        // height keeps the layout's value.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView tv = view.findViewById(R.id.content);
        // Spans go onto the layout's own text, so that text must contain both titles, with the
        // policy after the protocol title.
        String wholeText = tv.getText().toString();
        final String registerProtocol = getString(R.string.user_register_protocal);
        final String policy = getString(R.string.personal_info_protect_policy);

        SpannableString ss = new SpannableString(wholeText);
        int idx1 = wholeText.indexOf(registerProtocol);
        // The search starts past the first title, e.g. a protocol title at 10 with length 6 starts
        // the policy search at 16.
        int idx2 = wholeText.indexOf(policy, idx1 + registerProtocol.length());
        ss.setSpan(new StyleSpan(Typeface.BOLD), idx1, idx1 + registerProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), idx2, idx2 + policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(new UnderlineSpan(), idx1, idx1 + registerProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), idx2, idx2 + policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // updateDrawState sets the main color without calling super, so the ClickableSpan adds no
        // default link color or underline of its own.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                SimpleWebActivity.start(getContext(), registerProtocol, ApiConstants.REGISTER_PROTOCOL_URL);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.main));
            }
        }, idx1, idx1 + registerProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                SimpleWebActivity.start(getContext(), policy, "https://vip.example/WeiXin_h5/grxxbh.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.main));
            }
        }, idx2, idx2 + policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the whole activity, not just the dialog.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls restartBoot before dismissing; this is the only way to close the dialog
                // without ending the activity.
                App.getInstance().getGlobalData().restartBoot();
                dismiss();
            }
        });
    }
}
