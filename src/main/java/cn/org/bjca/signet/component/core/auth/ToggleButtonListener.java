/*
 * Flips the static ToggleState.upperCase flag when the toggle is tapped, swaps the button's icon
 * to match, and has PopupUtils relabel the given keyboard buttons in the new case.
 */
package cn.org.bjca.signet.component.core.auth;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.org.bjca.signet.component.core.config.ToggleState;

final class ToggleButtonListener implements View.OnClickListener {
    final ImageButton toggleButton;
    final GradientDrawable background;
    final Drawable onIcon;
    final Drawable offIcon;
    final Button[] buttons;

    public ToggleButtonListener(ImageButton toggleButton, GradientDrawable background, Drawable onIcon, Drawable offIcon, Button[] buttons) {
        this.toggleButton = toggleButton;
        this.background = background;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        this.buttons = buttons;
    }

    public void onClick(View view) {
        if (!ToggleState.upperCase) {
            ToggleState.upperCase = true;
            // The same background is applied in both branches; only the icon depends on the state.
            this.toggleButton.setBackground(this.background);
            this.toggleButton.setImageDrawable(this.onIcon);
        } else {
            ToggleState.upperCase = false;
            this.toggleButton.setBackground(this.background);
            this.toggleButton.setImageDrawable(this.offIcon);
        }

        // Runs after the flip, so the buttons get the new value: lower case becomes upper, and
        // upper becomes lower.
        PopupUtils.setLetterCase(this.buttons, ToggleState.upperCase);
    }
}
