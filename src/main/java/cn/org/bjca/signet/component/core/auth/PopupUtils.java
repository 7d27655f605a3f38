/*
 * Shows the SDK's popups over an Activity: tip and confirm dialogs, two-button and privacy
 * dialogs, help pages, a PIN keyboard and a loading spinner; it also picks the fingerprint path by
 * API level. Dialog methods build a view through PopupViewFactory and return if the Activity is
 * finishing. They then set up the PopupWindow's touch handling, show it through showPopupWindow,
 * and fill child views found by numeric id. Popups and the spinner live in static fields that the
 * listener classes also reach; the dismiss and hide methods null them. The dialog, keyboard,
 * dimming and loading methods cast ctx to Activity.
 */
package cn.org.bjca.signet.component.core.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.component.core.callback.SdkCallbacks;
import cn.org.bjca.signet.component.core.keyboard.ToggleState;
import cn.org.bjca.signet.component.core.popup.ProgressPopup;
import cn.org.bjca.signet.component.core.auth.CommonUtils;

public class PopupUtils implements SdkCallbacks.ResultListener {

    /**
     * Cleared each time showTipDialog, showConfirmDialog or showKeyboard runs;
     * PopupDismissListener sends its message on keyboard close only while it is still false.
     */
    public static boolean resultSubmitted = false;
    /**
     * Replaced by each showKeyboard call and dismissed directly by BackKeyListener,
     * KeyboardCloseListener and KeyboardOutsideTouchListener; dismissKeyboardPopup also sets it to
     * null.
     */
    public static PopupWindow keyboardPopup = null;
    /**
     * Non-null while a spinner from showLoading is held; hideLoading always resets it to null.
     */
    public static ProgressDialog loadingDialog = null;

    /**
     * Built on first use by getTipPopup and getConfirmPopup and reused until dismissTipPopup or
     * dismissConfirmPopup sets them back to null.
     */
    private static PopupWindow tipPopup = null;
    private static PopupWindow confirmPopup = null;

    /**
     * Fill fingerprint verification popup info
     */
    public static void fillFingerprintInfo(Context ctx, ProgressPopup.Builder pb) {
        pb.setTitle("验证指纹");
        pb.setMessage("使用指纹来验证身份");
        AssetManager am = ctx.getAssets();
        InputStream iss = null;
        // A failed open is ignored, leaving iss null for the decode and for closeStream, which
        // skips null.
        try {
            iss = am.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
        }
        Drawable okIcon = Drawable.createFromStream(iss, "");
        closeStream(iss);
        pb.setIcon(okIcon);
    }

    /**
     * Fill fingerprint verification failure info
     */
    public static void fillFailInfo(Context ctx, ProgressPopup.Builder pb) {
        pb.setTitle("验证失败");
        pb.setMessage("验证失败,请重试");
        // Same asset loading as fillFingerprintInfo, with the failure title, message and icon.
        AssetManager am = ctx.getAssets();
        InputStream iss = null;
        try {
            iss = am.open("MsspClient/icons/finger_fail.png");
        } catch (Exception e) {
        }
        Drawable failIcon = Drawable.createFromStream(iss, "");
        closeStream(iss);
        pb.setIcon(failIcon);
    }

    /**
     * Closes a stream if one was opened; a failing close is ignored because nothing reads the
     * stream afterwards.
     */
    private static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Changes the window's alpha through its LayoutParams; setAttributes is what applies the new
     * value to the window.
     */
    private static void applyWindowAlpha(Context ctx, float alpha) {
        Activity act = (Activity) ctx;
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = alpha;
        act.getWindow().setAttributes(lp);
    }

    /**
     * Returns the shared wrap-content tip popup, creating it with view on first use; an existing
     * popup is returned unchanged and view is not applied to it.
     */
    private static PopupWindow getTipPopup(View view) {

        if (tipPopup == null)
            tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        return tipPopup;
    }

