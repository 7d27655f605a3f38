/*
 * Ends the capture activity with result code 19, which SignetSealApiActivity.onActivityResult
 * treats as a user cancel.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.view.View;

class CancelClickListener
    implements View.OnClickListener
{

    final CaptureSignActivity activity;

    public CancelClickListener(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.setResult(19);
        activity.finish();
    }
}
