/*
 * Takes one identity-card photo with the default camera and returns the saved file's path to the
 * caller. onResume checks for a camera and asks for the camera permission. onPermissionGranted
 * then opens the camera, sets the preview and picture sizes, and builds the preview frame. A tap
 * on confirm takes a JPEG whose bytes go to a file in the cache directory, and the activity
 * finishes with that path. onPause releases the camera, so every resume goes through the
 * permission path and opens it again.
 */
package com.elvelin.framework.cloud_sign.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elvelin.framework.submit_resources.edit.UsePermissionActivity;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class IDCardCaptureActivity extends UsePermissionActivity {
    /**
     * Starts the capture for a result; the "front" extra only picks which guide image is shown,
     * and the file path comes back under the "data" extra of the result for requestCode.
     */
    public static void start(Activity a, boolean front, int requestCode) {
        Intent i = new Intent(a, IDCardCaptureActivity.class);
        i.putExtra("front", front);
        a.startActivityForResult(i, requestCode);
    }


    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none; any
     * exception, such as the camera being busy, also becomes null.
     */
    private Camera getCamera() {
        try {
            return Camera.open();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the preview size and then the picture size with the same scan, which must run after
     * mCamera is opened.
     */
    private void initCamera() {
        Camera.Parameters p = mCamera.getParameters();

        List<Camera.Size> rawpreviewsizes = p.getSupportedPreviewSizes();

        //取最接近500的尺寸
        Camera.Size bestsize = null;
        for (Camera.Size s: rawpreviewsizes) {
            // A size replaces the current best when there is no best yet, when the current best is
            // narrower than 500, or when it is narrower than the best but still wider than 500.
            // For widths 1920, 640, 320: 1920 is taken first, 640 replaces it, and 320 does not,
            // so 640 wins. A best under 500 is replaced by whatever size comes next.
            if (bestsize == null || bestsize.width > s.width && s.width > 500 || bestsize.width < 500) {
                bestsize = s;
            }
        }

        if (bestsize != null) {
            p.setPreviewSize(bestsize.width, bestsize.height);
            mCamera.setParameters(p);
        }

        rawpreviewsizes = p.getSupportedPictureSizes();
        //取最接近500的尺寸
        bestsize = null;
        for (Camera.Size s: rawpreviewsizes) {
            if (bestsize == null || bestsize.width > s.width && s.width > 500 || bestsize.width < 500) {
                bestsize = s;
            }
        }

        // p still holds the preview size chosen above, so this call applies both sizes.
        if (bestsize != null) {
            p.setPictureSize(bestsize.width, bestsize.height);
            mCamera.setParameters(p);
        }
    }

    private void initView() {
        // Posted to the decor view so it runs after layout, when the frame's height is measured;
        // before that the height would be 0 and so would the computed width.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                FrameLayout ll = (FrameLayout) findViewById(R.id.camera_preview);
                Camera.Size s = mCamera.getParameters().getPreviewSize();
                ViewGroup.LayoutParams lp = ll.getLayoutParams();
                // Keeps the preview's aspect ratio at the frame's height: a 640x480 preview in a
                // frame 900 px high gets a width of 1200 px.
                lp.width = (int) (1.0 * s.width / s.height * ll.getHeight());
                ll.setLayoutParams(lp);
                // Clears any earlier preview so that reopening the camera after a resume does not
                // stack a second one.
                ll.removeAllViews();
                ll.addView(new CameraPreview(IDCardCaptureActivity.this, mCamera));
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the frame only starts a focus run; no callback is given.
                        mCamera.autoFocus(null);
                    }
                });
            }
        });
        ((ImageView) findViewById(R.id.indicator)).setImageResource(getIntent().getBooleanExtra("front", false) ? R.mipmap.id_card_1 : R.mipmap.id_card_2);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps once a capture has started; the flag is cleared only when
                // the camera is opened again in onPermissionGranted.
                if (mTakingPicture) {
                    return;
                }
                mTakingPicture = true;
                // Only the third callback, which gets the JPEG data, is given.
                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes, Camera camera) {
                        onGotPicData(bytes);
                    }
                });
            }
        });
    }

    @Override
    public void onPermissionGranted(int code) {
        // The camera is opened here rather than in onCreate because onPause releases it;
        // initCamera must run before initView, which reads the preview size.
        mCamera = getCamera();
        mTakingPicture = false;
        if (mCamera != null) {
            initCamera();
            initView();
        } else
            showToastAndFinish("\u76f8\u673a\u65e0\u6cd5\u4f7f\u7528");
    }

    /**
     * Writes the picture to "<current millis>.jpg" under getCacheDir() and returns its absolute
     * path. If the write fails, the exception message is shown and the activity finishes with no
     * result set.
     */
    private void onGotPicData(byte[] datas) {
        String fname = System.currentTimeMillis() + ".jpg";
        File dest = new File(getCacheDir(), fname);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            fos.write(datas);
            // The result is set before finish() so that it reaches the caller; finish() only
            // schedules the close, so the finally block still closes the stream.
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", dest.getAbsolutePath()));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToastAndFinish(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showToastAndFinish(String msg) {
        ToastUtil.showMessage(msg);
        finish();
    }

    /**
     * Non-null only between a successful onPermissionGranted and the next onPause.
     */
    Camera mCamera;

    private boolean mTakingPicture;

    public boolean hasCamera() {
        // FEATURE_CAMERA stands for a back-facing camera, which is the one Camera.open() asks for.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; all camera work waits for the permission path in onResume.
        setContentView(R.layout.activity_id_card_capture);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the preview and releases the camera so other apps can use it; nulling it makes the
        // next resume open it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the camera is reopened each time the activity comes back to the
        // front.
        if (hasCamera()) {
            requestUsePermission(
                    new UsePermissionActivity.PermissionReq(
                            Manifest.permission.CAMERA,
                            "\u62cd\u7167\u9700\u8981\u60a8\u6388\u6743\u3010\u76f8\u673a\u3011\u6743\u9650\uff0c\u62d2\u7edd\u6388\u6743\u5c06\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd",
                            "\u7531\u4e8e\u672a\u6388\u6743\u5e94\u7528\u3010\u76f8\u673a\u3011\u6743\u9650\uff0c\u62cd\u7167\u65e0\u6cd5\u4f7f\u7528",
                            0)
            );
        } else {
            showToastAndFinish("\u6b64\u529f\u80fd\u9700\u8981\u76f8\u673a");
        }
    }
}
