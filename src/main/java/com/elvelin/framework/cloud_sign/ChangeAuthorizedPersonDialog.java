/*
 * Shows a list of authorized persons passed in the arguments as a Serializable list. Tapping a
 * row, or the "none" button, reports an APair to the listener and dismisses the dialog. The
 * listener lives in a field set through newInstance, not in the arguments, so a recreated dialog
 * has none and the null checks skip the callback.
 */
package com.elvelin.framework.cloud_sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class ChangeAuthorizedPersonDialog extends DialogFragment {
    public ListView listView;

    public AAdapter adapter;

    public AListener listener;

    public static ChangeAuthorizedPersonDialog newInstance(ArrayList data,AListener listener) {
        ChangeAuthorizedPersonDialog dialog = new ChangeAuthorizedPersonDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(AListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_authorized_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv);

        ArrayList data = (ArrayList) getArguments().getSerializable("data");

        // Wraps a fresh ArrayList copy of the argument list.
        adapter = new AAdapter(new ArrayList<>(data), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick((APair) adapter.getItem(position));
                }
                dismiss();
            }
        });

        view.findViewById(R.id.none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The "none" button reports a pair whose first value is empty, which is how
                    // the listener can tell it apart from a real row.
                    listener.onItemClick(new APair("", "新增授权人"));
                }
                dismiss();
            }
        });

        // Cap the list height so the dialog leaves 200dp of the screen free
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    // This runs after layout, so getHeight is the measured height. With a 2000px
                    // screen and 200dp = 600px, the cap is 1400: a 1600px list shrinks to 1400,
                    // and a 900px list stays as it is.
                    listView.getLayoutParams().height = Math.min(listView.getHeight(), getResources().getDisplayMetrics().heightPixels - SystemUtil.dpToPx(getView().getContext(), 200));
                    listView.requestLayout();
                }
            }
        });

    }


    public interface AListener {
        void onItemClick(APair item);
    }
}
