/*
 * Lets the user pick an order filter: a recent-months preset or a start/end period, plus one
 * business from a two-column grid. Edits live in an OrderListFilterViewModel seeded from the
 * DateFilterData in the arguments, while the business list comes from the parent
 * OrderListFragment's view model. Clicks write LiveData values, and observers registered in
 * onActivityCreated push them back into the views. Those views and the adapter are created in
 * onViewCreated, so they must exist first. Confirm packs the four current values into a new
 * DateFilterData for the Listener and dismisses; reset only clears them.
 */
package com.elvelin.framework.ui22.order.list;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ui22.widget.RoundedCornerFragment;
import com.elvelin.framework.ui22.widget.TitleBar4Dialog;
import com.elvelin.vip.R;

import java.util.Calendar;
import java.util.List;

import utils.ListUtils;

public class OrderFilterDialog extends RoundedCornerFragment {
	public TextView oneMonthView;
	public TextView threeMonthView;
	public TextView sixMonthView;

	public View periodLayout;
	public TextView startView;
	public TextView endView;

	public View businessLayout;
	public RecyclerView businessList;

	/**
	 * listViewModel is borrowed from the parent fragment and shared with it, while filterViewModel
	 * belongs to this dialog.
	 */
	public OrderListViewModel listViewModel;
	public OrderListFilterViewModel filterViewModel;

	public Listener listener;

