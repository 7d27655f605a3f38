/*
 * A shutter callback whose onShutter does nothing, so no extra action is taken at the moment the
 * shutter fires.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.hardware.Camera;

class NoopShutterCallback
    implements Camera.ShutterCallback
{

    final CaptureSignActivity activity;

    public NoopShutterCallback(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onShutter()
    {
    }
}
