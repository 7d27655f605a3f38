/*
 * On click, ends the capture activity through finishWithError with code 0x11000001.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.view.View;

class ErrorClickListener implements View.OnClickListener {
    final CaptureIdCardActivity activity;

    public ErrorClickListener(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        CaptureIdCardActivity.finishWithError(this.activity, "0x11000001", "");
    }
}
