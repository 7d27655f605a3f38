/*
 * Shows a titled list of id/name items in an AlertDialog and hands the tapped item to a listener,
 * after which the AlertDialog closes itself. create stores the title, items and showId flag in the
 * arguments and the listener in a field. onCreateDialog builds the adapter from the arguments and,
 * when no listener was set, takes the parent fragment or else the activity if either implements
 * AListener.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled list of id/name items; a tap hands the item to the listener and closes the dialog.
 */
public class ListDialog extends DialogFragment {

    public interface IdName {
        String getId();

        String getName();
    }

    public interface AListener {
        void onItemClick(IdName item);
    }

    /**
     * Only create sets this. A fragment the system recreates starts with it null, which is why
     * onCreateDialog looks for a fallback.
     */
    AListener listener;

    public static ListDialog create(String title, ArrayList<IdName> data, boolean showId, AListener listener) {
        ListDialog dialog = new ListDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The cast works because ArrayList is Serializable, but saving the arguments also needs
        // every item to be serializable.
        args.putSerializable("data", (Serializable) data);
        args.putBoolean("showId", showId);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AAdapter adapter = new AAdapter((ArrayList<IdName>) requireArguments().getSerializable("data"),
                requireArguments().getBoolean("showId"));
        // The parent fragment is tried before the activity, so when both implement AListener the
        // parent fragment wins.
        if (listener == null && getParentFragment() instanceof AListener) {
            listener = (AListener) getParentFragment();
        } else if (listener == null && getActivity() instanceof AListener) {
            listener = (AListener) getActivity();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without any listener a tap only closes the dialog.
                        if (listener != null) {
                            listener.onItemClick(adapter.getItem(which));
                        }
                    }
                })
                .create();
    }
}
