/*
 * Lists the recharge orders from OnlineChargeViewModel, lets the user pick one, and opens
 * ChargeAmountActivity for the picked order when the charge button is tapped; each row also has
 * its own action that opens ChargeRecordsActivity for that order. The view model's orders feed
 * OrderAdapter, selectedOrder drives both the row check marks and the charge button's activated
 * state, and loading is passed to the empty-state wrapper. The click listeners read vm only when
 * tapped, so they can be installed before vm is assigned.
 */
package com.elvelin.framework.ui22.charge;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.EmptyStateAdapter;

import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class OnlineChargeActivity extends AppCompatActivity {
	private RecyclerView rv;
	EmptyStateAdapter adapter;
	private View charge;
	OnlineChargeViewModel vm;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_charge_activity);

		this.rv = findViewById(R.id.rv);
		this.rv.setHasFixedSize(true);
		this.rv.setLayoutManager(new LinearLayoutManager(this));
		// OrderAdapter is wrapped so an image and message can stand in for an empty list; later
		// code reaches it again through getWrappedAdapter and a cast.
		this.adapter = new EmptyStateAdapter(new OrderAdapter(), R.drawable.default_list, R.string.no_charge_item);
		this.rv.setAdapter(this.adapter);

		this.charge = findViewById(R.id.action);
		this.charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargetOrderListEntity selected = vm.selectedOrder.getValue();
				// With nothing selected the tap does nothing, and the button's activated state
				// already shows this.
				if (selected == null) return;

				ChargeAmountActivity.start(OnlineChargeActivity.this, selected);
			}
		});

		// ViewModelProvider returns the instance already kept for this activity if there is one,
		// so the factory, and with it the order request in the view model's constructor, runs only
		// when none exists yet, not again after a configuration change.
		this.vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends ViewModel> T create(Class<T> modelClass) {
				return (T) (new OnlineChargeViewModel(getApplication()));
			}
		}).get(OnlineChargeViewModel.class);

		this.vm.orders.observe(this, new Observer<List<RechargetOrderListEntity>>() {
			public void dispatchOrders(List<RechargetOrderListEntity> value) {
				((OrderAdapter) adapter.getWrappedAdapter()).setItems(value);
			}

			@Override
			public void onChanged(List<RechargetOrderListEntity> value) {
				dispatchOrders(value);
			}
		});

		this.vm.selectedOrder.observe(this, new Observer<RechargetOrderListEntity>() {
			public void dispatchSelected(RechargetOrderListEntity value) {
				charge.setActivated(value != null);
			}

			@Override
			public void onChanged(RechargetOrderListEntity value) {
				dispatchSelected(value);
			}
		});

		this.vm.loading.observe(this, new Observer<Boolean>() {
			public void dispatchEmptyHidden(Boolean value) {
				adapter.setEmptyHidden(value);
			}

			@Override
			public void onChanged(Boolean value) {
				dispatchEmptyHidden(value);
			}
		});
	}

	public class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
		public List<RechargetOrderListEntity> items;

		@Override
		public int getItemCount() {
			return ListUtils.size(this.items);
		}

		@NonNull
		@Override
		public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new OrderViewHolder(getLayoutInflater().inflate(R.layout.online_charge_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(final OrderViewHolder holder, int position) {
			final RechargetOrderListEntity value = this.items.get(position);
			// Selection is matched by reference, so a row is checked only when it holds the very
			// object stored in selectedOrder; a list of new objects loaded later shows no check.
			holder.checkView.setActivated(value == vm.selectedOrder.getValue());
			holder.nameView.setText(value.ORGANNAME);
			holder.actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChargeRecordsActivity.start(OnlineChargeActivity.this, value);
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vm.selectedOrder.setValue(value);
					// The whole list is redrawn so the previously checked row loses its mark too.
					notifyDataSetChanged();
				}
			});
		}

		public void setItems(List<RechargetOrderListEntity> items) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public static class OrderViewHolder extends RecyclerView.ViewHolder {
		public ImageView checkView;
		public TextView nameView;
		public TextView actionView;

		public OrderViewHolder(@NonNull View itemView) {
			super(itemView);
			this.checkView = itemView.findViewById(R.id.check);
			this.nameView = itemView.findViewById(R.id.name);
			this.actionView = itemView.findViewById(R.id.action);
		}
	}
}
