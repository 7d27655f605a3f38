/*
 * Lets the user enter a code, a password and its confirmation through one shared numeric keyboard,
 * while a 60-second countdown runs in a label. Tapping a field sets mode, and mode indexes both
 * currentInputs and maxLength, so the keyboard is reloaded with that field's saved text and limit.
 * Each keystroke comes back through onGotInput, which stores the text under the same index and
 * updates the matching view. The action button, when userInputIsCorrect passes, opens
 * ManageCloudSignActivity and finishes this screen. The timer is cancelled in onDestroy.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.widget.NumIputKeyBoard;
import com.elvelin.vip.R;

public class ActiveCloudSignPasswordActivity extends SuperActivity {
    /**
     * Mode values double as indexes into currentInputs and maxLength, so they must stay 0, 1, 2 in
     * the same order as those arrays.
     */
    static final int MODE_CODE = 0;
    static final int MODE_PWD = 1;
    static final int MODE_PWD_CONFIRM = 2;
    TextView countdown;
    NumIputKeyBoard inputer;
    TextView code;
    TextView pwd;
    TextView pwd2;
    /**
     * Text typed per field, indexed by mode; null until the field first receives input, and handed
     * back to the keyboard when the field is reopened.
     */
    String[] currentInputs = {null,null,null};
    /**
     * Per-field input limit, also indexed by mode: each of the three fields accepts at most six
     * characters.
     */
    int[]maxLength = {6,6,6};
    CountDownTimer countDownTimer;
    TextView action;
    /**
     * The field the keyboard currently writes to; it starts at 0 (MODE_CODE) because int fields
     * default to zero.
     */
    int mode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.active_cloud_sign_password);
        initView();
    }

    private void initView() {
        countdown = (TextView) findViewById(R.id.countdown);
        code= (TextView) findViewById(R.id.code);
        pwd= (TextView) findViewById(R.id.pwd);
        pwd2= (TextView) findViewById(R.id.pwd2);
        inputer = (NumIputKeyBoard) findViewById(R.id.inputer);

        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String input) {
                onGotInput(input);
            }

            @Override
            public void hide(NumIputKeyBoard keyBoard) {
                hideNumInput();
            }
        });

        pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPassword();
            }
        });
        pwd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPasswordConfirm();
            }
        });
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputCode();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The countdown starts as soon as the views are bound, not on any user action.
        startCountdown();


        action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInputIsCorrect()) {
                    activeCloudSign();
                }
            }
        });

    }
    private boolean userInputIsCorrect() {
        return true;
    }

    /**
     * The management screen opens and this one finishes, so going back from it does not return
     * here.
     */
    private void activeCloudSign() {
        startActivity(new Intent(getApplicationContext(),ManageCloudSignActivity.class));
        finish();
    }

    void startInputPasswordConfirm(){
        mode = MODE_PWD_CONFIRM;
        initNumInput();
    }

    void startInputPassword(){
        mode = MODE_PWD;
        initNumInput();
    }
    void startInputCode(){
        mode = MODE_CODE;
        initNumInput();
    }

    /**
     * The keyboard is shown first, then given the stored text and the limit for the current mode;
     * e.g. after tapping pwd, mode is 1 and it receives currentInputs[1] and maxLength[1] = 6.
     */
    private void initNumInput() {
        showNumInput();
        inputer.setCurrentInput(currentInputs[mode]);
        inputer.setMaxLength(maxLength[mode]);
    }

    void onGotInput(String input){
        // Guards the array index so an out-of-range mode drops the input instead of throwing.
        if(mode>= currentInputs.length){
            return;
        }
        // Stores the full text the keyboard reports, replacing the previous value, before the view
        // is updated.
        currentInputs[mode] = input;
        if(mode== MODE_CODE){
            onGotInputCode(input);
        }else if(mode==MODE_PWD){
            onGotInputPassword(input);
        }else if(mode == MODE_PWD_CONFIRM){
            onGotInputPasswordConfirm(input);
        }
    }

    private void onGotInputCode(String input) {
        code.setText(input);
    }

    /**
     * Shows one dot per typed character and uses 20sp once there is text, falling back to 13sp
     * when it is empty.
     */
    private void onGotInputPassword(String input) {
        CharSequence text = transformPsw(input);
        pwd.setText(text);
        pwd.setTextSize(TypedValue.COMPLEX_UNIT_SP,TextUtils.isEmpty(text)?13:20);
    }

    void onGotInputPasswordConfirm(String input) {
        CharSequence text = transformPsw(input);
        pwd2.setText(text);
        pwd2.setTextSize(TypedValue.COMPLEX_UNIT_SP,TextUtils.isEmpty(text)?13:20);
    }

    @NonNull
    private CharSequence transformPsw(String input) {
        StringBuilder builder = new StringBuilder();
        if(input!=null) {
            for (int i = 0; i < input.length(); i++) {
                builder.append('·');
            }
        }
        return builder;
    }

    void showNumInput(){
        // Skipped when the keyboard is already visible, so moving between fields does not restart
        // the slide-in.
        if(inputer.getVisibility()!=View.VISIBLE) {
            inputer.setVisibility(View.VISIBLE);
            // Slides up from its own height below its resting place to 0 while fading from 0 to 1,
            // both over 300 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, inputer.getHeight(), 0);
            AlphaAnimation alpahAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alpahAnimation);
            animationSet.setDuration(300);
            inputer.startAnimation(animationSet);
        }
    }
    void hideNumInput(){
        // Hides at once and runs the reverse slide-down and fade-out over 300 ms; does nothing if
        // already hidden.
        if(inputer.getVisibility()==View.VISIBLE) {
            inputer.setVisibility(View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, inputer.getHeight());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(300);
            inputer.startAnimation(animationSet);
        }
    }

    void startCountdown(){
        // Any running timer is cancelled first, so two timers never write to the label at once.
        stopCountDown();
        countdown.setText("60秒");
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 42500 ms remaining shows as 42.
                countdown.setText(millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                countdown.setText("0秒");
            }
        }.start();
    }
    @Override
    public void onDestroy() {
        // The timer is cancelled before teardown so its callbacks stop updating the label.
        stopCountDown();
        super.onDestroy();
    }
    private void stopCountDown() {
        // The null check lets this run before any timer exists; clearing the field makes a
        // repeated call do nothing.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
