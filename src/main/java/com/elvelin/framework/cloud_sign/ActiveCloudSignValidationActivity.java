/*
 * Collects three values on one screen, a six-digit phone code shown one digit per box, an amount
 * of any length and a six-digit registration code, through a single shared numeric keyboard, then
 * validates them remotely. Mode selects the field and indexes both currentInputs and maxLength;
 * onGotInput stores each keystroke, refreshes the field and calls updateFocus to move the
 * highlighted underline. The action button requests a phone code through
 * CloudSignApi.sendMobileCode and, on success, turns into a 60-second countdown that blocks
 * further requests until it ends. The next button sends the three values to
 * CloudSignApi.checkValidation and opens ActiveCloudSignInfoActivity when the answer is true.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.elvelin.framework.base.ActivityProgressCallback;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignCodeRes;
import com.elvelin.framework.widget.NumIputKeyBoard;
import com.elvelin.vip.R;

public class ActiveCloudSignValidationActivity extends SuperActivity {
    /**
     * Label of the action button while a code may be requested; the click handler compares against
     * it, so the button text doubles as the countdown state.
     */
    private static final String ACTION_TEXT = "发送验证码";
    static final int MODE_PHONE_CODE = 0;
    static final int MODE_AMOUNT = 1;
    static final int MODE_REGISTER_CODE = 2;

    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView action;
    TextView amount;
    TextView regCode;
    TextView next;
    NumIputKeyBoard inputer;
    View line1;
    View line2;
    View line3;
    View line4;
    View line5;
    View line6;
    View line7;
    View line8;
    /**
     * Input per field indexed by mode: phone code, amount, registration code; this order is also
     * the argument order passed to checkValidation.
     */
    String[] currentInputs = {null,null,null};
    /**
     * The amount has no practical length limit (Integer.MAX_VALUE); both codes stop at six
     * characters.
     */
    int[]maxLength = {6,Integer.MAX_VALUE,6};
    CountDownTimer countDownTimer;
    int mode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.active_cloud_sign);
        initView();
    }

    private void initView() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3= (TextView) findViewById(R.id.textView3);
        textView4= (TextView) findViewById(R.id.textView4);
        textView5= (TextView) findViewById(R.id.textView5);
        textView6= (TextView) findViewById(R.id.textView6);
        action= (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During the countdown the label shows seconds, so this comparison fails and taps
                // are ignored until onFinish restores ACTION_TEXT.
                if(ACTION_TEXT.equals(action.getText().toString())) {
                    sendCode();
                }
            }
        });
        amount = (TextView) findViewById(R.id.amount);
        regCode = (TextView) findViewById(R.id.code);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6= findViewById(R.id.line6);
        line7= findViewById(R.id.line7);
        line8= findViewById(R.id.line8);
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

        // All six digit boxes open the same phone-code input, so tapping any box edits the whole
        // code rather than one digit.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputPhoneCode();
            }
        });
        amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputAmount();
            }
        });
        regCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputRegCode();
            }
        });
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void checkInfo() {
        if(isAllComplete()) {
            // Arguments follow the mode indexes: phone code, amount, registration code.
            CloudSignApi.checkValidation(currentInputs[0], currentInputs[1], currentInputs[2], new ActivityProgressCallback<Boolean>(this, getString(R.string.loading)) {
                @Override
                protected void onSuccess(Boolean result) {
                    // On a true result the info screen opens and dismissLoading is called; this
                    // activity is not finished, so it stays on the back stack.
                    if (result) {
                        startActivity(new Intent(getApplicationContext(), ActiveCloudSignInfoActivity.class));
                        dismissLoading();
                    }
                }
            });
        }
    }

    private boolean isAllComplete() {
        // The amount only needs to be non-empty; the registration code must be exactly
        // maxLength[MODE_PHONE_CODE] = 6 characters long, so "12345" fails and "123456" passes.
        boolean amountFilled = !TextUtils.isEmpty(currentInputs[MODE_AMOUNT]);
        boolean regCodeComplete = !TextUtils.isEmpty(currentInputs[MODE_REGISTER_CODE])&&currentInputs[MODE_REGISTER_CODE].length()==maxLength[MODE_PHONE_CODE];

        return amountFilled&&regCodeComplete;
    }

    private void sendCode() {
        // The countdown starts only when the response data is non-null and its result flag is
        // true; any other outcome leaves the button ready to send again.
        CloudSignApi.sendMobileCode(1, null, new ActivityProgressCallback<CloudSignCodeRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(CloudSignCodeRes.Data result) {
                if(result!=null && result.result){
                    startCountdown();
                }
            }
        });
    }


    void startInputPhoneCode(){
        mode = MODE_PHONE_CODE;
        initNumInput();
    }

    void startInputAmount(){
        mode = MODE_AMOUNT;
        initNumInput();
    }
    void startInputRegCode(){
        mode = MODE_REGISTER_CODE;
        initNumInput();
    }

    private void initNumInput() {
        // The underline highlight is refreshed before the keyboard appears, so the field being
        // edited is marked at once.
        updateFocus();
        showNumInput();
        inputer.setCurrentInput(currentInputs[mode]);
        inputer.setMaxLength(maxLength[mode]);
    }

    void onGotInput(String input){
        // Guards the array index so an out-of-range mode drops the input instead of throwing.
        if(mode>= currentInputs.length){
            return;
        }
        currentInputs[mode] = input;
        if(mode==MODE_PHONE_CODE){
            onGotInputPhoneCode(input);
        }else if(mode==MODE_AMOUNT){
            onGotInputAmount(input);
        }else if(mode == MODE_REGISTER_CODE){
            onGotInputRegCode(input);
        }
        // Runs after every keystroke so the highlighted box follows the typed length.
        updateFocus();
    }

    private void onGotInputRegCode(String input) {
        regCode.setText(input);
    }

    private void onGotInputAmount(String input) {
        amount.setText(input);
    }

    void onGotInputPhoneCode(String input){
        // Null is treated as empty so the length checks below clear every box.
        if(input == null){
            input = "";
        }
        // Each box shows one character or null; e.g. input "472" fills boxes 1 to 3 with 4, 7 and
        // 2 and clears boxes 4 to 6, which also wipes digits removed by backspace.
        textView1.setText(input.length()>0?input.charAt(0)+"":null);
        textView2.setText(input.length()>1?input.charAt(1)+"":null);
        textView3.setText(input.length()>2?input.charAt(2)+"":null);
        textView4.setText(input.length()>3?input.charAt(3)+"":null);
        textView5.setText(input.length()>4?input.charAt(4)+"":null);
        textView6.setText(input.length()>5?input.charAt(5)+"":null);

        // At six digits focus is requested on the amount view, but mode is not changed here, so
        // the keyboard keeps writing to the phone code until amount is tapped.
        if(input.length()>=6){
            amount.requestFocus();
        }
    }
    // Highlights the underline of the field that takes the next input.
    void updateFocus(){
        // In phone-code mode exactly one of underlines 1 to 6 is lit: the one whose position
        // follows the typed length, so with 2 digits typed line3 is highlighted.
        boolean focus1 = mode==MODE_PHONE_CODE && TextUtils.isEmpty(currentInputs[mode]);
        boolean focus2 = mode==MODE_PHONE_CODE && !TextUtils.isEmpty(currentInputs[mode]) && currentInputs[mode].length()==1;
        boolean focus3 = mode==MODE_PHONE_CODE && !TextUtils.isEmpty(currentInputs[mode]) && currentInputs[mode].length()==2;
        boolean focus4 = mode==MODE_PHONE_CODE && !TextUtils.isEmpty(currentInputs[mode]) && currentInputs[mode].length()==3;
        boolean focus5 = mode==MODE_PHONE_CODE && !TextUtils.isEmpty(currentInputs[mode]) && currentInputs[mode].length()==4;
        // Uses >= 5 so line6 stays lit both while the last digit is pending and after all six are
        // typed.
        boolean focus6 = mode==MODE_PHONE_CODE && !TextUtils.isEmpty(currentInputs[mode]) && currentInputs[mode].length()>=5;
        // Amount and registration code have their own underlines, which are shown only while their
        // field is active rather than recolored.
        boolean focus7 = mode==MODE_AMOUNT;
        boolean focus8 = mode==MODE_REGISTER_CODE;

        if(focus1){
            line1.setBackgroundResource(R.drawable.index_color);
        }else{
            // Underlines that are not focused get a flat gray background in place of the drawable.
            line1.setBackgroundColor(0xFFEBEBEB);
        }

        if(focus2){
            line2.setBackgroundResource(R.drawable.index_color);
        }else{
            line2.setBackgroundColor(0xFFEBEBEB);
        }
        if(focus3){
            line3.setBackgroundResource(R.drawable.index_color);
        }else{
            line3.setBackgroundColor(0xFFEBEBEB);
        }
        if(focus4){
            line4.setBackgroundResource(R.drawable.index_color);
        }else{
            line4.setBackgroundColor(0xFFEBEBEB);
        }
        if(focus5){
            line5.setBackgroundResource(R.drawable.index_color);
        }else{
            line5.setBackgroundColor(0xFFEBEBEB);
        }
        if(focus6){
            line6.setBackgroundResource(R.drawable.index_color);
        }else{
            line6.setBackgroundColor(0xFFEBEBEB);
        }
        line7.setVisibility(focus7?View.VISIBLE:View.GONE);
        line8.setVisibility(focus8?View.VISIBLE:View.GONE);

    }
    void showNumInput(){
        // Animates only when the keyboard is not already visible, so switching fields leaves it in
        // place.
        if(inputer.getVisibility()!=View.VISIBLE) {
            inputer.setVisibility(View.VISIBLE);
            // Starts one keyboard height lower and fully transparent, and settles in place over
            // 300 ms.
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
        if(inputer.getVisibility()==View.VISIBLE) {
            // Visibility becomes GONE before the slide-down and fade-out are started; nothing
            // happens when already hidden.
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
        // Any earlier timer is cancelled, so a second successful send restarts from 60 seconds
        // instead of running two timers.
        stopCountDown();
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated (42500 ms becomes 42), and grays the button;
                // since the text no longer equals ACTION_TEXT, sending is blocked.
                action.setText(millisUntilFinished/1000+"秒");
                action.setBackgroundColor(0xFFD6D6D6);
            }

            @Override
            public void onFinish() {
                // Restoring ACTION_TEXT is what lets the click handler send a code again.
                action.setText(ACTION_TEXT);
                action.setBackgroundResource(R.drawable.index_color);
            }
        }.start();
    }
    @Override
    public void onDestroy() {
        // The timer is cancelled so its callbacks stop updating the button after teardown.
        stopCountDown();
        super.onDestroy();
    }
    private void stopCountDown() {
        // A null timer is skipped; clearing the field makes a repeated call do nothing.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