	/**
	 * The filter travels as a Serializable argument so the dialog can be recreated from its
	 * Bundle. The ViewModel factory reads it back under the same "data" key.
	 */
	public static OrderFilterDialog newInstance(DateFilterData data) {
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		OrderFilterDialog dialog = new OrderFilterDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requires the dialog to be shown as a child of OrderListActivity.OrderListFragment; any
		// other parent makes this cast throw ClassCastException.
		listViewModel = ((OrderListActivity.OrderListFragment)getParentFragment()).viewModel;
		// Scoped to this dialog, so the factory runs only when no instance exists yet. After
		// recreation the stored ViewModel is reused, and the argument only seeds the first
		// creation.
		filterViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				return (T)new OrderListFilterViewModel(
					OrderFilterDialog.this.getActivity().getApplication(), (DateFilterData) getArguments().getSerializable("data"),
					listViewModel
				);
			}
		}).get(OrderListFilterViewModel.class);

		// At most one preset or the period row is activated, and a null type deactivates all four.
		filterViewModel.filterType.observe(this, new Observer<DateFilterType>() {
			@Override
			public void onChanged(DateFilterType dateFilterType) {
				handleType(dateFilterType);
			}

			void handleType(DateFilterType dateFilterType) {
				oneMonthView.setActivated(dateFilterType == DateFilterType.RECENT_ONE_MONTH);
				threeMonthView.setActivated(dateFilterType == DateFilterType.RECENT_THREE_MONTH);
				sixMonthView.setActivated(dateFilterType == DateFilterType.RECENT_SIX_MONTH);
				periodLayout.setActivated(dateFilterType == DateFilterType.PERIOD);
			}
		});
		// formatDate returns null for a null date, which leaves the field empty.
		filterViewModel.filterStart.observe(this, new Observer<Date>() {
			@Override
			public void onChanged(Date date) {
				handleDate(date);
			}

			void handleDate(Date date) {
				startView.setText((formatDate(date)));
			}
		});
		filterViewModel.filterEnd.observe(this, new Observer<Date>() {
			@Override
			public void onChanged(Date date) {
				handleDate(date);
			}

			void handleDate(Date date) {
				endView.setText(formatDate(date));
			}
		});

		listViewModel.businessesLiveData.observe(this, new Observer<List<OrderBusinessesRes.Business>>() {
			@Override
			public void onChanged(List<OrderBusinessesRes.Business> businesses) {
				handleList(businesses);
			}

			void handleList(List<OrderBusinessesRes.Business> businesses) {
				// The business section is hidden when the list is null or empty. Either way, the
				// adapter re-reads the list from listViewModel.
				businessLayout.setVisibility(businesses != null && businesses.size() > 0 ? View.VISIBLE : View.GONE);
				businessAdapter.refreshBusinesses();
			}
		});
		// A new selection rebinds every row, so only the chosen business stays highlighted.
		filterViewModel.businessOptions.observe(this, new Observer<OrderBusinessesRes.Business>() {
			@Override
			public void onChanged(OrderBusinessesRes.Business business) {
				handleBusiness(business);
			}

			void handleBusiness(OrderBusinessesRes.Business business) {
				businessAdapter.refreshBusinesses();
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting context is checked before the parent fragment, so an activity implementing
		// Listener takes precedence.
		if (context instanceof Listener) {
			listener = (Listener) context;
		} else if (getParentFragment() instanceof Listener) {
			listener = (Listener) getParentFragment();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_filter_dialog, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Closing from the title bar dismisses without calling the listener, so the edits are not
		// delivered.
		TitleBar4Dialog titleBar = view.findViewById(R.id.titleBar);
		titleBar.setTitle("订单筛选");
		titleBar.setListner(new TitleBar4Dialog.Listener() {
			@Override
			public void onClose() {
				dismiss();
			}
		});

		// Resets all four filter values without dismissing; the observers then clear the
		// highlights and the date texts.
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterViewModel.filterType.setValue(null);
				filterViewModel.filterStart.setValue(null);
				filterViewModel.filterEnd.setValue(null);
				filterViewModel.businessOptions.setValue(null);
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh DateFilterData, so its calculated bounds for the month presets
				// are computed from the time of confirming.
				listener.onDate(new DateFilterData(
					filterViewModel.filterType.getValue(),
					filterViewModel.filterStart.getValue(),
					filterViewModel.filterEnd.getValue(),
					filterViewModel.businessOptions.getValue()
				));
				dismiss();
			}
		});

		// Each preset only sets the type. Any start and end already picked keep their values and
		// are still passed on confirm, though the period row stops showing as active.
		oneMonthView = view.findViewById(R.id.textView1);
		oneMonthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterViewModel.filterType.setValue(DateFilterType.RECENT_ONE_MONTH);
			}
		});
		threeMonthView = view.findViewById(R.id.textView2);
		threeMonthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterViewModel.filterType.setValue(DateFilterType.RECENT_THREE_MONTH);
			}
		});
		sixMonthView = view.findViewById(R.id.textView3);
		sixMonthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterViewModel.filterType.setValue(DateFilterType.RECENT_SIX_MONTH);
			}
		});

		periodLayout = view.findViewById(R.id.layout);
		startView = view.findViewById(R.id.start);
		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker at the chosen start, or at today when there is none.
				// Calendar.MONTH and DatePickerDialog both use zero-based months, so the values
				// pass through unchanged.
				Date date = filterViewModel.filterStart.getValue();
				if (date == null) {
					Calendar now = Calendar.getInstance();
					date = new Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				}
				new DatePickerDialog(
					getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int y, int m, int d) {
						// Picking either bound also switches the type to PERIOD, which deselects
						// any month preset.
						filterViewModel.filterStart.setValue(new Date(y, m, d));
						filterViewModel.filterType.setValue(DateFilterType.PERIOD);
					}
				}, date.year, date.month, date.day
				).show();
			}
		});
		endView = view.findViewById(R.id.end);
		endView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = filterViewModel.filterEnd.getValue();
				if (date == null) {
					Calendar now = Calendar.getInstance();
					date = new Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				}
				new DatePickerDialog(
					getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int y, int m, int d) {
						// Only the end changes here, so the start may still be null, giving a
						// period with no start bound.
						filterViewModel.filterEnd.setValue(new Date(y, m, d));
						filterViewModel.filterType.setValue(DateFilterType.PERIOD);
					}
				}, date.year, date.month, date.day
				).show();
			}
		});

		businessLayout = view.findViewById(R.id.layout2);
		businessList = view.findViewById(R.id.rv);
		// Two columns of business items. The adapter's list stays null until the first
		// refreshBusinesses call from an observer.
		businessList.setLayoutManager(new GridLayoutManager(getContext(), 2));
		businessAdapter = new BusinessAdapter();
		businessList.setAdapter(businessAdapter);
	}

	/**
	 * Created in onViewCreated and used by the observers registered in onActivityCreated, which
	 * runs later.
	 */
	public BusinessAdapter businessAdapter;

	public static class BusinessViewHolder extends RecyclerView.ViewHolder {
		public TextView title;

		public BusinessViewHolder(@NonNull View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.tv);
		}
	}

	/**
	 * An inner class, so rows can read filterViewModel for the current selection and listViewModel
	 * for the data.
	 */
	public class BusinessAdapter extends RecyclerView.Adapter<BusinessViewHolder> {
		public List<OrderBusinessesRes.Business> businesses;

		@NonNull
		@Override
		public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new BusinessViewHolder(getLayoutInflater().inflate(R.layout.order_filter_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull BusinessViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public int getItemCount() {
			return ListUtils.size(businesses);
		}

		public void bindItem(@NonNull BusinessViewHolder holder, int position) {
			final OrderBusinessesRes.Business business = businesses.get(position);
			holder.title.setText(business.Text);
			// Highlighting compares references with ==, so a row is activated only when
			// businessOptions holds this same list object, not merely an equal one.
			holder.title.setActivated(business == filterViewModel.businessOptions.getValue());
			holder.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping sets the selection, and the businessOptions observer then refreshes
					// all rows; tapping the selected row again keeps it selected.
					filterViewModel.businessOptions.setValue(business);
				}
			});
		}

		/**
		 * Replaces the whole list and redraws every row, because either a new list or a changed
		 * selection can alter any item.
		 */
		public void refreshBusinesses() {
			businesses = listViewModel.businessesLiveData.getValue();
			notifyDataSetChanged();
		}
	}

	/**
	 * Months are stored zero-based, so one is added: month 0 and day 5 give the year followed by
	 * -01-05.
	 */
	public static String formatDate(Date d) {
		if (d == null) return null;
		return d.year + "-" + padTwoDigits(d.month + 1) + "-" + padTwoDigits(d.day);
	}

	/**
	 * Left-pads single digits: 7 gives "07", while 12 stays "12".
	 */
	public static String padTwoDigits(int num) {
		return num < 10 ? "0" + num : num + "";
	}

	/**
	 * Implemented by the host activity or the parent fragment, and called only when the user
	 * confirms.
	 */
	public interface Listener {
		void onDate(@NonNull DateFilterData data);
	}
}
