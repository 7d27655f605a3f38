/*
 * Toggles a password field between the real text and a mask, using the static
 * ToggleState.passwordVisible flag, so all listeners share one state. The StringBuffer holds the
 * actual password, and the EditText only ever receives either that buffer or a masked copy of the
 * same length.
 */
package cn.org.bjca.signet.component.core.auth;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.org.bjca.signet.component.core.config.ToggleState;

final class PasswordToggleListener implements View.OnClickListener {
    final ImageButton toggleButton;
    final Drawable showIcon;
    final EditText passwordField;
    final StringBuffer password;
    final Drawable hideIcon;

    public PasswordToggleListener(ImageButton toggleButton, Drawable showIcon, EditText passwordField, StringBuffer password, Drawable hideIcon) {
        this.toggleButton = toggleButton;
        this.showIcon = showIcon;
        this.passwordField = passwordField;
        this.password = password;
        this.hideIcon = hideIcon;
    }

    public void onClick(View view) {
        boolean wasVisible = ToggleState.passwordVisible;
        ToggleState.passwordVisible = !wasVisible;
        // Branches on the state before the flip: a hidden password becomes shown with showIcon;
        // otherwise hideIcon is set and one mask symbol is written per character, so a 6-character
        // password shows as six dots.
        if (!wasVisible) {
            this.toggleButton.setBackground(this.showIcon);
            this.passwordField.setText(this.password);
        } else {
            this.toggleButton.setBackground(this.hideIcon);
            // Mask every character of the password
            StringBuilder masked = new StringBuilder();

            for(int i = 0; i < this.password.length(); ++i) {
                masked.append("●");
            }

            this.passwordField.setText(masked);
        }

    }
}
