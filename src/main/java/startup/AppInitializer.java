package startup;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts the libraries the screens need once the user has agreed to the protocol: the Fresco
 * image pipeline behind every SimpleDraweeView.
 */
public class AppInitializer {
    public static void initialize(Context context) {
        Fresco.initialize(context);
    }
}
