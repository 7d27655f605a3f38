/*
 * Shows the user's addresses in a pull-to-refresh list with keyword search, and opens the add and
 * edit screens. GroupedAddressViewModel supplies filteredAddresses to the adapter and loadingState
 * to the refresh spinner. The activity also exposes loadingState as a LoadingOwner. In select
 * mode, tapping a non-expired row returns it to the caller under the "AddressEntity" extra. After
 * an add or edit screen returns OK, the list reloads and may show the signed document.
 */
package com.elvelin.framework.ui22.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.ui22.widget.TitleBarOfSearch2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

public class AddressListActivity extends AppCompatActivity implements AddressListAdapter.Listener, LoadingOwner {
    /**
     * Intent extra key. When true, row taps return the address instead of doing nothing.
     */
    public static final String SELECT_MODE = "SELECT_MODE";
    /**
     * Intent extra key. If it is absent, the signed PDF is shown after a save because the default
     * read is true.
     */
    public static final String SHOW_PDF_AFTER_SIGN = "SHOW_PDF_AFTER_SIGN";

    /**
     * Request code for the add/edit screen, checked in onActivityResult.
     */
    public static final int REQ_CODE_ADD_OR_EDIT = 1;

    SwipeRefreshLayout refresh;
    RecyclerView recyclerView;
    AddressListAdapter adapter;
    View add;

    boolean selectMode;

    GroupedAddressViewModel viewModel;
    TitleBarOfSearch2 titleBarOfSearch2;

    /**
     * Starts the list in select mode. busiOrgId reaches the view model factory, and the chosen
     * address arrives in the caller's onActivityResult under selReqCode.
     */
    public static void select(Activity context, String busiOrgId, int selReqCode) {
        context.startActivityForResult(
                new Intent(context, AddressListActivity.class)
                        .putExtra("busiOrgId", busiOrgId)
                        .putExtra(SELECT_MODE, true),
                selReqCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.address_list_activity);

        selectMode = getIntent().getBooleanExtra(SELECT_MODE, false);

        titleBarOfSearch2 = (TitleBarOfSearch2) findViewById(R.id.titleBar);
        titleBarOfSearch2.setSearchHint("请输入地址编码、姓名、电话或地址关键字");
        // Each keyword from the title bar is passed to the view model, which produces the
        // filteredAddresses shown below.
        titleBarOfSearch2.setOnKeywordListener(new TitleBarOfSearch2.OnKeywordListener() {
            @Override
            public void onKeyWord(String key) {
                viewModel.setKeyword(key);
            }
        });

        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.loadAddresses();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The list is created editable, so every row shows the edit button.
        recyclerView.setAdapter(adapter = new AddressListAdapter(true, this));

        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd();
            }
        });

        // A custom factory is needed because the view model takes the Application and a busiOrgId.
        // busiOrgId is null when the activity was not started through select(). ViewModelProvider
        // keeps the instance across configuration changes, so the factory runs only on first
        // creation.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new GroupedAddressViewModel(getApplication(), getIntent().getStringExtra("busiOrgId"));
            }
        }).get(GroupedAddressViewModel.class);
        viewModel.filteredAddresses.observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                adapter.updateItems(list);
            }
        });
        // The same spinner reflects both list loads and any loading set through setLoading.
        viewModel.loadingState.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                boolean isLoading = Boolean.TRUE.equals(aBoolean);
                refresh.setRefreshing(isLoading);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_ADD_OR_EDIT) {
            AddressEntity selAddress = data != null ? (AddressEntity) data.getSerializableExtra("AddressEntity") : null;
            if (selAddress != null && selectMode) {
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            }
            setResult(RESULT_OK);
            viewModel.loadAddresses();
            if (selAddress != null && getIntent().getBooleanExtra(SHOW_PDF_AFTER_SIGN, true)) {
                String pdfLink = data.getStringExtra("pdfUrl");
                if (!TextUtils.isEmpty(pdfLink)) {
                    CloudSignCommonwork.showOpenPdfDialog(this, this, "签署文档", pdfLink);
                }
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        viewModel.loadingState.setValue(isLoading);
    }

    @Override
    public boolean isLoading() {
        return Boolean.TRUE.equals(viewModel.loadingState.getValue());
    }

    @Override
    public void onItemClick(GroupedAddress address) {
        if (selectMode) {
            if (address.UserAddress.Expired) {
                ToastUtil.showMessage("地址已失效，请重新选择");
            } else {
                setResult(Activity.RESULT_OK, new Intent().putExtra("AddressEntity", address.UserAddress));
                finish();
            }
        }
    }

    @Override
    public void onEdit(GroupedAddress address) {
        AddressLauncher.launchEditAddress(this, this, address, REQ_CODE_ADD_OR_EDIT);
    }

    private void onAdd() {
        AddressLauncher.launchAddAddress(this, this, REQ_CODE_ADD_OR_EDIT);
    }

    @Override
    public void onSeeAuthFile(AddressEntity address) {
        // Ignored during a load so the document dialog does not open while the list is refreshing.
        if (Boolean.TRUE.equals(viewModel.loadingState.getValue())) {
            return;
        }
        CloudSignCommonwork.showOpenPdfDialog(this, this, "授权书", address.PDFLink);
    }
}
