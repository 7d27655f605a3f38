/*
 * A dialog for choosing a credential type, which shares the ResourceEditViewModel of its host
 * ResourceEditActivity. onViewCreated finds the views, and onActivityCreated, which runs after it,
 * binds them: the header text follows selectedType, and the list shows typeList. Tapping a row
 * closes the dialog and posts that type as the selection. A tap on the root view, or an
 * onItemClick call, only closes it.
 */
package com.elvelin.framework.submit_resources.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;
import com.elvelin.framework.ui22.widget.BaseDialogFragment;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

import java.util.List;

import app.vip.ui.TextViewHolder;

public class ResourceTypeDialog extends BaseDialogFragment implements OnItemClick<Pair>, View.OnClickListener {
    public RecyclerView typeList;
    public TextView typeText;
    public ResourceEditViewModel viewModel;

    @Override
    public void onItemClick(Pair item) {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ResourceEditActivity; the cast fails for any other activity.
        viewModel = ((ResourceEditActivity) getActivity()).vm;
        viewModel.selectedType.observe(this, new Observer<ResourcesConditionRes.Item>() {
            @Override
            public void onChanged(ResourcesConditionRes.Item selectedType) {
                typeText.setText(selectedType == null ? null : selectedType.typeName);
            }
        });
        typeList.setAdapter(new ResourceTypeAdapter());
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resource_edit_type_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        getDialog().getWindow().getAttributes().dimAmount = 0;
        ((TitleBar) view.findViewById(R.id.titleBar)).setBackVisible(false);
        view.setOnClickListener(this);
        view.findViewById(R.id.type_tab).setBackgroundResource(R.drawable.box_white_tr13);
        typeText = (TextView) view.findViewById(R.id.type);//显示当前选中的类型。
        typeList = (RecyclerView) view.findViewById(R.id.rv);
        typeList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public class ResourceTypeAdapter extends RecyclerView.Adapter<TextViewHolder> {
        public List<ResourcesConditionRes.Item> types;
        public ResourcesConditionRes.Item selectedItem;

        /**
         * The adapter takes the list and the selection once, so later changes to either do not
         * update the rows.
         */
        ResourceTypeAdapter() {
            types = viewModel.typeList.getValue();
            selectedItem = viewModel.selectedType.getValue();
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TextViewHolder(getLayoutInflater().inflate(R.layout.my_asset_switch_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(TextViewHolder holder, final int position) {
            final ResourcesConditionRes.Item typeItem = types.get(position);
            holder.textView.setText(typeItem.typeName);
            // The last row gets a different background drawable from the rows above it.
            holder.textView.setBackgroundResource(position < getItemCount() - 1 ? R.drawable.background_white_mainlight2 : R.drawable.background_white_mainlight2_br13);
            // Matches by reference, so a row is highlighted only when selectedItem is that same
            // object from typeList.
            holder.textView.setActivated(typeItem == selectedItem);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // postValue applies the choice later on the main thread, after the dialog has
                    // started closing.
                    viewModel.selectedType.postValue(typeItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
