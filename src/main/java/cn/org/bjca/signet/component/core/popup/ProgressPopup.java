/*
 * A popup window that shows a title, message and icon over an Activity, put together by its
 * Builder. build() creates the view with PopupViewFactory, attaches DismissListener,
 * OutsideTouchListener and CancelClickListener, and shows the popup centered on the activity's
 * decor view. It then looks up the title, message, button and icon views by id and fills them from
 * the builder's stored values. The listeners reach the builder's Handler through the static
 * getHandler and coordinate through the static dismissAllowed flag.
 */
package cn.org.bjca.signet.component.core.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.auth.PopupViewFactory;
import cn.org.bjca.signet.component.core.callback.SdkCallbacks;

import java.io.IOException;

public class ProgressPopup extends PopupWindow implements SdkCallbacks.ResultListener {
    /**
     * Shared by every popup: CancelClickListener sets it to false before dismissing, so
     * DismissListener neither cancels nor notifies a second time. build() sets it back to true.
     */
    public static boolean dismissAllowed = true;

    public ProgressPopup(Context context) {
        super(context);
    }

    @SuppressLint({"NewApi"})
    public static class Builder {
        private String message;
        private String title;
        private Drawable icon;
        private Context context;
        private Handler handler;
        private TextView titleView;
        private TextView messageView;
        private Button actionButton;
        private ImageView iconView;

        // The context must be an Activity, because build() casts it to reach the window's decor
        // view. The handler receives the 2115 messages from the listeners.
        public Builder(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        // Static accessor so the package's listeners can post to the builder's private handler.
        public static Handler getHandler(ProgressPopup.Builder builder) {
            return builder.handler;
        }

        // Each setter also writes to its view field, which only build() assigns, so the setters
        // must be called after build().
        public ProgressPopup.Builder setMessage(String message) {
            this.message = message;
            this.messageView.setText(message);
            return this;
        }

        public ProgressPopup.Builder setTitle(String title) {
            this.title = title;
            this.titleView.setText(title);
            return this;
        }

        @SuppressLint("NewApi")
        public ProgressPopup.Builder setIcon(Drawable icon) {
            this.icon = icon;
            this.iconView.setBackground(icon);
            return this;
        }

        public ProgressPopup build() {

                ProgressPopup progressPopup = new ProgressPopup(this.context);
                // Reset for each new popup, so a cancel on an earlier popup does not suppress this
                // popup's dismiss handling.
                dismissAllowed = true;
                View contentView = PopupViewFactory.createView(this.context);
                progressPopup.setContentView(contentView);
                progressPopup.setOnDismissListener(new DismissListener(this));
                progressPopup.setFocusable(true);
                progressPopup.setTouchInterceptor(new OutsideTouchListener(this, contentView));
                AssetManager assets = this.context.getAssets();

                try {
                    assets.open("MsspClient/icons/btn_back.png").close();
                } catch (IOException e) {
                }

                Drawable.createFromStream(null, null);
                progressPopup.setBackgroundDrawable((Drawable)null);
                // Shown before the views are filled; the text and icon set below go onto the popup
                // that is already on screen.
                progressPopup.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                progressPopup.showAsDropDown(contentView);
                WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
                windowManager.getDefaultDisplay().getHeight();
                windowManager.getDefaultDisplay().getWidth();
                this.titleView = contentView.findViewById(1610612737);
                this.titleView.setText(this.title);
                this.messageView = contentView.findViewById(1610612740);
                this.messageView.setText(this.message);
                this.actionButton = contentView.findViewById(1610612741);
                this.actionButton.setOnClickListener(new CancelClickListener(this, progressPopup));
                this.iconView = contentView.findViewById(1610612738);
                this.iconView.setBackground(this.icon);
                return progressPopup;

        }
    }
}
