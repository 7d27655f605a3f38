/*
 * Presents an update offer as a non-cancelable dialog and drives the download through an
 * UpdateViewModel kept in this fragment's ViewModel store. The view model publishes DownloadStatus
 * values. The observer set up in onViewCreated relabels the confirm button on every value and
 * swaps its click action only when the status kind changes. Clicks start or restart the download,
 * install a finished package, or do nothing while the download is pending or running. IsUpdate 2
 * hides cancel and keeps the dialog open after a download starts; other values dismiss it.
 */
package com.elvelin.framework.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.vip.R;

import java.math.BigDecimal;

import utils.ListUtils;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    public UpdateViewModel viewModel;
    public UpdateResponse.UpdateEntity updateEntity;
    public TextView confirmButton;

    public static UpdateDialogFragment newInstance(UpdateResponse.UpdateEntity updateEntity) {
        Bundle args = new Bundle();
        // The entity travels as a serializable argument under "data", so onCreate can read it back
        // after the fragment is recreated.
        args.putSerializable("data", updateEntity);
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.updateEntity = (UpdateResponse.UpdateEntity) getArguments().getSerializable("data");
        // The factory is used only when this fragment has no UpdateViewModel yet, so a recreated
        // fragment keeps the same view model, its download id and its polling.
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UpdateViewModel(getActivity().getApplication(), updateEntity);
            }
        }).get(UpdateViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 270 dp converted to pixels; the dialog and its window exist by onStart, so the size can
        // be applied here.
        layoutParams.width = ListUtils.dip2px(getContext(), 270.0F);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.app_update_title, updateEntity.Describe));
        ((TextView) view.findViewById(R.id.content)).setText(updateEntity.ContentItem);
        // Back presses and outside touches no longer close the dialog, so it leaves only through
        // cancel or a confirm action that calls dismiss.
        this.setCancelable(false);
        final TextView cancel = view.findViewById(R.id.cancel);
        if (updateEntity.IsUpdate == 2) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(this);
            cancel.setVisibility(View.VISIBLE);
        }

        this.confirmButton = view.findViewById(R.id.confirm);
        viewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<DownloadStatus>() {
            // Starts at 0, which matches no DownloadManager status, so the first non-null value
            // always installs a click action.
            private int lastStatus = 0;

            @Override
            public void onChanged(DownloadStatus status) {
                if (status == null) {
                    confirmButton.setText("下载更新");
                } else if (status.status == DownloadManager.STATUS_SUCCESSFUL) {
                    confirmButton.setText("安装更新");
                } else if (status.status == DownloadManager.STATUS_PENDING) {
                    confirmButton.setText("准备下载");
                } else if (status.status == DownloadManager.STATUS_RUNNING) {
                    // Example: 512 of 2048 bytes gives 25; intValue drops the fraction, and a
                    // total that is not yet known (not above 0) shows 0%.
                    int percent = status.totalBytes > 0 ? new BigDecimal(status.bytes * 100d / status.totalBytes).intValue() : 0;
                    confirmButton.setText("下载中" + percent + "%");
                } else if (status.status == DownloadManager.STATUS_PAUSED) {
                    confirmButton.setText("下载暂停：" + status.describeReason());
                } else if (status.status == DownloadManager.STATUS_FAILED) {
                    confirmButton.setText("重新下载:" + status.describeReason());
                }

                // The click action only changes when the download status changes
                if (status != null && lastStatus == status.status) return;

                // A null status is stored as 0, so any later real status counts as a change; null
                // itself always rewires the button to start a download.
                lastStatus = status == null ? 0 : status.status;
                if (status == null) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel.startDownload();
                            // With IsUpdate 2 the dialog stays up so the user watches progress;
                            // otherwise it closes while the download keeps going in the system
                            // DownloadManager.
                            if (updateEntity.IsUpdate != 2) dismiss();
                        }
                    });
                } else if (status.status == DownloadManager.STATUS_SUCCESSFUL) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The DownloadManager URI of the finished file is handed to the
                            // installer with read permission granted.
                            intent.setData(downloadManager.getUriForDownloadedFile(viewModel.downloadId));
                            startActivity(intent);
                        }
                    });
                } else if (status.status == DownloadManager.STATUS_PAUSED) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks first because startDownload removes the paused download and
                            // enqueues a new one.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("重新下载？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            viewModel.startDownload();
                                            if (updateEntity.IsUpdate != 2) dismiss();
                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    });
                } else if (status.status == DownloadManager.STATUS_FAILED) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel.startDownload();
                            if (updateEntity.IsUpdate != 2) dismiss();
                        }
                    });
                } else {
                    // Pending and running downloads get no click action, so taps are ignored until
                    // the status changes.
                    confirmButton.setOnClickListener(null);
                }
            }
        });
    }
}