    /**
     * Same lazy creation as getTipPopup, but this popup fills the whole window.
     */
    private static PopupWindow getConfirmPopup(View view) {
        if (confirmPopup == null)
            confirmPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        return confirmPopup;
    }

    /**
     * Shows the shared tip popup as a one-button dialog: a bold 24sp title, the next text, and an
     * action button wired to listener.
     */
    public static void showConfirmDialog(Context ctx, String title, String next, String action, View.OnClickListener listener) {
        View popupView = PopupViewFactory.createTipView(ctx);
        // Nothing is shown once the Activity is finishing; the view built above is dropped.
        if (((Activity)ctx).isFinishing())
            return;
        resultSubmitted = false;
        tipPopup = getTipPopup(popupView);
        tipPopup.setTouchInterceptor(new ConfirmTouchInterceptor(popupView));
        tipPopup.setTouchable(true);
        // Focus and outside touches are turned off, overriding the focusable flag given at
        // construction, before showPopupWindow displays the popup.
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(false);

        showPopupWindow(tipPopup, popupView, ctx, false);

        // Children are found by the ids carried by the view from createTipView, and their text is
        // set after the popup is already showing.
        TextView titleTv = (TextView) popupView.findViewById(536870913);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView tv = (TextView) popupView.findViewById(536870914);
        tv.setText(next);
        Button btn = (Button) popupView.findViewById(536870915);
        btn.setText(action);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setTextColor(Color.parseColor("#5596DF"));
        btn.setOnClickListener(listener);
    }

    /**
     * Shows the shared full-window confirm popup with a title, a message and two buttons, each
     * taking its caller's label and listener; resultSubmitted is left untouched.
     */
    public static void showTwoButtonDialog(Context ctx, String title, String msg, String selection_1, View.OnClickListener view_1_listener, String selection_2, View.OnClickListener view_2_listener) {
        View popupView = PopupViewFactory.createDialogView(ctx);
        if (((Activity)ctx).isFinishing())
            return;
        confirmPopup = getConfirmPopup(popupView);
        confirmPopup.setTouchInterceptor(new ConfirmOutsideTouchListener(popupView));
        confirmPopup.setTouchable(true);
        confirmPopup.setFocusable(false);
        confirmPopup.setOutsideTouchable(false);

        showPopupWindow(confirmPopup, popupView, ctx, false);

        TextView msgTv = (TextView) popupView.findViewById(1342177282);
        msgTv.setText(msg);

        TextView titleTv = (TextView) popupView.findViewById(1342177281);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Button view1 = (Button) popupView.findViewById(1342177283);
        view1.setText(selection_1);
        view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view1.setTextColor(Color.parseColor("#5596DF"));
        view1.setOnClickListener(view_1_listener);

        Button view2 = (Button) popupView.findViewById(1342177284);
        view2.setText(selection_2);
        view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view2.setTextColor(Color.parseColor("#5596DF"));
        view2.setOnClickListener(view_2_listener);
    }

