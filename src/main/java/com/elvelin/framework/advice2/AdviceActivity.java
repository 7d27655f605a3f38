/*
 * Screen for submitting feedback text, an optional contact and pictures. The views feed
 * AdviceViewModel: typed text goes to resultLive, picked pictures to addPics, and the submit tap
 * to startUpload. The view model's picsLive, loadingLive and event stream flow back to update the
 * picture grid, the submit label and its activated state, and to close the screen. Picture
 * choosing comes from PicChooseActivity, which delivers results through onPic.
 */
package com.elvelin.framework.advice2;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.repository.bean.request.UploadImageItem;
import com.elvelin.framework.submit_resources.edit.Image;
import com.elvelin.framework.submit_resources.edit.ImgViewActivity;
import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import app.vip.ui.SimpleTextWatcher;
import base.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class AdviceActivity extends PicChooseActivity {
    EditText content;
    TextView info;
    View clearContent;
    TextView submit;
    EditText contact;
    View clearContact;

    RecyclerView rv;
    ImageAdapter adapter;
    AdviceViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_activity);

        content = findViewById(R.id.content);
        info = findViewById(R.id.info);
        // vm and clearContent are assigned further down; this listener reads them only when it
        // runs, so both must be set before the first text change.
        content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                vm.resultLive.setValue(text);
                // Shows the typed length against 100; for example, 37 characters gives 37/100.
                info.setText(text.length() + "/100");
                clearContent.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearContent = findViewById(R.id.clear);
        clearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.setText("");
            }
        });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // A tap on a picture or on the trailing slot asks for a picture for that position, and a
        // long tap opens the viewer.
        adapter = new ImageAdapter(new ImageAdapter.Listener() {
            @Override
            public void onChange(int position) {
                choosePic(position);
            }

            @Override
            public void onRemove(UploadImageItem item) {
                vm.removePic(item);
            }

            @Override
            public void onView(int position) {
                // Long taps only reach here from picture cells, which exist only after picsLive
                // has delivered a list to the adapter.
                List<UploadImageItem> items = vm.picsLive.getValue();
                ArrayList<Image.LocalRemoteUrl> images = new ArrayList<>(items.size());
                for (UploadImageItem it : items) {
                    images.add(it.toLocalRemoteUrl());
                }
                ImgViewActivity.start(AdviceActivity.this, images, position);
            }
        });
        rv.setAdapter(adapter);

        contact = findViewById(R.id.contacttxt);
        contact.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearContact.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearContact = findViewById(R.id.clearcontact);
        clearContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact.setText("");
            }
        });

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null loadingLive value, which also replaces the button label, blocks
                // repeated submission.
                if (vm.loadingLive.getValue() != null) {
                    return;
                }
                String text = content.getText().toString();
                if (StringUtil.isEmpty(text.trim())) {
                    ToastUtil.showMessage("请填写建议内容");
                    return;
                }
                // The content is sent untrimmed; only the contact is trimmed.
                vm.startUpload(text, contact.getText().toString().trim());
            }
        });

        // AndroidViewModelFactory lets AdviceViewModel receive the Application, and the provider
        // keeps the same instance across configuration changes.
        vm = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(AdviceViewModel.class);
        vm.picsLive.observe(this, new Observer<List<UploadImageItem>>() {
            @Override
            public void onChanged(List<UploadImageItem> uploadImageItems) {
                adapter.updateImages(uploadImageItems);
            }
        });
        vm.loadingLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                submit.setText(s == null ? "提交" : s);
            }
        });
        // Activation needs non-blank text, at least one picture and no loading label. It changes
        // only the view's activated state; the click handler above applies its own checks. While
        // resultLive is null, nothing is updated.
        LD.observe3(vm.resultLive, vm.picsLive, vm.loadingLive, this, new LD.OnChanged3<String, List<UploadImageItem>, String>() {
            @Override
            public void onChanged(String text, List<UploadImageItem> pics, String status) {
                if (text == null) {
                    return;
                }
                submit.setActivated(text.trim().length() > 0 && pics != null && pics.size() > 0 && status == null);
            }
        });
        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Event type 4 from the view model closes the screen.
                if (actionEvent != null && actionEvent.type == 4) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onPic(int reqCode, List<Uri> uris) {
        vm.addPics(uris, reqCode);
    }
}
