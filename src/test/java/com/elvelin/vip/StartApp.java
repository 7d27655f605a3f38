/*
 * Boots the app under Robolectric with native graphics on a 360 by 640 dp xxhdpi screen and runs
 * the launcher activity through its full setup. It then prints the text of whatever is in front
 * and saves a PNG of it. When a dialog is showing, its text is printed after the activity's, and
 * its window is drawn centred over a dimmed copy of the activity; otherwise only the activity is
 * drawn.
 */
package com.elvelin.vip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The program's start (not one of the tests): the host creates App and the launcher activity, the
 * stand-in server answers, and the screen shown is printed as text and written as a PNG
 * (target/start.png, or the path in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the boot flow has
        // already begun before the waits.
        Activity activity = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> true);
        // Both waits take an always-true condition; the half-second sleep between them gives work
        // on other threads time to finish before the screen is read.
        Thread.sleep(500);
        waitUntil(() -> true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing; a dismissed one falls back to the
        // activity's own window.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
        System.out.println(textOf(activity.getWindow().getDecorView()));
        if (screen != activity.getWindow().getDecorView()) {
            System.out.println("---- dialog ----");
            System.out.println(textOf(screen));
        }

        View root = activity.getWindow().getDecorView();
        // At xxhdpi (3 pixels per dp) a full-screen decor view is 1080 by 1920 pixels;
        // createBitmap throws if the view was never laid out and has zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (screen != root) {
            // Alpha 0x99 of 0xFF dims the activity to about 60% black under the dialog; the
            // translate then centres the dialog, e.g. a 900 px wide dialog on a 1080 px screen
            // starts at x = 90.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - screen.getWidth()) / 2f, (root.getHeight() - screen.getHeight()) / 2f);
            screen.draw(canvas);
        }
        String path = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + path);
    }
}
