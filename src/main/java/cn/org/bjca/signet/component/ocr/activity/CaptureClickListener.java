/*
 * On tap, if capture is enabled and a camera exists, starts a manual focus on the activity's focus
 * area and clears the auto-focusing flag. Then, 300 ms later, it sends 222 so that CaptureHandler
 * takes the picture.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final CaptureIdCardActivity activity;

    public CaptureClickListener(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (CaptureIdCardActivity.isCaptureEnabled(this.activity)) {
            if (CaptureIdCardActivity.getCamera(this.activity) != null) {
                this.activity.focus(CaptureIdCardActivity.getFocusArea(this.activity), CaptureIdCardActivity.getManualFocusCallback(this.activity));
                CaptureIdCardActivity.setAutoFocusing(this.activity, false);
                CaptureIdCardActivity.getCaptureHandler(this.activity).sendEmptyMessageDelayed(222, 300L);
            }
        }

    }
}
