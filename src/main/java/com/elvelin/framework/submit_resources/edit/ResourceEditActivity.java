/*
 * Screen for creating, editing, viewing or submitting a resource record made of a type and a grid
 * of images, driven by a ResourceEditViewModel built from the "id" and "mode" intent extras.
 * onCreate binds the views and then observes the view model's LiveData. Edit mode decides which
 * buttons and which title appear. The image list refills the adapter. A non-null loading message
 * shows a status line and blocks picking and cancelling. Action events either close the page or
 * open the returned PdfUrl for confirmation. Button clicks go through onClick to the view model,
 * and picked images arrive through onPic.
 */
package com.elvelin.framework.submit_resources.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;
import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import base.ActionEvent;

public class ResourceEditActivity extends PicChooseActivity implements View.OnClickListener{
    TitleBarWithTextOption titleBar;
    private View tab;
    private TextView type;
    private View tvSwitchIndicator;
    private RecyclerView rv;
    private ImageAdapter adapter;
    private TextView save;
    private View submitLayout;
    private TextView edit;
    private TextView cancel;
    private TextView loadingView;
    ResourceEditViewModel vm;
    /**
     * Mode values shared by start(), the view model and the adapter; MODE_EDIT is the fallback
     * wherever the "mode" extra is missing.
     */
    public static final int MODE_EDIT=1;
    public static final int MODE_SUBMIT=2;
    public static final int MODE_VIEW=3;

