/*
 * Clickable text span that opens help popup type 1 on the Activity given at construction;
 * showPrivacyDialog attaches it.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

final class UserAgreementSpan
        extends ClickableSpan {

    final Context ctx;

    public UserAgreementSpan(Context ctx) {
        this.ctx = ctx;
    }

    public void onClick(@NonNull View widget) {
        PopupUtils.showHelpPopup(ctx, 1);
    }

}
