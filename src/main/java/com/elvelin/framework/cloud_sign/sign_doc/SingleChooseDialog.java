/*
 * Shows a titled list of texts in which one row can be picked, and reports the confirmed row to
 * the dialog's host. newInstance packs the title, items, starting index and request code into the
 * fragment arguments, and onCreateDialog reads them back. The current pick lives in the checked
 * field: each row tap overwrites it, and onSaveInstanceState stores it. On confirm, the parent
 * fragment is tried as Listener before the activity. The request code lets one host tell several
 * such dialogs apart.
 */
package com.elvelin.framework.cloud_sign.sign_doc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user pick one of several texts. Confirming reports the picked index and the request
 * code to the parent fragment (or the activity) when it is a Listener.
 */
public class SingleChooseDialog extends DialogFragment {

    public interface Listener {
        void onConfirm(int chosenIndex, int requestCode);
    }

    /**
     * Settings go into the arguments rather than into fields, so they are still there when the
     * system recreates the fragment.
     */
    public static SingleChooseDialog newInstance(String title, String[] items, int checkedIndex, int requestCode) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putInt("checked", checkedIndex);
        args.putInt("requestCode", requestCode);
        SingleChooseDialog dialog = new SingleChooseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Index of the row picked now; -1, the default when no index was passed, means nothing is
     * picked.
     */
    public int checked;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so after recreation the dialog reopens on the
        // user's last tap instead of the initial index.
        checked = savedInstanceState != null ? savedInstanceState.getInt("checked") : getArguments().getInt("checked", -1);
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getString("title"))
                .setSingleChoiceItems(getArguments().getStringArray("items"), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = which;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming with nothing picked, e.g. checkedIndex -1 and no tap, closes
                        // the dialog without telling any listener.
                        if (checked < 0) return;
                        Listener listener = null;
                        if (getParentFragment() instanceof Listener) {
                            listener = (Listener) getParentFragment();
                        } else if (getActivity() instanceof Listener) {
                            listener = (Listener) getActivity();
                        }
                        if (listener != null) {
                            listener.onConfirm(checked, getArguments().getInt("requestCode"));
                        }
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("checked", checked);
    }
}
