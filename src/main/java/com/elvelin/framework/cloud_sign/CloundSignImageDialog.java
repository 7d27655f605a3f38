/*
 * Shows a seal's name and image in a dialog that closes on any tap of its content. create puts
 * both strings into the fragment arguments, and onViewCreated reads them back, decodes the image
 * text into bytes and has Glide scale it to fit the image view.
 */
package com.elvelin.framework.cloud_sign;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.elvelin.vip.R;

/**
 * One seal shown large: its name and its Base64 image (with or without a data:image prefix), as
 * CloudSignImageActivity's grid lists them.
 */
public class CloundSignImageDialog extends DialogFragment {

    /**
     * Arguments carry the values rather than fields, so a dialog the system recreates still finds
     * them.
     */
    public static CloundSignImageDialog create(String name, String base64Img) {
        CloundSignImageDialog dialog = new CloundSignImageDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("image", base64Img);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cloud_sign_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv)).setText(getArguments().getString("name"));
        // With no image the view keeps what the layout gives it. For
        // data:image/png;base64,<payload> only <payload> is decoded, and a string without the
        // prefix is decoded whole.
        String image = getArguments().getString("image");
        if (image != null) {
            // The Base64 payload follows the first comma of the data:image prefix.
            Glide.with(this).load(Base64.decode(image.startsWith("data:image") ? image.substring(image.indexOf(',') + 1) : image, Base64.DEFAULT))
                    .fitCenter().into((ImageView) view.findViewById(R.id.image));
        }
        // The listener is on the root view, so a tap anywhere on the content dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
