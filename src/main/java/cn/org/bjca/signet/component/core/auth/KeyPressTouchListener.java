/*
 * Handles touches on one digit key of the PIN keyboard. A press tints the key's own drawable; a
 * release restores it and appends the key's digit to the shared pin buffer. The character comes
 * from ToggleState.digitKeyMap, keyed by the touched view's id. The EditText then shows either the
 * whole buffer or one bullet per character, depending on ToggleState.showPlainText. Every event is
 * consumed, so no click listener on the button fires.
 */
package cn.org.bjca.signet.component.core.auth;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.keyboard.ToggleState;

final class KeyPressTouchListener
        implements View.OnTouchListener {

    final GradientDrawable keyDrawable;
    final Button keyButton;
    final EditText inputField;
    final StringBuffer pinBuffer;

    public KeyPressTouchListener(GradientDrawable keyDrawable, Button keyButton, EditText inputField, StringBuffer pinBuffer) {
        this.keyDrawable = keyDrawable;
        this.keyButton = keyButton;
        this.inputField = inputField;
        this.pinBuffer = pinBuffer;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                keyDrawable.setColor(ToggleState.keyPressedColor);
                keyDrawable.setCornerRadius(15);
                keyDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
                keyButton.setBackground(keyDrawable);
                break;
            case MotionEvent.ACTION_UP:
                keyDrawable.setColor(Color.WHITE);
                keyDrawable.setCornerRadius(15);
                keyDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
                keyButton.setBackground(keyDrawable);
                inputField.setTextSize(15);
                int len = pinBuffer.length();
                // The buffer caps at 12 characters: at length 11 a release appends the 12th, and
                // at 12 further releases only restore the key's colour.
                if (len < 12) {
                    char ch = ToggleState.digitKeyMap.get(view.getId());
                    pinBuffer.append(ch);

                    if (ToggleState.showPlainText) {
                        inputField.setText(pinBuffer);
                    } else {
                        // Masked mode appends a bullet to the text already shown, so the field
                        // never holds the real digits; only pinBuffer does.
                        String current = inputField.getText() + "●";
                        inputField.setText(current);
                    }
                }
                break;
        }
        return true;
    }

}
