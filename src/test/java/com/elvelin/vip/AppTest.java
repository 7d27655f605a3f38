package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Base of the screen tests: the stand-in server runs in-process on a free port, and the app's
 * ApiConstants is pointed at it before anything sends a request.
 */
@Config(application = TestApp.class)
public abstract class AppTest {
    static StubServer server;

    static {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("elvelin.host", "http://127.0.0.1:" + server.port());
        }
    }

    /** Closes the activities that earlier tests left open, so that none of them (nor their view
     * models, still listening to the app's event channels) acts during the next test: an order
     * list left open would rebind while a boot restarts, or reload on another test's order changes. */
    @org.junit.Before
    public void closeOpenActivities() {
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new java.util.ArrayList<>(TestApp.open)) {
            try {
                if (!(activity instanceof LifecycleOwner)) {
                    if (!activity.isDestroyed()) host.callActivityOnDestroy(activity);
                    continue;
                }
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (state == Lifecycle.State.RESUMED) host.callActivityOnPause(activity);
                if (state.isAtLeast(Lifecycle.State.STARTED)) host.callActivityOnStop(activity);
                if (state != Lifecycle.State.DESTROYED) host.callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                // An activity of an earlier test's app may not find what it registered there.
            }
        }
        TestApp.open.clear();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Builds the activity the intent starts, checking it is the expected one. */
    public static <T extends Activity> T launch(Intent intent, Class<T> type) {
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text a view shows once laid out on a phone-sized screen. */
    /** A photo file as the camera or gallery hands it to a screen: one colour, 60 × 40. */
    public static java.io.File photo(Activity screen, int color) throws Exception {
        java.io.File photo = java.io.File.createTempFile("photo", ".png", screen.getCacheDir());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    public static String laidOutText(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return textOf(view);
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
