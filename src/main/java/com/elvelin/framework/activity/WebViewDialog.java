/*
 * Dialog fragment that shows an item's HTML content in a WebView under a title bar holding the
 * item's NAME. newInstance stores the item in the arguments, and onCreate reads it back before
 * onViewCreated uses it. The WebView loads url, which DialogWebViewClient answers with
 * item.CONTENT. When the dialog is dismissed, the parent fragment is notified if it implements
 * OnWebDialogCloseListener.
 */
package com.elvelin.framework.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.response.CheckInfomationResponse;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.vip.R;

public class WebViewDialog extends DialogFragment {
    public CheckInfomationResponse.Item item;
    public OnWebDialogCloseListener listener;
    public WebView webView;

    /**
     * Passing the item through the arguments lets it be restored when the fragment is recreated;
     * the plain constructor alone leaves no item, and onCreate would fail.
     */
    public static WebViewDialog newInstance(CheckInfomationResponse.Item data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        WebViewDialog dlg = new WebViewDialog();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a parent fragment is checked. A host activity is never used, so without such a
        // parent the listener stays null and dismissal notifies no one.
        Fragment fragment = getParentFragment();
        if (fragment instanceof OnWebDialogCloseListener) {
            listener = (OnWebDialogCloseListener) fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.item = (CheckInfomationResponse.Item) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_webview, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether it comes from the title bar's close button or
        // elsewhere.
        if (this.listener != null) this.listener.onWebDialogClose();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle(item.NAME);
        titleBar.setListner(new TitleBar4Dialog.Listener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The client is installed before loadUrl, so the first request for url is already answered
        // from the item's content.
        webView.setWebViewClient(new DialogWebViewClient(this));
        webView.loadUrl(url);
    }

    // Placeholder address; the client answers its request with the item's HTML content
    public String url = "https://notice.example/android/home_notification";

    /**
     * Implemented by a parent fragment that needs to know when this dialog closes.
     */
    public interface OnWebDialogCloseListener {
        void onWebDialogClose();
    }

}
