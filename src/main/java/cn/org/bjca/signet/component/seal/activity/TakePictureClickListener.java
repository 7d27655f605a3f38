/*
 * Starts a still capture on the activity's camera, passing the activity's shutter, raw and JPEG
 * callbacks in the order Camera.takePicture takes them. The camera must already be open and
 * previewing, which StartPreviewClickListener arranges.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.view.View;

class TakePictureClickListener
    implements View.OnClickListener
{

    final CaptureSignActivity activity;

    public TakePictureClickListener(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onClick(View v)
    {
        CaptureSignActivity.getCamera(activity).takePicture(CaptureSignActivity.getShutterCallback(activity), CaptureSignActivity.getRawCallback(activity), CaptureSignActivity.getJpegCallback(activity));
    }
}