    /**
     * Both extras are read in onCreate and handed to the view model factory, so callers must pass
     * them here rather than set them on the view model.
     */
    public static void start(Context context, String orderId, int mode){
        context.startActivity(new Intent(context, ResourceEditActivity.class)
        .putExtra("id",orderId)
        .putExtra("mode",mode));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the PDF confirmation page, started with REQ_SUBMIT, closes
        // this screen; every other result is left to PicChooseActivity through super.
        if(resultCode==RESULT_OK && requestCode==REQ_SUBMIT){
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_edit);
        // A custom factory is needed because the view model takes the application plus the id and
        // mode extras; ViewModelProvider returns the existing instance after a configuration
        // change, so create runs only the first time.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ResourceEditViewModel(getApplication(),
                        getIntent().getStringExtra("id"),
                        getIntent().getIntExtra("mode",MODE_EDIT));
            }
        }).get(ResourceEditViewModel.class);

        titleBar = findViewById(R.id.titleBar);
        tab = findViewById(R.id.type_tab);
        type = findViewById(R.id.type);
        tvSwitchIndicator = findViewById(R.id.textView1);
        rv = findViewById(R.id.rv);
        // Three images per row.
        rv.setLayoutManager(new GridLayoutManager(this,3));
        rv.setHasFixedSize(true);
        // The adapter starts with the intent's mode and is switched later by the editMode
        // observer; vm.imageStates is passed in so both sides see the same per-image state.
        adapter = new ImageAdapter(getIntent().getIntExtra("mode",MODE_EDIT),this, vm.imageStates, new ImageAdapter.Listener() {
            @Override
            public void onRemove(Image img) {
                vm.removeImage(img);
            }

            @Override
            public void onView(int index) {
                // Every image becomes a local/remote URL pair, so the viewer can show picked and
                // uploaded images alike, opening at the tapped index.
                List<Image> list = vm.images.getValue();
                ArrayList<Image.LocalRemoteUrl> temp = new ArrayList<>(list.size());
                for (Image i : list) {
                    temp.add(i.toUrlPair());
                }
                ImgViewActivity.start(ResourceEditActivity.this, temp, index);
            }

            @Override
            public void onChange(int index) {
                // A replacement pick is ignored while the view model reports a loading message.
                if(vm.loadingMessage.getValue() == null) choosePic(index);
            }
        });
        rv.setAdapter(adapter);
        save = findViewById(R.id.confirm);
        save.setOnClickListener(this);
        submitLayout = findViewById(R.id.layout);
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        loadingView = findViewById(R.id.info);

        // Recomputes the type tab's click behaviour whenever mode, order id or type list changes.
        // Outside edit mode the tab does nothing. A non-empty id means a saved record, so tapping
        // only shows a toast saying the type cannot be changed. For a new record, one type is
        // selected automatically with no click action (for example a list of size 1 selects item
        // 0), and two or more types open ResourceTypeDialog.
        LD.observe3(vm.editMode,vm.orderId,vm.typeList, this, new LD.OnChanged3<Integer, String, List<ResourcesConditionRes.Item>>() {
            @Override
            public void onChanged(Integer a, String id, List<ResourcesConditionRes.Item> items) {
                // Nothing is decided until both mode and id have arrived.
                if(a==null || id==null) return;
                if(a!=MODE_EDIT){
                    tab.setOnClickListener(null);
                    return;
                }
                if(id.length()>0){
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showMessage("已保存资料暂不支持更改类型，要更改类型需重新新增资料");
                        }
                    });
                }
                else if(items==null || items.size()==0){ return;}
                else if(items.size()==1) {
                    vm.selectedType.setValue(items.get(0));
                    tab.setOnClickListener(null);
                }
                else {
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ResourceTypeDialog().show(getSupportFragmentManager(),ResourceTypeDialog.class.getSimpleName());
                        }
                    });
                }
            }
        });

        vm.selectedType.observe(this, new Observer<ResourcesConditionRes.Item>() {
            @Override
            public void onChanged(ResourcesConditionRes.Item item) {
                // A null selection clears the label instead of leaving the previous type name.
                type.setText(item!= null ? item.typeName : "");
            }
        });

        vm.editMode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                if(mode == null) return;
                adapter.setMode(mode);
                tvSwitchIndicator.setVisibility(mode == MODE_EDIT? View.VISIBLE : View.GONE);
                save.setVisibility(mode == MODE_EDIT? View.VISIBLE : View.GONE);
                submitLayout.setVisibility(mode == MODE_SUBMIT? View.VISIBLE : View.GONE);
                // Submit mode is titled for submission; otherwise an empty order id gives the
                // "new" title and a non-empty one the "edit" title.
                titleBar.setTitle(mode == MODE_SUBMIT ? "提交资料" : StringUtil.isEmpty(vm.orderId.getValue()) ? "新增资料" : "编辑资料");
                // The title bar option shows the submit text, and this activity becomes its
                // listener, only in submit mode.
                titleBar.setOption(mode == MODE_SUBMIT ? R.string.submit : 0);
                titleBar.setOptionListener(mode == MODE_SUBMIT ? ResourceEditActivity.this : null);
            }
        });
        vm.images.observe(this, new Observer<List<Image>>() {
            @Override
            public void onChanged(List<Image> lmages) {
                adapter.setItems(lmages);
            }
        });

        vm.loadingMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A null message hides the status line, and any other value shows it.
                loadingView.setVisibility(message != null ? View.VISIBLE : View.GONE);
                loadingView.setText(message);
            }
        });

        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent e) {
                if(e != null){
                    // 3: close this page
                    if(e.action==3){
                        finish();
                    }
                    // 2: open the returned PdfUrl for confirmation
                    else if(e.action==2){
                        // Action 2 carries the submit response data; its PdfUrl is opened with the
                        // order id and type 4, and the result comes back to onActivityResult under
                        // REQ_SUBMIT.
                        ResourceSubmitRes.Data data = (ResourceSubmitRes.Data)e.data;
                        startActivityForResult(new Intent(ResourceEditActivity.this, YqzAuthActivity.class)
                                .putExtra("webUrl",data.PdfUrl)
                                .putExtra("orderId", vm.orderId.getValue())
                                .putExtra("type",4)
                        ,REQ_SUBMIT);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit:
                // Switching to edit mode here makes the editMode observer re-lay out the buttons,
                // the title and the adapter.
                vm.editMode.setValue(MODE_EDIT);
                break;

            case R.id.cancel:
                // Cancelling is ignored while a loading message is showing or when there is no
                // order id, because a record without an id is treated as new.
                if(vm.loadingMessage.getValue() != null || StringUtil.isEmpty(vm.orderId.getValue())){
                    return;
                }
                // Only the positive button of the confirmation dialog calls cancelResource; the
                // negative button just closes it.
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定注销？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.cancelResource();
                    }
                }).setNegativeButton("取消",null).show();
                break;

            case R.id.confirm:
                // The confirm button, visible only in edit mode, hands the save to vm.submit.
                vm.submit();
                break;

            case R.id.option:
                // The title bar option, wired only in submit mode, triggers vm.submitResource.
                vm.submitResource();
                break;
        }
    }
    /**
     * Request code that links the confirmation page's result back to onActivityResult.
     */
    public static final int REQ_SUBMIT = 100;

    @Override
    public void onPic(int index, List<Uri> list) {
        // Picked URIs are forwarded together with the grid slot index where picking started.
        vm.addImages(list,index);
    }
}
