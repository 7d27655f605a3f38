/*
 * Shows one column of filter choices for the document list and writes the chosen entry back to the
 * shared view model. The "what" argument picks the column: 1 lists time ranges and sets
 * timeTypeFilter, and any other value lists file types and sets fileTypeFilter. Views are bound in
 * onViewCreated. onActivityCreated then takes the view model from the parent fragment, mirrors the
 * mode and current filter names onto the header, and fills FilterAdapter from the filter data
 * already loaded. Choosing a row, or tapping the root view, dismisses the dialog.
 */
package com.elvelin.framework.ui23.doc_sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.TextViewHolder;

import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.ui22.widget.ResourceFilter;
import com.elvelin.vip.R;

import java.util.List;

public class DocSignFilterDialog extends ResourceFilter implements OnItemClick<Pair>, View.OnClickListener {
    public DocSignViewModel viewModel;
    public TextView tabFileType;
    public TextView tabTime;
    public View filterView;
    public TextView typeText;
    public RecyclerView recyclerView;
    public TextView dateText;
    public ImageView typeArrow;
    public ImageView dateArrow;
    /**
     * True when the "what" argument is 1. It is set in onCreate, before the adapter and arrows
     * read it.
     */
    public boolean isNewMode;

    public static DocSignFilterDialog newInstance(int what) {
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        DocSignFilterDialog dialog = new DocSignFilterDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent fragment must be a DocSignActivity.DocSignFragment, or this cast throws. The
        // dialog shares that fragment's view model, so a pick here reaches the list directly.
        viewModel = ((DocSignActivity.DocSignFragment) getParentFragment()).viewModel;
        viewModel.yqzMode.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The tab states mirror the mode. The filter row is shown only in mode true, where
                // the list query uses the two filters.
                tabFileType.setActivated(!aBoolean);
                tabTime.setActivated(aBoolean);
                filterView.setVisibility(aBoolean?View.VISIBLE:View.GONE);
            }
        });
        viewModel.fileTypeFilter.observe(this, new Observer<GetSignedDocFiltersRes.Item>() {
            @Override
            public void onChanged(GetSignedDocFiltersRes.Item item) {
                typeText.setText(item == null ? null : item.CONTENTNAME);
            }
        });
        viewModel.timeTypeFilter.observe(this, new Observer<GetSignedDocFiltersRes.Item>() {
            @Override
            public void onChanged(GetSignedDocFiltersRes.Item item) {
                dateText.setText(item == null ? null : item.CONTENTNAME);
            }
        });

        // filterData must already hold a value here, because getValue() is dereferenced without a
        // check. The current filter value is passed so its row can be marked as selected.
        recyclerView.setAdapter(new FilterAdapter(isNewMode ? viewModel.filterData.getValue().TimeType : viewModel.filterData.getValue().FileType, isNewMode ? viewModel.timeTypeFilter.getValue() : viewModel.fileTypeFilter.getValue()));

        if (isNewMode) {
            // Rotating an arrow by 180 degrees marks which header column this dialog has opened.
            dateArrow.setRotation(180);
        } else {
            typeArrow.setRotation(180);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNewMode = getArguments().getInt("what") == 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.doc_sign_filter_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setBackVisible(false);

        // A tap on the root view, outside any row, closes the dialog through onClick.
        view.setOnClickListener(this);
        tabFileType = view.findViewById(R.id.tab1);
        tabTime = view.findViewById(R.id.tab2);
        filterView = view.findViewById(R.id.filter);
        typeText = view.findViewById(R.id.type);
        typeArrow = view.findViewById(R.id.image);
        dateText = view.findViewById(R.id.date);
        dateArrow = view.findViewById(R.id.image2);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onItemClick(Pair item) {
        dismiss();
    }

    public class FilterAdapter extends RecyclerView.Adapter {
        public List<GetSignedDocFiltersRes.Item> items;
        public GetSignedDocFiltersRes.Item selectedItem;

        public FilterAdapter(List<GetSignedDocFiltersRes.Item> items, GetSignedDocFiltersRes.Item selectedItem) {
            super();
            this.items = items;
            this.selectedItem = selectedItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row reuses the my_asset_switch_item layout, whose text view is reached through
            // TextViewHolder.textView.
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.my_asset_switch_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TextViewHolder) holder, position);
        }

        public void bindItem(TextViewHolder holder, final int position) {
            final GetSignedDocFiltersRes.Item item = items.get(position);
            holder.textView.setText(item.CONTENTNAME);
            // Every row except the last gets one background, and the last row gets a different
            // drawable. For example, with 3 items, rows 0 and 1 differ from row 2.
            holder.textView.setBackgroundResource(position < getItemCount() - 1 ? R.drawable.background_white_mainlight2 : R.drawable.background_white_mainlight2_br13);
            // The match is by reference, not by equals. It works because the filter LiveData
            // values are elements taken from the same filterData lists shown here.
            holder.textView.setActivated(item == selectedItem);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    if (isNewMode) {
                        // postValue delivers the value later on the main thread. The view model
                        // observes these filters and schedules a fresh first-page load once the
                        // value arrives.
                        viewModel.timeTypeFilter.postValue(item);
                    } else {
                        viewModel.fileTypeFilter.postValue(item);
                    }
                }
            });
        }
    }
}
