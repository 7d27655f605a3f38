/*
 * Opens a PDF file whose path comes from the "data" extra and draws its pages into one page-sized
 * bitmap shown in an ImageView. Drag, pinch and double-tap change a shared Matrix, trans, and then
 * call update, which redraws every page through that matrix on the handler. onCreate builds the
 * view first, then the renderer, and draws only if the file opened. onDestroy releases the bitmap,
 * the renderer and the descriptor.
 */
package com.elvelin.framework.cloud_sign;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.File;

public class PdfActivity2 extends SuperActivity {

    public ParcelFileDescriptor fileDescriptor;
    public PdfRenderer pdfRenderer;
    public ImageView img;
    /**
     * Created lazily in update at the first page's size and reused for every redraw; canvas wraps
     * it so the background can be cleared.
     */
    Bitmap bitmap;
    public Canvas canvas;

    Handler handler = new Handler();

    /**
     * Releases the bitmap, the renderer and the descriptor in that order. Each step is skipped
     * when its object was never created, so this also runs after a failed open.
     */
    private void closePdfRenderer() {
        if (bitmap != null) bitmap.recycle();
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On any failure, including a missing extra (new File(null) throws), the file is deleted if
     * present and the activity finishes. trans then stays null, which onCreate uses to skip
     * drawing.
     */
    private void initPdfRendererAndSomeOther() {
        File file = null;
        try {
            String filePath = getIntent().getStringExtra("data");
            file = new File(filePath);
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            trans = new Matrix();
        } catch (Exception e) {
            ToastUtil.showMessage("打开PDF文件失败，请重试");
            e.printStackTrace();
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finish();
        }
    }
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleGestureDetector;
    private Matrix trans;
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleAutosize();
        titleBar.setTitle(getIntent().getStringExtra("title"));
        img = findViewById(R.id.img);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Each double tap doubles the zoom around the bitmap centre.
                scale(2);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are reported as the old position minus the new, so they are
                // negated to make the page follow the finger.
                trans.postTranslate(-distanceX, -distanceY);
                update();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale(detector.getScaleFactor());
                return true;
            }
        });
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The non-short-circuit | feeds every event to both detectors, so pinch
                // recognition and drag/tap recognition each see the full stream.
                return scaleGestureDetector.onTouchEvent(event) | gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void scale(float scale) {
        // Scales about the bitmap centre in pixels. Example: a 600x842 bitmap pivots at (300,
        // 421), and odd sizes are truncated by integer division.
        trans.postScale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        initView();
        initPdfRendererAndSomeOther();
        // All three are set only when opening succeeded; otherwise finish is already pending and
        // nothing is drawn.
        if (fileDescriptor != null && pdfRenderer != null && trans != null) {
            initOther();
            update();
        }
    }

    public int getContentResId() {
        return R.layout.pdf_view2;
    }

    /**
     * Empty hook that subclasses can override; it runs after the renderer opens and before the
     * first draw.
     */
    public void initOther() {

    }

    /**
     * Posted to the handler so drawing runs on its looper after the current gesture callback
     * returns.
     */
    private void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing to white first keeps earlier frames from showing where the pages no
                // longer cover.
                if (bitmap != null) {
                    canvas.drawColor(Color.WHITE);
                }
                // Pages are stacked by offsetting each one by the summed heights above it, and
                // then the user transform is applied. Example: with 842-high pages, page 1 starts
                // at y 842, outside the bitmap until a drag moves it up by that much.
                int y = 0;
                for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                    PdfRenderer.Page page = pdfRenderer.openPage(i);
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                    }
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postTranslate(0, y);
                    matrix.postConcat(trans);
                    page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    y += page.getHeight();
                    page.close();
                }
                img.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onDestroy() {
        closePdfRenderer();
        super.onDestroy();
    }
}
