/*
 * When run, restores full window opacity (alpha 1.0f) on the owning PopupDismissListener's
 * Activity.
 */
package cn.org.bjca.signet.component.core.auth;

class DismissUiRunnable implements Runnable {

    final PopupDismissListener owner;

    public DismissUiRunnable(PopupDismissListener owner) {

        this.owner = owner;
    }

    public void run() {

        PopupUtils.dimWindow(owner.ctx, 1.0f);
    }

}
