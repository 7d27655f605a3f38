/*
 * A bottom-anchored dialog that collects a six-digit passcode from the on-screen NumIputKeyBoard
 * and opens ManageCloudSignActivity when the code matches. Each keyboard input arrives in
 * onGotInput, which stores the text, shows one dot per digit across the six text views and checks
 * the code once six digits are present. A mismatch shows a toast and clears the keyboard. The text
 * is kept in currentInputS so that a rebuilt view can hand it back to the keyboard.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.widget.NumIputKeyBoard;
import com.elvelin.vip.R;

public class PasswordDialog extends DialogFragment {

    /**
     * This caps the keyboard only; the trigger in onGotInput uses its own literal 6, and there are
     * six dot views.
     */
    private static final int MAX_LENGTH = 6;

    TextView textView1,textView2,textView3,textView4,textView5,textView6,action ;
    NumIputKeyBoard inputer;
    String currentInputS;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cloud_sign_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so the
        // window settings are guarded.
        if (dialog != null) {
            Window win = dialog.getWindow();
            if (win != null) {
                win.setGravity(Gravity.BOTTOM);
                // A transparent window background with full width and wrapped height at the bottom
                // leaves the layout's own background to form the panel.
                win.setBackgroundDrawable(new ColorDrawable(0));
                win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView1=view.findViewById(R.id.textView1);
        textView2=view.findViewById(R.id.textView2);
        textView3=view.findViewById(R.id.textView3);
        textView4=view.findViewById(R.id.textView4);
        textView5=view.findViewById(R.id.textView5);
        textView6=view.findViewById(R.id.textView6);

        action=view.findViewById(R.id.action);
        inputer=view.findViewById(R.id.inputer);
        // The keyboard may not hide, so the empty hide callback below has nothing to handle.
        inputer.setHidable(false);
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String s) {
                onGotInput(s);
            }

            @Override
            public void hide(NumIputKeyBoard soft_key_num) {

            }
        });

        initNumInput();

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    private void initNumInput() {
        // Hands the previously entered text back to the keyboard; it is null the first time the
        // dialog shows.
        inputer.setCurrentInput(currentInputS);
        inputer.setMaxLength(MAX_LENGTH);
    }


    void onGotInput(final String s){
        currentInputS=s;
        // Null counts as no digits; for "12", textView1 and textView2 show a dot and the other
        // four are cleared.
        String showText = s==null ? "" : s;

        textView1.setText(showText.length()>0 ? "·" : null);
        textView2.setText(showText.length()>1 ? "·" : null);
        textView3.setText(showText.length()>2 ? "·" : null);
        textView4.setText(showText.length()>3 ? "·" : null);
        textView5.setText(showText.length()>4 ? "·" : null);
        textView6.setText(showText.length()>5 ? "·" : null);


        // The check runs on every input whose length is at least six.
        if(showText.length()>=6){
           checkPasswordAndGo();
        }
    }


    private void checkPasswordAndGo() {
        // Compares against a fixed literal; on a match the dialog is dismissed before the
        // management screen starts.
        if("123456".equals(currentInputS)){
            dismiss();
            startActivity(new Intent(getContext(),ManageCloudSignActivity.class));
        }else{
            ToastUtils.show("口令不正确");
            // On a mismatch the entry is cleared so the user starts again from the first digit.
            inputer.clear();
        }
    }
}