    /**
     * Like showTwoButtonDialog, but the message is followed by a fixed consent sentence with two
     * tappable links. Here selection_1 goes on the button that holds selection_2 there.
     */
    public static void showPrivacyDialog(Context ctx, String title, String msg, String đetail, String selection_1, View.OnClickListener view_1_listener, String selection_2, View.OnClickListener view_2_listener) {
        View popupView = PopupViewFactory.createDialogView(ctx);
        if (((Activity)ctx).isFinishing())
            return;
        confirmPopup = getConfirmPopup(popupView);
        confirmPopup.setTouchInterceptor(new PopupBoundsTouchListener(popupView));
        confirmPopup.setTouchable(true);
        confirmPopup.setFocusable(false);
        confirmPopup.setOutsideTouchable(false);

        showPopupWindow(confirmPopup, popupView, ctx, false);

        TextView msgTv = (TextView) popupView.findViewById(1342177282);
        msgTv.setText(msg);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String detail = "请您阅读个人信息保护政策和用户服务协议，点击“允许”后开始接受我们的服务。";
        final SpannableString spannableString = new SpannableString(detail);

        ssb.append(msg);

        // Offsets index into detail: 4 to 12 covers 个人信息保护政策 (personal information protection
        // policy) and opens help type 0; 13 to 19 covers 用户服务协议 (user service agreement) and opens
        // help type 1; the 和 at index 12 stays plain.
        spannableString.setSpan(new PrivacyPolicySpan(ctx),
                4, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new UserAgreementSpan(ctx),
                13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Appending a Spanned keeps its spans, shifted by the length of msg, so the offsets above
        // stay relative to detail.
        ssb.append(spannableString);

        msgTv.setText(ssb);
        // LinkMovementMethod makes the ClickableSpans respond to taps; the transparent highlight
        // hides the tap highlight colour.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        msgTv.setHighlightColor(Color.TRANSPARENT);

        TextView titleTv = (TextView) popupView.findViewById(1342177281);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        Button view1 = (Button) popupView.findViewById(1342177284);
        view1.setText(selection_1);
        view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view1.setTextColor(0xFF48C997);
        view1.setOnClickListener(view_1_listener);

        Button view2 = (Button) popupView.findViewById(1342177283);
        view2.setText(selection_2);
        view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view2.setTextColor(0xFFF29076);
        view2.setOnClickListener(view_2_listener);
    }

    /**
     * Shows popup over the Activity's decor view. In below-dialog mode it is anchored at the
     * bottom: on API 24 and up the y offset is the view's top in its window plus its height (top
     * 100, height 400 lifts it by 500 px), and below 24 it is 0. Otherwise the popup is centred,
     * with the same offset.
     */
    private static void showPopupWindow(PopupWindow popup, View popupView, Context ctx, boolean isBelowDialog) {
        popup.update();
        int[] outLocation = new int[2];
        if (isBelowDialog) {
            popupView.getLocationInWindow(outLocation);
            if (Build.VERSION.SDK_INT >= 24) {
                popup.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.BOTTOM, 0, outLocation[1] + popupView.getHeight());
            } else {
                popup.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            popupView.getLocationInWindow(outLocation);
            popup.showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.CENTER, 0, outLocation[1]+popupView.getHeight());
        }
    }

    /**
     * Shows the shared tip popup titled 提示 (tip). TYPE_CONFIRM puts a line asking the user to
     * confirm the operation is their own before msg and labels the button 确认 (confirm). TYPE_TIP
     * shows msg as given, with 关闭 (close).
     */
    public static void showTipDialog(Context ctx, String msg, Handler handler, DialogType type) {
        View popupView = PopupViewFactory.createTipView(ctx);
        if (((Activity)ctx).isFinishing())
            return;
        resultSubmitted = false;
        tipPopup = getTipPopup(popupView);
        tipPopup.setTouchInterceptor(new PopupTouchInterceptor(popupView));
        tipPopup.setOnDismissListener(new TipDismissListener(ctx, handler));
        showPopupWindow(tipPopup, popupView, ctx, false);

        TextView titleTv = (TextView) popupView.findViewById(536870913);
        titleTv.setText("提示");
        TextView tv = (TextView) popupView.findViewById(536870914);
        tv.setText(type == DialogType.TYPE_TIP ? msg : "请确认为本人操作\n" + msg);

        TextView closeBtn = (TextView) popupView.findViewById(536870916);
        closeBtn.setOnClickListener(new TipCloseClickListener(handler));

        Button btn = (Button) popupView.findViewById(536870915);
        btn.setText(type == DialogType.TYPE_TIP ? "关闭" : "确认");

        btn.setOnClickListener(new TipConfirmClickListener(type, ctx, handler));
    }

