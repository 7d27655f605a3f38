/*
 * On click, hides the first layout (GONE, so it takes no space) and shows the second; nothing here
 * switches back, so each click only repeats the same change.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.View;
import android.widget.LinearLayout;

final class LayoutSwitchListener implements View.OnClickListener {
    final LinearLayout firstLayout;
    final LinearLayout secondLayout;

    public LayoutSwitchListener(LinearLayout firstLayout, LinearLayout secondLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    public void onClick(View view) {
        this.firstLayout.setVisibility(View.GONE);
        this.secondLayout.setVisibility(View.VISIBLE);
    }
}
