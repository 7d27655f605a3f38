/*
 * Lets the user pick which organisation's assets are shown, as an overlay hosted by
 * MyAssetActivity. It reuses the activity's AssetViewModel instead of creating its own, so the
 * total, the selected organisation and the status bar height it observes are the same values the
 * activity shows. onCreateView inflates the layout, onViewCreated binds the views, and
 * onActivityCreated wires the observers. A tap on a row writes the new selection back to the view
 * model and closes the overlay, and the activity's own observer picks up that selection.
 */
package com.elvelin.framework.ui22.asset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.ui22.widget.ResourceFilter;
import com.elvelin.vip.R;

import app.vip.ui.TextViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class AssetSwitchDialog extends ResourceFilter {
	public TextView amountView;
	public TextView nameView;
	public TextView moreView;
	public RecyclerView recyclerView;
	/**
	 * Lists the organisations from the view model's asset data and marks the one passed in as
	 * selected; a new adapter is built on every selection change rather than updating this one.
	 */
	public class SwitchAdapter extends RecyclerView.Adapter<TextViewHolder> {
		public List<AssetInfoRes.BusiOrgAssetInfo> items;
		public AssetInfoRes.BusiOrgAssetInfo selectedOrg;

		public SwitchAdapter(AssetInfoRes.Data data, AssetInfoRes.BusiOrgAssetInfo selected) {
			// With no data the list is null and getItemCount reports zero, so bindItem is never
			// reached.
			this.items = data != null ? data.FinanceList : null;
			this.selectedOrg = selected;
		}

		@Override
		public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TextViewHolder(getLayoutInflater().inflate(R.layout.my_asset_switch_item, parent, false));
		}

		@Override
		public void onBindViewHolder(TextViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public int getItemCount() {
			return items != null ? items.size() : 0;
		}

		public void bindItem(TextViewHolder holder, final int position) {
			final AssetInfoRes.BusiOrgAssetInfo item = items.get(position);
			holder.textView.setText(item.BusiOrgName);
			// The last row gets a different background from the rest; with three items, positions
			// 0 and 1 use the first drawable and position 2 the second.
			holder.textView.setBackgroundResource(position < getItemCount() - 1 ? R.drawable.background_white_mainlight2 : R.drawable.background_white_mainlight2_br13);
			// Compared by reference, which matches because the view model's default selection and
			// these rows both come from the same FinanceList objects.
			holder.textView.setActivated(item == selectedOrg);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting selectedOrg updates the activity's labels and recomputes the matched
					// order before the overlay goes away.
					viewModel.selectedOrg.setValue(item);
					dismiss();
				}
			});
		}
	}

	public static TextView getAmountView(AssetSwitchDialog dialog) {
		return dialog.amountView;
	}

	public static TextView getNameView(AssetSwitchDialog dialog) {
		return dialog.nameView;
	}

	public static RecyclerView getRecyclerView(AssetSwitchDialog dialog) {
		return dialog.recyclerView;
	}
	public AssetViewModel viewModel;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires the host to be MyAssetActivity with vm already assigned; otherwise the cast or
		// the observe calls below fail.
		viewModel = ((MyAssetActivity) getActivity()).vm;
		viewModel.refreshing.observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer statusBarHeight) {
				View overlap = getView().findViewById(R.id.overlap);
				ViewGroup.LayoutParams layoutParams = overlap.getLayoutParams();
				layoutParams.height = statusBarHeight;
				overlap.setLayoutParams(layoutParams);

				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
				// The negative top margin pulls the root up under the status bar, and the overlap
				// view of the same height fills that band; for a height of 72 the overlap is 72
				// pixels tall and the margin is -72.
				marginLayoutParams.topMargin = -statusBarHeight;
				getView().setLayoutParams(marginLayoutParams);
			}
		});

		viewModel.totalAmount.observe(this, new Observer<BigDecimal>() {
			@Override
			public void onChanged(BigDecimal amountAvailable) {
				getAmountView(AssetSwitchDialog.this).setText(MyAssetActivity.getSpanned(amountAvailable));
			}
		});

		viewModel.selectedOrg.observe(this, new Observer<AssetInfoRes.BusiOrgAssetInfo>() {
			@Override
			public void onChanged(AssetInfoRes.BusiOrgAssetInfo busiOrgAssetInfo) {
				getNameView(AssetSwitchDialog.this).setText(busiOrgAssetInfo == null ? null : busiOrgAssetInfo.BusiOrgName);
				// Rebuilding the adapter re-reads FinanceList from assetInfo so the highlighted
				// row follows the new selection.
				getRecyclerView(AssetSwitchDialog.this).setAdapter(new SwitchAdapter(viewModel.assetInfo.getValue(), busiOrgAssetInfo));
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_asset_switch_dialog, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TitleBar)view.findViewById(R.id.titleBar)).setBackListener(null);
		amountView = view.findViewById(R.id.amount);
		nameView = view.findViewById(R.id.name);
		moreView = view. findViewById(R.id.more);
		moreView.setVisibility(View.VISIBLE);
		recyclerView = view.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

}