    /**
     * Dismisses and forgets the tip popup; a second call finds null and does nothing, and the next
     * show builds a new popup.
     */
    public static void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    /**
     * Dismissing runs the popup's dismiss listener (PopupDismissListener from showKeyboard) before
     * the field is nulled; a second call does nothing.
     */
    public static void dismissKeyboardPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup = null;
        }
    }

    public static void dismissConfirmPopup() {
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }
    }

    /**
     * Builds a new full-window help popup on every call, with its content chosen by type in
     * createHelpView (the spans pass 0 and 1); the back button dismisses just this popup.
     */
    public static void showHelpPopup(Context ctx, int type) {
        View popupView = PopupViewFactory.createHelpView(ctx, type);
        if (((Activity)ctx).isFinishing())
            return;
        PopupWindow helpPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        helpPopup.setTouchInterceptor(new KeyboardBoundsTouchListener(popupView));
        helpPopup.setTouchable(true);
        helpPopup.setFocusable(false);
        helpPopup.setOutsideTouchable(false);

        showPopupWindow(helpPopup, popupView, ctx, false);

        ImageButton backBtn = (ImageButton) popupView.findViewById(805306377);
        backBtn.setOnClickListener(new PopupCloseListener(helpPopup));
    }

    /**
     * Builds and shows the PIN keyboard. One StringBuffer holds the typed characters and is shared
     * by every key, clear, backspace, enter, submit and show/hide listener; the EditText only
     * mirrors it. The popup is focusable and outside-touchable, and it is shown in below-dialog
     * mode.
     */
    public static void showKeyboard(Context ctx, Handler handler) {

        // Cleared so that closing this keyboard reports to handler unless it is set to true before
        // the close.
        resultSubmitted = false;
        ToggleState.resetKeyboard();
        View popupView = PopupViewFactory.createKeyboardView(ctx);
        keyboardPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        keyboardPopup.setTouchInterceptor(new TopEdgeTouchListener());
        keyboardPopup.setTouchable(true);
        keyboardPopup.setFocusable(true);
        keyboardPopup.setOutsideTouchable(true);
        // Lets the content view hold focus in touch mode, so key events such as back can reach
        // BackKeyListener.
        popupView.setFocusableInTouchMode(true);

        showPopupWindow(keyboardPopup, popupView, ctx, true);

        keyboardPopup.setOnDismissListener(new PopupDismissListener(ctx, handler));

        popupView.setOnKeyListener(new BackKeyListener());

        // Alongside the top-edge interceptor, this closes the keyboard for touches well beyond the
        // root view.
        popupView.setOnTouchListener(new KeyboardOutsideTouchListener(ctx));

        final StringBuffer pin = new StringBuffer();
        final EditText et = (EditText) popupView.findViewById(805306370);
        final Button[] btnArr = createLetterButtons(popupView, et, pin);
        createDigitButtons(popupView, et, pin);

        final LinearLayout letterLayout = (LinearLayout) popupView.findViewById(805306368);
        final LinearLayout digitLayout = (LinearLayout) popupView.findViewById(268435456);

        //close button
        View closeView = popupView.findViewById(1073741825);
        closeView.setOnClickListener(new KeyboardCloseListener());

        ImageButton togglePwd = (ImageButton) popupView.findViewById(1073741826);
        // If either open fails, the first stream is closed if it was opened and both become null,
        // so the decode gets null streams and closeStream skips them.
        InputStream iss = null, iss2 = null;
        AssetManager am = ctx.getAssets();
        try {
            iss = am.open("MsspClient/icons/keyboard/hide_password.png");
            iss2 = am.open("MsspClient/icons/keyboard/show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
            closeStream(iss);
            iss2 = null;
            iss = null;
        }
        Drawable dawString = Drawable.createFromStream(iss2, null);
        Drawable dawClose = Drawable.createFromStream(iss, null);
        closeStream(iss2);
        closeStream(iss);
        togglePwd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The toggle starts with the show_password image; PasswordToggleListener receives both
        // images to switch between them.
        togglePwd.setBackground(dawString);

        togglePwd.setOnClickListener(new PasswordToggleListener(togglePwd, dawClose, et, pin, dawString));

        Button toNumKeyboard = (Button) popupView.findViewById(805306376);
        toNumKeyboard.setOnClickListener(new LayoutSwitchListener(letterLayout, digitLayout));

        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#A8B2BA"));
        gd.setCornerRadius(15);
        gd.setStroke(1,Color.parseColor("#D2D2D2"));

        final ImageButton imbToggleCap = (ImageButton) popupView.findViewById(805306371);
        InputStream iss3 = null, iss4 = null;
        try {
            iss3 = am.open("MsspClient/icons/keyboard/shiftlowercase.png");
            iss4 = am.open("MsspClient/icons/keyboard/shiftuppercase.png");
        } catch (IOException e) {
            e.printStackTrace();
            closeStream(iss3);
            iss4 = null;
            iss3 = null;
        }
        Drawable dawLower = Drawable.createFromStream(iss3, null);
        Drawable dawUpper = Drawable.createFromStream(iss4, null);
        closeStream(iss3);
        closeStream(iss4);
        imbToggleCap.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imbToggleCap.setPadding(35,35,35,35);
        imbToggleCap.setImageDrawable(dawLower);
        imbToggleCap.setBackground(gd);

        final ToggleButtonListener tbListener = new ToggleButtonListener(imbToggleCap, gd, dawUpper, dawLower,btnArr);
        imbToggleCap.setOnClickListener(tbListener);

        ImageButton imbClear = (ImageButton) popupView.findViewById(805306372);
        imbClear.setOnClickListener(new ClearClickListener(et, pin));

        Button btnEnter = (Button) popupView.findViewById(805306373);
        // The enter key here and the submit key below receive the same pin, ctx and handler.
        btnEnter.setOnClickListener(new ConfirmClickListener(pin, ctx, handler));

        Button toLetterKeyboard = (Button) popupView.findViewById(268501004);
        toLetterKeyboard.setOnClickListener(new KeyboardModeSwitchListener(btnArr, imbToggleCap, gd, dawLower, digitLayout, letterLayout));

        ImageButton imbBSpace = (ImageButton) popupView.findViewById(268501002);
        imbBSpace.setOnClickListener(new BackspaceClickListener(et, pin));

        Button btnSubmit = (Button) popupView.findViewById(268501003);
        btnSubmit.setOnClickListener(new SubmitClickListener(pin, ctx, handler));

    }

    /**
     * Wires the ten digit keys, whose ids run consecutively, so key i has id 805371905 + i. Each
     * key gets its own GradientDrawable because KeyPressTouchListener recolours it in place.
     */
    private static Button[] createDigitButtons(View popupView, EditText et, StringBuffer pin) {
        Button[] btnLetters = new Button[10];
        for (int i = 0; i < 10; ++i) {
            Button btnLetter = (Button) popupView.findViewById(805371905 + i);
            GradientDrawable gdpb = new GradientDrawable();

            btnLetter.setOnTouchListener(new KeyPressTouchListener(gdpb, btnLetter, et, pin));

            btnLetters[i] = btnLetter;
        }
        return btnLetters;
    }

    /**
     * Wires the 26 letter keys at consecutive ids from 805437440, each with its own drawable, and
     * returns them in id order for case switching.
     */
    private static Button[] createLetterButtons(View popupView, final EditText et, final StringBuffer pin) {
        final Button[] btnArr = new Button[26];
        for (int i = 0; i < 26; ++i) {
            final GradientDrawable gd = new GradientDrawable();
            final Button btnLetter = (Button) popupView.findViewById(805437440 + i);
            // Keeps labels exactly as set, so lower-case letters are not shown upper-cased by the
            // button style.
            btnLetter.setAllCaps(false);

            btnLetter.setOnTouchListener(new LetterKeyTouchListener(gd, btnLetter, et, pin));

            btnArr[i] = btnLetter;
        }
        return btnArr;
    }

    /**
     * Paints all 26 keys with one shared white drawable and relabels each from
     * ToggleState.letterKeyMap by its id, upper-cased when caps is true (a key mapped to 'a' shows
     * "A"). btnArrs needs at least 26 entries.
     */
    private static void applyLetterCase(Button[] btnArrs, boolean caps) {

        GradientDrawable gd_white = PopupViewFactory.createButtonDrawable();
        gd_white.setColor(Color.WHITE);

        for (int i = 0; i < 26; i++) {
            btnArrs[i].setBackground(gd_white);
            if (caps)
                btnArrs[i].setText(String.valueOf(Character.toUpperCase(ToggleState.letterKeyMap.get(btnArrs[i].getId()))));
            else
                btnArrs[i].setText(String.valueOf(ToggleState.letterKeyMap.get(btnArrs[i].getId())));
        }
    }

    public static void setLetterCase(Button[] btnArr, boolean caps) {
        applyLetterCase(btnArr, caps);
    }

    /**
     * Greys out the enter key and makes it unclickable; enableOkButton reverses both.
     */
    private static void disableOkButton(View view) {
        Button defaultOkButton = (Button) view.findViewById(805306373);
        GradientDrawable disbSdrawable = PopupViewFactory.createButtonDrawable();
        disbSdrawable.setColor(Color.parseColor("#E3E7E9"));
        defaultOkButton.setTextColor(Color.parseColor("#A1A1A1"));
        defaultOkButton.setBackground(disbSdrawable);
        defaultOkButton.setClickable(false);
    }

    private static void enableOkButton(View view) {
        Button okButton = (Button) view.findViewById(805306373);
        GradientDrawable okBtnFg = PopupViewFactory.createButtonDrawable();
        okBtnFg.setColor(Color.parseColor("#D1D6D7"));
        okButton.setTextColor(Color.parseColor("#5D9ADF"));
        okButton.setBackground(okBtnFg);
        okButton.setClickable(true);
    }

    /**
     * Public entry point for applyWindowAlpha; 1.0f is fully opaque.
     */
    public static void dimWindow(Context ctx, float alpha) {
        applyWindowAlpha(ctx, alpha);
    }

    /**
     * Shows a non-cancelable spinner unless REQ_CODE is 1079 or the Activity is finishing. A
     * REQ_CODE that does not read as an integer, including a missing one, makes parseInt throw
     * NumberFormatException.
     */
    public static void showLoading(Context ctx) {
        if(CommonUtils.requestParams != null) {
            int reqCode = Integer.parseInt(String.valueOf(CommonUtils.requestParams.get("REQ_CODE")));
            if(reqCode == 1079)
                return;
        }

        if(((Activity)ctx).isFinishing())
            return;
        // The dialog is created and shown only when none is held, so a second call before
        // hideLoading does nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(ctx);
            loadingDialog.setMessage("请稍候...");
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.show();
        }
    }

    /**
     * A failing dismiss is ignored, and finally always clears the field so the next showLoading
     * builds a new dialog.
     */
    public static void hideLoading() {
        try{
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {

        } finally {
            loadingDialog = null;
        }
    }

    /**
     * On API 28 (P) and up the prompt-based path is used, otherwise the FingerprintManager path;
     * the lint suppression covers this runtime-guarded branch.
     */
    @SuppressLint("NewApi")
    public static void postMessage(Context context, Handler handler, String reqSrc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintAuth.authenticateWithPrompt(context, handler, reqSrc);
        } else {
            FingerprintAuth.authenticateWithFingerprintManager(context, handler, reqSrc);
        }
    }

    /**
     * TYPE_TIP shows the message as given with a close label; TYPE_CONFIRM adds the confirmation
     * prefix and a confirm label.
     */
    public enum DialogType {
        TYPE_TIP, TYPE_CONFIRM
    }

}
