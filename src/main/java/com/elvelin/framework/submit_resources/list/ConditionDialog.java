/*
 * Shows a picker dialog over the resource list that lets the user choose either a time scope or a
 * credit type, depending on the "what" argument given to newInstance. In onActivityCreated it
 * takes the view model from its host ResourcesListActivity, so onViewCreated must already have
 * found the views that the adapters and the filter observer write to. The tab row copies the
 * activity's status tabs and uses the activity's measured tab width. The option list is a
 * DateAdapter or a TypeAdapter, and tapping a row closes the dialog and sends the choice to the
 * shared view model.
 */
package com.elvelin.framework.submit_resources.list;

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

import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.ui22.widget.BaseDialogFragment;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

import app.vip.ui.TextViewHolder;

import java.util.List;

public class ConditionDialog extends BaseDialogFragment implements View.OnClickListener, OnItemClick<Pair<Integer, String>> {
    public ResourceListViewModel viewModel;
    public RecyclerView tabsRv;
    public TextView typeView;
    public ImageView typeArrow;
    public TextView dateView;
    public ImageView dateArrow;
    public RecyclerView optionsRv;

    /**
     * The int is stored under the "what" key and read back in onActivityCreated, where only
     * REQ_CODE_CHOOSE_DATE selects the date list and any other value shows the type list.
     */
    public static ConditionDialog newInstance(int what) {
        Bundle args = new Bundle();
        args.putInt("what", what);

        ConditionDialog dialog = new ConditionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onItemClick(Pair<Integer, String> item) {
        dismiss();
    }

    public class DateAdapter extends RecyclerView.Adapter {
        public String selectedDate;
        public String[] dates;

        public DateAdapter() {
            // The current filter is read once, when the adapter is built, so the highlighted row
            // shows the filter as it was when the dialog opened; chooseDate checks that filterLD
            // holds a value before showing the dialog.
            selectedDate = viewModel.filterLD.getValue().timeScope;
            dates = viewModel.periodNames;
        }

        public void bindDate(TextViewHolder holder, int position) {
            final String date = dates[position];
            holder.textView.setText(date);
            // The last row gets the background ending in _br13 and every other row the plain one;
            // with 4 dates, positions 0 to 2 are plain and position 3 uses _br13.
            holder.textView.setBackgroundResource(position < getItemCount() - 1 ? R.drawable.background_white_mainlight2 : R.drawable.background_white_mainlight2_br13);
            // A row is highlighted when its text equals the filter's timeScope string.
            holder.textView.setActivated(date.equals(selectedDate));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, then the view model is updated, and the new filter
                    // reaches the filterLD observers.
                    dismiss();
                    viewModel.setRemark(date);
                }
            });
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.my_asset_switch_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return dates.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindDate((TextViewHolder) holder, position);
        }
    }

    public class TypeAdapter extends RecyclerView.Adapter {
        public List<ResourcesConditionRes.Item> types;
        public ResourcesConditionRes.Item selectedType;

        public TypeAdapter() {
            // Both values come from the view model when the adapter is built; chooseType opens the
            // dialog only when typeOptionsLD is a non-empty list and filterLD has a value.
            types = viewModel.typeOptionsLD.getValue();
            selectedType = viewModel.filterLD.getValue().creditType;
        }

        public void bindType(TextViewHolder holder, int position) {
            final ResourcesConditionRes.Item item = types.get(position);
            holder.textView.setText(item.typeName);
            holder.textView.setBackgroundResource(position < getItemCount() - 1 ? R.drawable.background_white_mainlight2 : R.drawable.background_white_mainlight2_br13);
            // Highlighting compares references, so a row is active only when the filter holds that
            // same Item instance from typeOptionsLD.
            holder.textView.setActivated(item == selectedType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    viewModel.setType(item);
                }
            });
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.my_asset_switch_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindType((TextViewHolder) holder, position);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casting getActivity() ties this dialog to ResourcesListActivity; vm there is
        // package-private and readable here because both classes are in the same package.
        viewModel = ((ResourcesListActivity) getActivity()).vm;
        // With the dialog as lifecycle owner, the header labels follow filter changes while it is
        // shown; onFilterChanged expects creditType to be non-null.
        viewModel.filterLD.observe(this, new Observer<ResourceFilter>() {
            @Override
            public void onChanged(ResourceFilter resourceFilter) {
                onFilterChanged(resourceFilter);
            }

            private void onFilterChanged(ResourceFilter resourceFilter) {
                typeView.setText(resourceFilter.creditType.typeName);
                dateView.setText(resourceFilter.timeScope);
            }
        });

        // Builds a separate TabsAdapter from the activity's current status options and selected
        // state, reusing the itemWidth the activity's adapter already worked out so the tabs
        // match, with this dialog as the click receiver.
        tabsRv.setAdapter(new ResourcesListActivity.TabsAdapter(viewModel.statusOptionsLD.getValue(), viewModel.filterLD.getValue().orderState, ((ResourcesListActivity) getActivity()).tabsAdapter.itemWidth, this));

        // Any code other than REQ_CODE_CHOOSE_DATE, including REQ_CODE_CHOOSE_TYPE, selects the
        // type list.
        boolean chooseData = getArguments().getInt("what") == ResourcesListActivity.REQ_CODE_CHOOSE_DATE;
        optionsRv.setAdapter(chooseData ? new DateAdapter() : new TypeAdapter());

        //旋转180
        if (chooseData) {
            // Only the arrow of the section that is open is turned; the other arrow keeps its
            // default orientation.
            dateArrow.setRotation(180);
        } else {
            typeArrow.setRotation(180);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resource_condition_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setBackListener(this);

        view.setOnClickListener(this);

        //备注：tab列表
        tabsRv = view.findViewById(R.id.rv);
        tabsRv.setHasFixedSize(true);
        tabsRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        typeView = view.findViewById(R.id.type);
        typeArrow = view.findViewById(R.id.image);
        dateView = view.findViewById(R.id.date);
        dateArrow = view.findViewById(R.id.image2);

        //选项列表
        optionsRv = view.findViewById(R.id.rv2);
        optionsRv.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
