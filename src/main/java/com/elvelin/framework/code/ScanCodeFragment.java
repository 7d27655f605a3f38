/*
 * Shows the camera preview on a SurfaceView and reads QR codes from it one frame at a time. The
 * camera opens only when the fragment is resumed, the surface exists and the camera permission is
 * granted. For that reason onResume, the permission result and surfaceCreated each try openCamera,
 * and whichever comes last succeeds. Each frame is asked for with a one-shot callback and decoded
 * with zxing on a HandlerThread. The outcome is posted back to the main thread, which either asks
 * for the next frame or hands the text to CodeActivity and stops until restart. onPause releases
 * the camera and ends the decode thread.
 */
package com.elvelin.framework.code;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import butterknife.Unbinder;

/**
 * 相机预览在 surfaceView 上，每次取一帧交给后台线程用 zxing 识别二维码，识别出的文字交给 CodeActivity；
 * 没识别出就再取下一帧。
 */
public class ScanCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQ_CAMERA = 1;

    SurfaceView surfaceView;

    private Unbinder unbinder;
    private Camera camera;
    private boolean surfaceReady;
    /**
     * Set once a code has been passed on; it blocks further frame requests and duplicate
     * deliveries until restart clears it.
     */
    private boolean scanned;
    /**
     * Created in onResume and quit in onPause, so decoding only runs while the fragment is
     * resumed; frames that arrive while the handler is null are dropped.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_code, container, false);
        unbinder = new ScanCodeFragment_ViewBinding<>(this, view);
        surfaceView.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Without the permission a request is made here, and openCamera then runs from
        // onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        } else {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.showMessage("需要相机权限才能扫码");
            requireActivity().finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        // Each guard checks one condition that may still be missing, so early calls return quietly
        // and the last caller does the work; a non-null camera stops a second open.
        if (camera != null || !surfaceReady || !isResumed()
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                ToastUtil.showMessage("无法打开相机");
                return;
            }
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during setup releases the half-opened camera, so a later openCamera call
            // starts from a null camera.
            closeCamera();
            ToastUtil.showMessage("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        // A one-shot callback delivers only the next frame, so a new frame is asked for only after
        // the previous one has been decoded.
        if (camera != null && !scanned) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 识别失败后重新开始取帧。
     */
    public void restart() {
        // Called by CodeActivity after an unrecognized code; scanned must be cleared first, or
        // requestFrame would ask for nothing.
        scanned = false;
        requestFrame();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read once into a local; null means onPause has stopped the decode thread, and the frame
        // is dropped.
        final Handler handler = decodeHandler;
        if (handler == null || data == null) return;
        final Camera.Size size = cam.getParameters().getPreviewSize();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            requestFrame();
                        } else {
                            onDecoded(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * 一帧 NV21 预览数据里的二维码文字，没有时为 null。
     */
    public String decode(byte[] yuv, int width, int height) {
        // Scans the whole frame: left and top 0, full width and height, not mirrored; only the
        // first width*height luminance bytes are read, e.g. 640*480 = 307200.
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    public String decode(LuminanceSource source) {
        try {
            // Any failure, such as zxing's NotFoundException when the frame holds no code, yields
            // null, so the caller asks for another frame.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void onDecoded(String text) {
        // Drops a result arriving after the first one, or after the fragment is detached, when
        // requireActivity would throw.
        if (scanned || !isAdded()) return;
        scanned = true;
        ((CodeActivity) requireActivity()).onScanned(text);
    }
}
