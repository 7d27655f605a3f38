/*
 * Displays one page at a time of a local PDF, using the platform PdfRenderer; the file path comes
 * in the "data" extra. The image supports pan, double-tap zoom and pinch zoom, and a horizontal
 * strip of page numbers switches pages. onCreate builds the views, opens the file and renderer,
 * then shows page 0; if opening fails, the file is deleted if present and the activity finishes.
 * Each page change closes the previous page and bitmap, resets the shared Matrix, renders into a
 * page-sized bitmap and posts a draw, while gestures only change the Matrix and redraw. onDestroy
 * releases the page, then the renderer, then the file descriptor.
 */
package com.elvelin.framework.cloud_sign;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;
import com.elvelin.framework.util.SystemUtil;

import java.io.File;

public class PdfActivity extends SuperActivity {
    GestureDetector gestureDetector;//双击、移动
    ScaleGestureDetector scaleGestureDetector;//放大缩小

    public ImageView img;
    public PdfRenderer.Page page;
    public PdfRenderer pdfRenderer;
    public ParcelFileDescriptor fileDescriptor;


    public Canvas canvas;
    Bitmap bitmap;
    RecyclerView rv;
    private RdfPageNumAdapter adapter;
    /**
     * The transform applied when rendering the page into the bitmap; it is created only after the
     * renderer opens, so onCreate uses it as a success marker.
     */
    private Matrix trans;
    /**
     * Built as the activity is constructed on the main thread, so the draws posted to it run on
     * the UI thread after the current gesture or click handler returns.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PdfRenderer exists only from API 21, so older devices get a toast and the activity
        // closes without building its views.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtils.show("请使用安卓5.0以上版本查看");
            finish();
        } else {
            setStatusBarTrans(false);
            setContentView(getContentResId());

            initView();

            initPdfRendererAndSomeOther();

            // A failed open calls finish but still returns here; this check stops the setup from
            // touching a renderer or matrix that was never created.
            if (fileDescriptor == null || pdfRenderer == null || trans == null)
                return;

            initOther();//可重写

            update();
        }

    }

    private void update() {
        // The strip gets one number per page, and the first page is shown, which matches the
        // adapter's initial current of 0.
        adapter.setTotal(pdfRenderer.getPageCount());
        showPage(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPage(int i) {
        // Also rejects RecyclerView.NO_POSITION (-1), which a strip click can report while the
        // list is being rebuilt.
        if(i<0||i>=pdfRenderer.getPageCount())return;

        // PdfRenderer allows only one open page at a time, so the previous page is closed before
        // openPage; its bitmap is recycled at the same time.
        closePage();
        // Zoom and pan are reset on every page change and do not carry over.
        initTranAndScale();
        page = pdfRenderer.openPage(i);

        // The bitmap is exactly the page size PdfRenderer reports, so at the identity matrix the
        // page fills it one pixel per point; zooming in crops rather than adding detail.
        bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        draw();
    }


    private void initTranAndScale() {
        trans.reset();
        trans.setScale(1,1);
    }

    @Override
    public void onDestroy() {
        closePdfRenderer();
        super.onDestroy();
    }

    private void closePdfRenderer() {

        // The page goes first, then the renderer, then the descriptor the renderer reads from.
        closePage();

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

    private void closePage() {
        if (page != null) {
            page.close();
            // Nulling the page lets draw's guard, and later calls, see that no page is open.
            page = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void initPdfRendererAndSomeOther() {
        File file=null;
        try {
            String filePath = getIntent().getStringExtra("data");
            // A missing "data" extra makes new File throw; that is caught below with file still
            // null, so nothing is deleted.
            file =new File(filePath);
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            // Created last, so it stays null unless both the descriptor and the renderer opened.
            trans = new Matrix();
        } catch (Exception e) {
            ToastUtils.show("打开PDF文件失败，请重试");
            e.printStackTrace();
            if(file!=null){
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
            finish();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));

        img = (ImageView) findViewById(R.id.img);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RdfPageNumAdapter();
        rv.setAdapter(adapter);


        //按住移动，双击
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Each double tap doubles the current scale about the bitmap centre, with no upper
                // bound, so repeated taps keep zooming in.
                scale(2);
                return true;//消耗事件
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as the previous position minus the current one,
                // so negating it moves the page along with the finger.
                trans.postTranslate(-distanceX, -distanceY);
                draw();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true for the down event is what lets GestureDetector go on to report
                // scroll and double tap for the same gesture.
                return true;
            }
        });

        //放大缩小
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale(detector.getScaleFactor());
                return true;
            }
        });

        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The non-short-circuit | makes both detectors see every event, so pinch and
                // scroll are recognised from the same stream.
                return scaleGestureDetector.onTouchEvent(motionEvent) | gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    private void scale(float s) {
        // postScale multiplies onto the existing transform around the bitmap centre,
        // integer-divided; a 600x800 bitmap pivots at (300,400).
        trans.postScale(s,s,bitmap.getWidth()/2,bitmap.getHeight()/2);
        draw();
    }

    private void draw() {
        // Rendering is posted rather than done inline, so every queued draw uses the Matrix as it
        // stands when the post runs, not when it was queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(page==null)return;//防止快速切换，出现空指针

                // render paints over what the bitmap already holds, so the previous frame is wiped
                // first; the null clip renders into the whole bitmap.
                canvas.drawColor(Color.WHITE);
                page.render(bitmap, null, trans, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                img.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * A subclass may return another layout, but it must still provide close, title, img and rv.
     */
    protected int getContentResId() {
        return R.layout.pdf_view;
    }

    /**
     * Runs after the PDF opens and before the first page is shown; it is skipped when opening
     * fails.
     */
    protected void initOther() {
        // override
    }

    /**
     * total comes from the renderer's page count, and current marks which page number is
     * highlighted.
     */
    private class RdfPageNumAdapter extends RecyclerView.Adapter<RdfPageNumAdapter.RdfPageNumVH> {
        int total;
        int current;

        public void setTotal(int total) {
            this.total = total;
            notifyDataSetChanged();
        }

        public void setCurrent(int current) {
            this.current = current;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RdfPageNumVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);

            int size = SystemUtil.dpToPx(parent.getContext(), 40);
            tv.setLayoutParams(new RecyclerView.LayoutParams(size, size));

            return new RdfPageNumVH(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull final RdfPageNumVH holder, int position) {
            // The current page number is black and every other one grey; labels are one-based, so
            // position 0 shows 1.
            holder.tv.setTextColor(current == position ? Color.BLACK : 0xffaaaaaa);
            holder.tv.setText("" + (position + 1));
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so the
                    // rebinding that setCurrent causes cannot leave a stale index behind.
                    int num = holder.getAdapterPosition();
                    // setCurrent rebinds every item to move the highlight, and showPage then
                    // renders the chosen page.
                    setCurrent(num);
                    showPage(num);
                }
            });
        }

        @Override
        public int getItemCount() {
            return total;
        }

        public class RdfPageNumVH extends RecyclerView.ViewHolder {
            TextView tv;

            public RdfPageNumVH(View itemView) {
                super(itemView);
                tv = (TextView) itemView;
            }
        }
    }
}
