/*
 * Switches the capture screen into live camera mode. It shows the preview layout and surface,
 * hides the open-camera button, opens camera 0 and binds it to the surface holder, with the
 * activity registered as the holder callback. It then starts the preview, hides the signature
 * image and confirm button, and shows the take-picture button and capture frame. If the camera
 * fails to open or bind, it sets result code 20 and finishes the activity.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.view.View;

import java.io.IOException;

class StartPreviewClickListener
    implements View.OnClickListener
{

    final CaptureSignActivity activity;

    public StartPreviewClickListener(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    @SuppressLint("NewApi")
	public void onClick(View v)
    {
        CaptureSignActivity.getPreviewLayout(activity).setVisibility(View.VISIBLE);
        CaptureSignActivity.getSurfaceView(activity).setVisibility(View.VISIBLE);
        CaptureSignActivity.getOpenCameraButton(activity).setVisibility(View.INVISIBLE);
        
        	try {
        		// finish() only schedules teardown, so execution continues below even after a
        		// failure here.
        		CaptureSignActivity.setCamera(activity, Camera.open(0));
        	} catch (Exception e1) {
        	   	e1.printStackTrace();
             	activity.setResult(20);
     	        activity.finish();
        	}  
        
        CaptureSignActivity.setSurfaceHolder(activity, CaptureSignActivity.getSurfaceView(activity).getHolder());
        CaptureSignActivity.getSurfaceHolder(activity).addCallback(activity);
        // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the type used by legacy Camera previews.
        CaptureSignActivity.getSurfaceHolder(activity).setType(3);
        // The null check skips binding when no camera was ever stored.
        if(CaptureSignActivity.getCamera(activity)!= null) {
        	try {
        		CaptureSignActivity.getCamera(activity).setPreviewDisplay(CaptureSignActivity.getSurfaceHolder(activity));
        		CaptureSignActivity.getCamera(activity).setDisplayOrientation(0);
        	} catch (IOException e) {
        	   	e.printStackTrace();
        	  	activity.setResult(20);
     	      	activity.finish();
        	}
        	
        }
        CaptureSignActivity.startPreview(activity);
        CaptureSignActivity.getSignImageView(activity).setVisibility(View.INVISIBLE);
        CaptureSignActivity.getConfirmButton(activity).setVisibility(View.INVISIBLE);
        CaptureSignActivity.getTakePictureButton(activity).setVisibility(View.VISIBLE);
        CaptureSignActivity.getCaptureFrameView(activity).setVisibility(View.VISIBLE);
    }
}
