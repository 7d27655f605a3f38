/*
 * Shows every DateRange as a list in a rounded dialog, writes the tapped one into the records view
 * model's dateRange, then closes. The row for the range the view model currently holds is marked
 * activated, and the title bar's close button dismisses without changing anything.
 */
package com.elvelin.framework.ui22.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.vip.R;

public class DateRangeFilterDialog extends RoundedCornerFragment {
	public ChargeRecordsViewModel viewModel;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a ChargeRecordsActivity or this cast throws ClassCastException; the
		// dialog shares that activity's view model instead of creating its own.
		this.viewModel = ((ChargeRecordsActivity) this.getActivity()).vm;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.charge_date_range_filter_dialog, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
		titleBar.setTitle("筛选");
		titleBar.setListner(new TitleBar4Dialog.Listener() {
			@Override
			public void onClose() {
				dismiss();
			}
		});

		RecyclerView rv = view.findViewById(R.id.rv);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this.getContext()));
		rv.setAdapter(new RecyclerView.Adapter<DateRangeViewHolder>() {
			@Override
			public int getItemCount() {
				// One row per enum constant, so position follows DateRange.values() order and
				// adding a constant adds a row.
				return DateRange.values().length;
			}

			@NonNull
			@Override
			public DateRangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return new DateRangeViewHolder(
						getLayoutInflater().inflate(R.layout.charge_date_range_filter_dialog_item, parent, false)
				);
			}

			@Override
			public void onBindViewHolder(@NonNull DateRangeViewHolder holder, int position) {
				bindItem(holder, position);
			}

			public void bindItem(final DateRangeViewHolder holder, final int position) {
				final DateRange dr = DateRange.values()[position];
				holder.label.setText(dr.desc);
				// Reference comparison is enough because enum constants are singletons.
				holder.label.setActivated(dr == viewModel.dateRange.getValue());

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dateRange is one of the inputs the view model's filter reads.
						viewModel.dateRange.setValue(dr);
						dismiss();
					}
				});
			}
		});
	}

	public static class DateRangeViewHolder extends RecyclerView.ViewHolder {
		public TextView label;

		public DateRangeViewHolder(@NonNull View itemView) {
			super(itemView);
			// The item layout's root must itself be a TextView, or this cast fails.
			this.label = (TextView) itemView;
		}
	}
}
